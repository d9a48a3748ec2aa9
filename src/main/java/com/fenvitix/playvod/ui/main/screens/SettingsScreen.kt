/*
 * Builds the settings list from MainViewModel's settingsViewModel and appConfiguration. On entry,
 * a LaunchedEffect sends OnStartEvent to the settings view model with a handler that updates
 * currentScreenEvent, and only a spinner shows until that becomes WaitingEvent. Remembered states
 * for the user, the web view URL, the web view's open flag and the logout trigger are passed into
 * the item builders, so a link from any section loads into the sticky header's web view. Logout
 * happens in two steps: the button sets triggerLogout, and the next composition runs the logout
 * effect.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.BuildConfig
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.ui.main.components.BackTopBar
import com.fenvitix.playvod.viewmodels.MainViewModel
import kotlin.jvm.internal.Ref

/**
 * Settings: subscription and account (logged users), parameters, customer care, account deletion
 * and logout (logged users). Every link opens in the one web view dialog, the list's sticky header.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SettingsScreen(
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    navigateOut: () -> Unit,
    showDialog: (@Composable () -> Unit) -> Unit,
    mainViewModel: MainViewModel
) {
    // settingsViewModel may be null. In that case the start event is never sent,
    // currentScreenEvent stays null, and the screen stays on the spinner.
    val settingsViewModel = mainViewModel.settingsViewModel
    val config = mainViewModel.appConfiguration
    val currentScreenEvent = remember { mutableStateOf<ScreenEvent?>(null) }
    LaunchedEffect("settings") {
        settingsViewModel?.onSettingsScreenTriggerEvent(ScreenEvent.OnStartEvent, SettingsScreenEventHandler(currentScreenEvent))
    }
    // The user is read once, when this state is first remembered. It changes only when something
    // holding this state writes to it.
    val localUser = remember { mutableStateOf(settingsViewModel?.getUser()) }
    val url = remember { mutableStateOf("") }
    val openWebview = remember { mutableStateOf(false) }
    val triggerLogout = remember { mutableStateOf(false) }
    // Remembered, so the same handler, bound to these states, is reused across recompositions.
    val loadUrl = remember { SettingsScreenWebviewUrlHandler(url, mainViewModel, openWebview, localUser) }
    // A new Ref is made on each composition, holding the language code or an empty string.
    // SubscriptionItem and ParametersItem receive this same Ref.
    val selectedLanguage = Ref.ObjectRef<String>().apply { element = settingsViewModel?.languageCode ?: "" }

    // Once the flag is true, the effect logs out, clears the home purchases, resets the flag and
    // leaves the screen, in that order.
    if (triggerLogout.value) {
        LaunchedEffect("logout") {
            settingsViewModel?.logoutUser()
            mainViewModel.homeViewModel?.cleanMyPurchases()
            triggerLogout.value = false
            navigateOut()
        }
    }
    // Both null (before the start event is handled) and any event other than WaitingEvent show the
    // spinner and stop here.
    if (currentScreenEvent.value != ScreenEvent.WaitingEvent) {
        Column(Modifier.fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) { CircularProgressIndicator() }
        return
    }
    // A null view model counts as logged out.
    val logged = settingsViewModel?.isUserLogged() == true
    // The subscription item and customer care share this terms URL. Customer care gets an empty
    // string when it is null.
    val termsUrl = settingsViewModel?.getTermsAndConditionUrl()
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // a header stays composed wherever the list is scrolled, so a link's page opens from anywhere
        stickyHeader { WebViewItem(url, openWebview)(this) }
        item { BackTopBar("settings-back-button") { navigateOut() } }
        item {
            Text(
                stringResource(R.string.SETTINGS),
                Modifier.padding(horizontal = 16.dp),
                style = MaterialTheme.typography.h5
            )
        }
        if (logged) {
            // The price info is the first pricing phase of the first offer of the Google Play
            // subscription product. Any null link in that chain gives null.
            val subPriceInfo = mainViewModel.homeViewModel?.googleProductSubscription
                ?.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.firstOrNull()
            item { SubscriptionItem(subPriceInfo, selectedLanguage, localUser, termsUrl, url, mainViewModel, openWebview)(this) }
            item {
                // The change-login and change-password links each appear only when their URL is
                // non-null. Both load through loadUrl.
                SettingsSection(R.string.ACCOUNT_LABEL) {
                    localUser.value?.email?.let { Text(it) }
                    settingsViewModel?.getChangeLoginUrl()?.let {
                        TextButton(
                            onClick = MyAccountSectionLoginLink(loadUrl, it),
                            modifier = Modifier.semantics(properties = MyAccountSectionTestTags).testTag("account-change-login")
                        ) { Text(stringResource(R.string.ACCOUNT_CHANGE_LOGIN)) }
                    }
                    settingsViewModel?.getChangePasswordUrl()?.let {
                        TextButton(
                            onClick = MyAccountSectionPasswordLink(loadUrl, it),
                            modifier = Modifier.semantics(properties = MyAccountSectionTestTags2).testTag("account-change-password")
                        ) { Text(stringResource(R.string.ACCOUNT_CHANGE_PASSWORD)) }
                    }
                }
            }
        }
        item { ParametersItem(mainViewModel, config, selectedLanguage)(this) }
        item { CustomerCareItem(config, mainViewModel, termsUrl ?: "", url, openWebview, localUser)(this) }
        // Delete account shows only for a logged user who has a delete URL. Logout shows for every
        // logged user.
        if (logged) {
            settingsViewModel?.getDeleteAccountUrl()?.let { deleteUrl ->
                item { DeleteAccountItem(mainViewModel, showDialog, url, deleteUrl, openWebview, localUser)(this) }
            }
            item {
                // SettingsScreenLogoutHandler only raises triggerLogout. The actual logout runs in
                // the effect above on the next composition.
                Button(
                    onClick = SettingsScreenLogoutHandler(triggerLogout),
                    modifier = Modifier.padding(16.dp).semantics(properties = MyAccountItemTestTags).testTag("logout-button")
                ) { Text(stringResource(R.string.USER_LOGOUT)) }
            }
        }
        item {
            // The version text is BuildConfig.VERSION_NAME, fixed at build time.
            Text(
                "${stringResource(R.string.INFO_VERSION)} ${BuildConfig.VERSION_NAME}",
                Modifier.padding(16.dp),
                style = MaterialTheme.typography.caption
            )
        }
    }
}

/**
 * A titled block of the settings list.
 */
@Composable
internal fun SettingsSection(titleId: Int, content: @Composable () -> Unit) {
    // The content lambda is composed inside this Column, so its elements stack under the title.
    Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text(stringResource(titleId), style = MaterialTheme.typography.h6)
        content()
    }
}
