/*
 * Routes play and download taps on media in the zoom widget through the purchase and
 * business-model checks of HomeViewModel. ZoomWidget wraps onPlayGenericMediaClick and
 * onDownloadGenericMedia in callbacks that also log an interaction event, and hands them to
 * ZoomCommonComponent. Both handlers first ask whether the item is already bought, then branch on
 * its BusinessModelDescription. Free and SVOD items play or open the download sheet at once, while
 * TVOD items open a sheet that compares the user's credits with the item's credit cost and offers
 * to spend credits or buy more. The triggerBottomSheet callback receives sheet content that gets a
 * close lambda, and every call in this file passes false as its Boolean.
 */
package com.fenvitix.playvod.ui.main.zoom

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.state.BusinessModelDescription
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.loginsignup.AuthenticatorScreen
import com.fenvitix.playvod.ui.loginsignup.FullScreenAuthenticationDialog
import com.fenvitix.playvod.ui.main.components.ConsumeCreditSheet
import com.fenvitix.playvod.ui.main.components.DownloadBottomSheetLayout
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.components.NotEnoughCreditsComponent
import com.fenvitix.playvod.ui.main.components.NotEnoughCreditsDCBComponent
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.logger.logs.DebugEvents

/**
 * Builds the play and download callbacks once per composition, capturing the current Context so
 * that the handlers can start the player or a download outside composition.
 */
@Composable
fun ZoomWidget(widget: Widget.Zoom, homeViewModel: HomeViewModel,
               triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
               triggerDialog: (@Composable () -> Unit) -> Unit,
               triggerScreenEvent: () -> Unit) {

    // common item on play action
    val localContext = LocalContext.current
    // The "played" event is sent after the handler returns, whatever branch the handler took,
    // including when it only opened a credit sheet or did nothing.
    val onPlayItem: (MediaDTO) -> Unit = { item ->
        onPlayGenericMediaClick(homeViewModel, item, localContext, triggerBottomSheet, triggerDialog)
        DebugEvents.sendInteractionEvent(item.contentId.toString(), "played")
    }

    // common item on download action
    val onDownloadItem: (MediaDTO, seasonId: Int?) -> Unit = { mediaItem, seasonId ->
        onDownloadGenericMedia(mediaItem, homeViewModel, localContext, triggerBottomSheet, triggerDialog, seasonId)
        DebugEvents.sendInteractionEvent(mediaItem.contentId.toString(), "downloaded")
    }

    // use common UI component
    ZoomCommonComponent(
        widget, homeViewModel, onPlayItem,
        onDownloadItem, triggerBottomSheet,
        triggerDialog, triggerScreenEvent)
}

/**
 * Not composable, so the dialog state below is plain state created per call rather than
 * remembered; each call gets a fresh dialog that starts open.
 */
fun triggerLoginOrSignup(triggerDialog: (@Composable () -> Unit) -> Unit, homeViewModel: HomeViewModel,
                         triggerScreenEvent: () -> Unit, media: MediaDTO?, startWithLogin: Boolean): Unit {
    // Shared between this function and the dialog content lambda; FullScreenAuthenticationDialog
    // receives the same instance, so when it turns false the content below recomposes into its
    // "closed" branch.
    var openDialog = mutableStateOf(true)
        // track user dialog display or not
    DebugEvents.sendInteractionEvent("authenticationDialog", "triggered")

    // A new authenticator view model is created for each call, so navigation state from an earlier
    // dialog does not carry over.
    val authViewModel = homeViewModel.createAuthenticatorViewModel()

    // Login is chosen only when startWithLogin is true and showSignupLink() is false; for example
    // startWithLogin true with the signup link shown still opens Signup.
    authViewModel.navigateTo.value = if (startWithLogin && (!authViewModel.showSignupLink()))
        AuthenticatorScreen.Login else AuthenticatorScreen.Signup

    triggerDialog {
        // LaunchedEffect keyed on Unit runs once each time this branch enters composition, so the
        // "closed" event is logged once per close rather than on every recomposition.
        if (!openDialog.value) {
            LaunchedEffect(Unit) {
                DebugEvents.sendInteractionEvent("authenticationDialog", "closed")
            }
        }
        // The fourth argument navigates the shared navigation controller to the Home route.
        FullScreenAuthenticationDialog(openDialog, authViewModel, triggerScreenEvent, {
            homeViewModel.navigationController.navigate(NavigationItem.Home.route)
        }, media)
    }
}

/**
 * Emits three children with no container of its own, so how they stack depends on the layout scope
 * the caller provides; the button only calls close.
 */
@Composable
fun UnableToSubscribeSheet(close: () -> Unit) {
    Text(
        text = stringResource(id = R.string.SUBSCRIPTION_NOT_ALLOWED),
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 2,
        style = MaterialTheme.typography.h5.copy(fontWeight = FontWeight.Bold)
    )
    Text(text = stringResource(R.string.SUBSCRIPTION_NOT_ALLOWED_MESSAGE),
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp)
            .fillMaxWidth())
    Button(
        onClick = close,
        modifier = Modifier
            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 16.dp)
            .fillMaxWidth()
    ) {
        Text(text = "Ok")
    }
}

