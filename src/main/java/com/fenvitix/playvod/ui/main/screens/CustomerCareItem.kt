/*
 * Renders the customer-care part of a settings list as one lazy-list item, called like a function
 * through its composable invoke operator. When a config is present, it reads the FAQ, privacy,
 * customer-care URL and contact details from the main view model's settings view model and hands
 * them to CustomerCareSection.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.playvod.datasource.models.user.User

/**
 * The three MutableState holders belong to the caller and go unchanged into the webview handler,
 * so that handler works on the caller's state.
 */
class CustomerCareItem(
    private val config: Config?,
    private val mainViewModel: MainViewModel,
    private val urlTermsAndCondition: String,
    private val url: MutableState<String>,
    private val openWebview: MutableState<Boolean>,
    private val localUser: MutableState<User?>
) {

    @Composable
    operator fun invoke(item: LazyItemScope) {
        // With a null config nothing is emitted for this item.
        config?.let {
            // If settingsViewModel is null, each of these six values is null.
            val faqUrl = mainViewModel.settingsViewModel?.faqUrl
            val privacyPolicyUrl = mainViewModel.settingsViewModel?.privacyPolicyUrl
            val customerCareURL = mainViewModel.settingsViewModel?.customerCareURL
            val customerCareEmail = mainViewModel.settingsViewModel?.customerCareEmail
            val customerCarePhone = mainViewModel.settingsViewModel?.customerCarePhone
            val customerCareStreetAddress = mainViewModel.settingsViewModel?.customerCareStreetAddress
            // Only the terms URL comes from the constructor; the privacy URL comes from settings.
            CustomerCareSection(
                mainViewModel = mainViewModel,
                config = config,
                tacUrl = urlTermsAndCondition,
                pnpUrl = privacyPolicyUrl,
                onCustomerCareFromWebviewClick = SettingsScreenWebviewUrlHandler(url, mainViewModel, openWebview, localUser),
                customerCareUrl = customerCareURL,
                customerCareEmail = customerCareEmail,
                customerCarePhone = customerCarePhone,
                customerCareStreetAddress = customerCareStreetAddress,
                faqUrl = faqUrl
            )
        }
    }
}
