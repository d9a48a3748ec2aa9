/*
 * Builds the detail section for a movie or series. It reads Play Billing products, user credits,
 * licence and purchase state from HomeViewModel, derives texts and flags from them, and hands them
 * to ZoomDescriptionComponent. Play, download, cancel and login actions go back to the caller's
 * callbacks. The two payment actions open a dialog through triggerDialog that starts a Google Play
 * purchase and shows ManagePurchasedStateUi.
 */
package com.fenvitix.playvod.ui.main.zoom

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.android.billingclient.api.ProductDetails
import com.fenvitix.playvod.R
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.main.components.DownloadCancelBottomSheet
import com.fenvitix.playvod.ui.main.components.ZoomDescriptionComponent
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.models.user.User

@Composable
fun CommonSeriesAndMovie(
    media: MediaDTO,
    playText: String = stringResource(R.string.PLAY),
    downloadText: String = stringResource(R.string.DOWNLOAD),
    onPlayClick: (MediaDTO) -> Unit,
    onDownloadClick: (MediaDTO, Int?) -> Unit,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean,) -> Unit,
    homeViewModel: HomeViewModel,
    triggerDialog: (@Composable () -> Unit) -> Unit,
    triggerScreenEvent: () -> Unit,
    seasonId: Int? = null
) {
    val googleProductOnDemand = homeViewModel.googleProductOnDemand ?: null
    val googleProductSubscription =
        homeViewModel.googleProductSubscription ?: null
    // Takes the first pricing phase of the first subscription offer; if any link in the chain is
    // missing, the price and duration texts below stay null.
    var productSubscription: ProductDetails.PricingPhase? =
        googleProductSubscription?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
    // The initial value is null until flowUser emits, so credits count as 0 on the first
    // composition.
    val user: User? = homeViewModel.flowUser.collectAsState(initial = null).value
    val availableCredit = user?.credits ?: 0
    val movieCreditCost = homeViewModel.getMovieCreditCost(media)
    val description: String = media.description ?: ""
    val contentId: String = media.contentId.toString()
    val businessMediaModel = homeViewModel.getBusinessMediaModel(media)
    // Needs strictly more credits than the cost: with a cost of 5, 5 credits give false and 6 give
    // true; an unknown cost gives false.
    val isCreditEnableAndAvailable = movieCreditCost?.let { availableCredit > it } ?: false
    // The media's DRM flag, through the Utils extension, is what the component gets as
    // isPaymentRequiredForPlay.
    val requirePaymentForPlay = with(Utils) { media.hasDrm() }
    val licenceLabel = media.licenceLabel
    val context1 = LocalContext.current.applicationContext
    // Formatted with the TIME_REMAINING string only when the view model returns a value; otherwise
    // the component gets null.
    val licenseDurationText = homeViewModel.getTimeRemainingLicense(
        media,
        context1,
    )?.let { stringResource(R.string.TIME_REMAINING, it) }
    val context2 = LocalContext.current.applicationContext
    // The billingPeriod is Play Billing's ISO 8601 period, such as "P1M", or null when no
    // subscription phase was found.
    val durationText: String? =
        Utils.parseDuration(
            context2,
            productSubscription?.billingPeriod,
        )
    val priceWithCurrency: String? = productSubscription?.formattedPrice
    val priceForVodText =  googleProductOnDemand?.oneTimePurchaseOfferDetails?.formattedPrice
    val alreadyBought = homeViewModel.isAlreadyBought(media)

    // The download callback also forwards seasonId, which is null unless the caller passed one.
    ZoomDescriptionComponent(
        description = description,
        onPlayClick = {
            onPlayClick(media)
        },
        playText = playText,
        downloadText = downloadText,
        contentId = contentId,
        onDownloadClick = {
            onDownloadClick(media, seasonId)
        },
        onCancelDownload = {
            triggerBottomSheet(
                { hideBottomSheet ->
                    DownloadCancelBottomSheet(
                        mediaModel = media,
                        close = hideBottomSheet
                    )
                }, false
            )
        },
        onPayForVodClick = {
            triggerDialog {
                // This runs inside the dialog's composable content, so the one-time purchase
                // starts when the dialog composes. It starts only if an on-demand product is
                // loaded, while the purchase-state UI is shown either way.
                googleProductOnDemand?.productId?.let { productId ->
                    homeViewModel.billingViewModel.startOneShotPurchase(
                        sku = productId,
                        media = media
                    )
                }
                //monitor in-app purchase processing and proceed consumption
                ManagePurchasedStateUi(
                    homeViewModel = homeViewModel,
                    close = {
                        null
                    })
            }
        },
        businessModel = businessMediaModel,
        onPlayInfoClick = {
            triggerLoginOrSignup(
                triggerDialog,
                homeViewModel,
                triggerScreenEvent,
                media,
                it,
            )
        },
        isPaymentRequiredForPlay = requirePaymentForPlay,
        licenseDuration = licenseDurationText,
        onPayForSubscriptionClick = {
            //start in-app purchase via billing ui Alert
            triggerDialog {
                // Reads the subscription product from the view model again here, not the value
                // captured at the top of this function.
                homeViewModel.googleProductSubscription?.productId?.let { productId ->
                    homeViewModel.billingViewModel.connectToGplayToStartPurchase(
                        productId
                    )
                }
                //monitor in-app purchase processing and proceed consumption
                ManagePurchasedStateUi(
                    homeViewModel = homeViewModel,
                    close = {
                        null
                    })
            }
        },
        priceWithCurrency = priceWithCurrency,
        priceForVodText = priceForVodText,
        alreadyBought = alreadyBought,
        durationText = durationText,
        isCreditEnableAndAvailable = isCreditEnableAndAvailable,
        licenceLabel = licenceLabel
        )
}