/**
 * Download counterpart of onPlayGenericMediaClick; each path that offers a download passes
 * seasonId, or the content id when seasonId is null, as the id for startDownloadWith.
 */
private fun onDownloadGenericMedia(
    element: MediaDTO?,
    homeViewModel: HomeViewModel,
    context: Context,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    triggerDialog: (@Composable () -> Unit) -> Unit,
    seasonId: Int?
) {
    // A null item ends here with no sheet; the caller still logs the "downloaded" event.
    element ?: return


    // Bought items skip every business-model check and open the download sheet directly, with the
    // same content as the SVOD branch below.
    if (homeViewModel.isAlreadyBought(element)) {
        triggerBottomSheet({ close ->
            DownloadBottomSheetLayout(
                close,
                element,
                { homeViewModel.navigateToSettings() },
                homeViewModel.iHaveToDownloadOnlyInWifi(),
                { streamUrlToDownload: String ->
                    homeViewModel.startDownloadWith(context, element, streamUrlToDownload, seasonId ?: element.contentId, element.title)
                },
                homeViewModel.disableDownloadOnlyInWifi
            )
        }, false)
    } else {
        // The model is kept in dm because the TVOD sheet needs it later to tell the DISABLED
        // variants apart.
        when (val dm = homeViewModel.getBusinessMediaModel(element)) {
            BusinessModelDescription.SUBSCRIBED_SVOD_DISABLED,
            BusinessModelDescription.SUBSCRIBED_SVOD_ENABLED -> {
                triggerBottomSheet( { close ->
                    DownloadBottomSheetLayout(
                        close,
                        element,
                        { homeViewModel.navigateToSettings() },
                        homeViewModel.iHaveToDownloadOnlyInWifi(),
                        { streamUrlToDownload: String ->
                            homeViewModel.startDownloadWith(context, element, streamUrlToDownload, seasonId ?: element.contentId, element.title)
                        },
                        homeViewModel.disableDownloadOnlyInWifi
                    )
                }, false)
            }
            // All four TVOD variants share one sheet; only the not-enough-credits branch differs
            // between ENABLED and DISABLED.
            BusinessModelDescription.LOGGED_TVOD_ENABLED,
            BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED,
            BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED,
            BusinessModelDescription.LOGGED_TVOD_DISABLED -> {
                triggerBottomSheet({ close ->
                    val user by homeViewModel.flowUser.collectAsState(initial = null)
                    // Keyed on contentId, so switching to another item resets the sheet to its
                    // credit-confirmation step.
                    val openDialog = remember(element.contentId) { mutableStateOf(false) }
                    // A null cost returns from the sheet content lambda, so the sheet composes
                    // with nothing in it.
                    val creditCost = homeViewModel.getMovieCreditCost(element) ?: return@triggerBottomSheet

                    // Example: 3 credits and cost 2 pass, 1 credit and cost 2 fall through; a null
                    // user or null credits also fall through, because user starts as null until
                    // flowUser emits.
                    if (user?.credits != null && user?.credits!! >= creditCost) {

                        // Two-step flow: ConsumeCreditSheet sets openDialog to true, and only then
                        // is the download sheet shown.
                        if (openDialog.value) {
                            DownloadBottomSheetLayout(
                                close,
                                element,
                                { homeViewModel.navigateToSettings() },
                                homeViewModel.iHaveToDownloadOnlyInWifi(),
                                { streamUrlToDownload: String ->
                                    homeViewModel.consumeCredits(element)
                                    // Credits are consumed just before the download starts, inside
                                    // the download callback, so confirming the credit sheet alone
                                    // spends nothing.
                                    homeViewModel.startDownloadWith(context, element, streamUrlToDownload, seasonId ?: element.contentId, element.title)
                                    // Resetting the flag sends the sheet back to the confirmation
                                    // step if it stays on screen.
                                    openDialog.value = false
                                },
                                homeViewModel.disableDownloadOnlyInWifi
                            )

                        } else {
                            ConsumeCreditSheet(
                                { openDialog.value = true },
                                creditCost.toString(), close
                            )
                        }
                    } else if (dm == BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED || dm == BusinessModelDescription.LOGGED_TVOD_DISABLED) {
                        // For the DISABLED TVOD variants the user is shown only this component,
                        // with no in-app purchase offer.
                        NotEnoughCreditsDCBComponent(close)
                    } else {
                        val product = homeViewModel.googleProductOnDemand

                        // The first callback buys the on-demand product, the second buys credits;
                        // the last two arguments report which of the two products are present.
                        NotEnoughCreditsComponent(
                            {
                                // The purchase dialog opens only when the on-demand product has an
                                // id.
                                product?.productId?.let {
                                    homeViewModel.billingViewModel.startOneShotPurchase(it, element)
                                    triggerDialog { ManagePurchasedStateUi(homeViewModel, close) }

                                }
                            },
                            {
                                // Unlike the branch above, the purchase dialog on the next line
                                // opens even when googleProductCredits or its id is null.
                                homeViewModel.googleProductCredits?.productId?.let {
                                    homeViewModel.billingViewModel.startOneShotPurchase(it, element)
                                }
                                triggerDialog { ManagePurchasedStateUi(homeViewModel, close) }
                            },
                            product?.oneTimePurchaseOfferDetails?.formattedPrice.toString(),
                            close,
                            homeViewModel.googleProductCredits != null,
                            product != null
                        )
                    }
                }, false)
            }
            else -> { /* DO NOTHING*/
            }
        }
    }
}

/**
 * Plays an item at once when it is bought, free or SVOD, and otherwise opens a credit sheet for
 * TVOD items.
 */
fun onPlayGenericMediaClick(homeViewModel: HomeViewModel,
                            element: MediaDTO,
                            context: Context,
                            triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
                            triggerDialog: (@Composable () -> Unit) -> Unit) {
    // Both values are read once before the branch; the TVOD sheet below uses the captured
    // businessModel, not a fresh lookup.
    val businessModel = homeViewModel.getBusinessMediaModel(element)
    val isAlreadyBought = homeViewModel.isAlreadyBought(element)

    // check if the user already bought this link
    if (isAlreadyBought) {
        // don't need to ask user to unlock a media
        homeViewModel.startPlayer(context, Utils.streamToken(element)?.url ?: "", element)
    } else {
        // Business models not listed in either branch fall to the empty else, so the tap does
        // nothing.
        when (businessModel) {
            BusinessModelDescription.SUBSCRIBED_FREE,
            BusinessModelDescription.LOGGED_FREE,
            BusinessModelDescription.SUBSCRIBED_SVOD_DISABLED,
            BusinessModelDescription.SUBSCRIBED_SVOD_ENABLED -> {
                // When Utils.streamToken returns null or has no url, an empty string is passed to
                // startPlayer.
                homeViewModel.startPlayer(context, Utils.streamToken(element)?.url ?: "", element)
            }

            BusinessModelDescription.LOGGED_TVOD_ENABLED,
            BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED,
            BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED,
            BusinessModelDescription.LOGGED_TVOD_DISABLED -> {

                triggerBottomSheet( { close ->
                    val user by homeViewModel.flowUser.collectAsState(initial = null)
                    // A null cost leaves the sheet empty, as in the download flow.
                    val creditCost = homeViewModel.getMovieCreditCost(element) ?: return@triggerBottomSheet

                    // Same credit test as the download flow: user and credits must be non-null and
                    // credits at least the cost.
                    if (user?.credits != null && user?.credits!! >= creditCost) {
                        // enough credit
                        ConsumeCreditSheet(
                            {
                                // Order: credits are consumed, playback starts, then the sheet
                                // closes; unlike the download flow there is no second confirmation
                                // step.
                                homeViewModel.consumeCredits(element)
                                homeViewModel.startPlayer(context, Utils.streamToken(element)?.url ?: "", element)
                                close()
                            },
                            homeViewModel.getMovieCreditCost(element).toString(), close
                        )
                    } else if (businessModel == BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED || businessModel == BusinessModelDescription.LOGGED_TVOD_DISABLED) {
                        // not enough credits and TVOD disabled
                        NotEnoughCreditsDCBComponent(close)
                    } else {
                        // not enough credits and not everything disabled
                        val product = homeViewModel.googleProductOnDemand

                        // Here both purchase callbacks open the ManagePurchasedStateUi dialog only
                        // when the product id exists.
                        NotEnoughCreditsComponent(
                            {
                                product?.productId?.let {
                                    homeViewModel.billingViewModel.startOneShotPurchase(it, element)
                                    triggerDialog { ManagePurchasedStateUi(homeViewModel, close) }
                                }
                            },
                            {
                                homeViewModel.googleProductCredits?.productId?.let {
                                    homeViewModel.billingViewModel.startOneShotPurchase(it, element)
                                    triggerDialog { ManagePurchasedStateUi(homeViewModel, close) }
                                }
                            },
                            product?.oneTimePurchaseOfferDetails?.formattedPrice.toString(),
                            close,
                            homeViewModel.googleProductCredits != null,
                            product != null
                        )
                    }
                }, false)
            }

            else -> {
            }
        }
    }
}

/**
 * Draws one centered, clickable row of a list; index and size only decide whether a trailing
 * spacer follows.
 */
@Composable
fun ModalElementList(index: Int, onClick: () -> Unit, text: String, size: Int) {
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onClick() },
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Visible,
        maxLines = 1,
        style = MaterialTheme.typography.h6.copy(fontWeight = FontWeight.Bold)
    )

    // Only the last row adds 75 dp of space below it; for example with size 4, only index 3 gets
    // the spacer.
    if (index == size - 1) {
        Spacer(modifier = Modifier
            .height(75.dp)
            .fillMaxWidth())
    }
}
