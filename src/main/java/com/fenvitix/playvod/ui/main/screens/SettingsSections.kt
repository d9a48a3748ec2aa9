/*
 * Section composables for the settings list: subscription, customer care, delete account, the
 * delete-not-allowed dialog body and parameters. Each section fills a SettingsSection and draws
 * only what its non-null inputs allow. Clicks go through small action objects built from the
 * callbacks and values passed in, and a semantics receiver is attached before each testTag.
 * ParametersSection keeps two remembered states of its own: whether the language menu is open, and
 * the Wi-Fi switch value, first computed from the settings view model.
 */
package com.fenvitix.playvod.ui.main.screens

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ExposedDropdownMenuBox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.ui.main.zoom.SettingsViewModel
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.playvod.datasource.models.user.User
import java.util.Locale

/**
 * The user's subscription: price, start and next billing dates when subscribed, the suspension
 * notice when suspended, and the link to the terms.
 */
@Composable
fun MySubscriptionSection(user: User?, formattedPrice: String?, onTermsClick: () -> Unit, locale: Locale) {
    // The suspension notice and the subscription details are separate checks. A null user gets
    // neither, only the terms link.
    SettingsSection(R.string.SUBSCRIPTION_LABEL) {
        if (user?.isSuspended == true) Text(stringResource(R.string.SUBSCRIPTION_SUSPENDED_MESSAGE))
        if (user?.subscribed == true) {
            // For example, a formatted price "4.99 €" shows as "4.99 €" followed by a space and
            // the per-month string. A null price drops the line.
            formattedPrice?.let { Text("$it ${stringResource(R.string.PER_MONTH)}") }
            user.startSubscriptionDate?.let {
                // Dates are formatted by Utils.timestampToDate with the given locale, and each is
                // skipped when null.
                Text("${stringResource(R.string.SUBSCRIPTION_DATE)} ${Utils.timestampToDate(it, locale)}")
            }
            user.nextInvoiceDate?.let {
                Text("${stringResource(R.string.SUBSCRIPTION_NEXT_BILLING)} ${Utils.timestampToDate(it, locale)}")
            }
        }
        // The terms link shows in every user state.
        TextButton(onClick = MySubscriptionSectionTermsLink(onTermsClick), modifier = Modifier.testTag("subscription-terms")) {
            Text(stringResource(R.string.TERMS_AND_CONDITIONS))
        }
    }
}

/**
 * Customer care: FAQ, terms, privacy and help pages (each through onCustomerCareFromWebviewClick),
 * e-mail, phone and street address; absent ones are left out.
 */
@Composable
fun CustomerCareSection(
    mainViewModel: MainViewModel,
    config: Config,
    tacUrl: String,
    pnpUrl: String?,
    onCustomerCareFromWebviewClick: (String) -> Unit,
    customerCareUrl: String?,
    customerCareEmail: String?,
    customerCarePhone: String?,
    customerCareStreetAddress: String?,
    faqUrl: String?
) {
    // The context is handed to the e-mail and dial actions, not to the web view callback.
    val context: Context = LocalContext.current
    SettingsSection(R.string.CUSTOMER_CARE_LABEL) {
        faqUrl?.let {
            LinkButton(R.string.FAQ, "customer-care-faq", CustomerCareSectionTestTags, CustomerCareOpenUrlAction(onCustomerCareFromWebviewClick, it))
        }
        // Terms is the only link that always shows. tacUrl cannot be null here, and the settings
        // screen passes an empty string when it has no terms URL.
        LinkButton(R.string.TERMS_AND_CONDITIONS, "customer-care-terms", CustomerCareFirstTestTags, CustomerCareOpenTermsAction(onCustomerCareFromWebviewClick, tacUrl))
        pnpUrl?.let {
            LinkButton(R.string.PRIVACY_POLICY, "customer-care-privacy", CustomerCareSecondTestTags, CustomerCareOpenPrivacyAction(onCustomerCareFromWebviewClick, it))
        }
        customerCareUrl?.let {
            LinkButton(R.string.RECEIVE_HELP, "customer-care-help", CustomerCareThirdTestTags, CustomerCareOpenHelpAction(onCustomerCareFromWebviewClick, it))
        }
        // E-mail and phone go to their own actions with the context, instead of through
        // onCustomerCareFromWebviewClick.
        customerCareEmail?.let {
            TextButton(
                onClick = CustomerCareSendMailAction(context, it),
                modifier = Modifier.semantics(properties = CustomerCareFourthTestTags).testTag("customer-care-email"),
                content = { CustomerCareEmailContent(it)(this) }
            )
        }
        customerCarePhone?.let {
            TextButton(
                onClick = CustomerCareDialAction(context, it),
                modifier = Modifier.semantics(properties = CustomerCareSectionThreeTestTags).testTag("customer-care-phone"),
                content = { CustomerCarePhoneContent(it)(this) }
            )
        }
        // The address is plain text under a caption label, not a link.
        customerCareStreetAddress?.let {
            Text(stringResource(R.string.ADDRESS), style = MaterialTheme.typography.caption)
            Text(it, modifier = Modifier.semantics(properties = CustomerCareSectionFourTestTags).testTag("customer-care-address"))
        }
    }
}

@Composable
private fun LinkButton(textId: Int, tag: String, tags: (SemanticsPropertyReceiver) -> Unit, onClick: () -> Unit) {
    // The given semantics receiver is applied first, then testTag adds the tag string.
    TextButton(onClick = onClick, modifier = Modifier.semantics(properties = tags).testTag(tag)) {
        Text(stringResource(textId))
    }
}

/**
 * The delete-account entry.
 */
@Composable
fun DeleteSection(onDelete: () -> Unit) {
    // This only draws the entry. Whether a click opens a page or a dialog is decided by the
    // caller's onDelete.
    TextButton(
        onClick = onDelete,
        modifier = Modifier.padding(horizontal = 8.dp).semantics(properties = DeleteSectionTestTags).testTag("delete-account")
    ) { Text(stringResource(R.string.USER_DELETE), color = MaterialTheme.colors.error) }
}

/**
 * Body of the dialog shown instead of the delete page while a Google Play subscription is active:
 * the account cannot be deleted; OK closes the dialog.
 */
@Composable
fun deleteConfirmationContent(triggerDialog: (@Composable () -> Unit) -> Unit) {
    Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.DELETE_NOT_ALLOWED), color = MaterialTheme.colors.background)
        // OK passes an empty composable to triggerDialog, replacing this content.
        Button(onClick = { triggerDialog {} }, modifier = Modifier.padding(top = 16.dp).testTag("delete-not-allowed-ok")) {
            Text(stringResource(R.string.OK))
        }
    }
}

/**
 * Parameters: the language menu and the Wi-Fi-only downloads switch.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ParametersSection(
    settingsViewModel: SettingsViewModel,
    langs: List<String>?,
    selectedLang: String?,
    onSwitch: (Boolean) -> Unit
) {
    SettingsSection(R.string.PARAMETERS) {
        // Whether the language menu is open. ParametersSectionExpandToggle writes it on expand
        // changes, and the same state is handed to the dropdown content.
        val expanded = remember { androidx.compose.runtime.mutableStateOf(false) }
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = ParametersSectionExpandToggle(expanded),
            modifier = Modifier.semantics(properties = ParametersSectionTestTags1).testTag("language-menu")
        ) {
            LanguageDropdownMenuBoxContent(selectedLang, expanded, langs, settingsViewModel)
        }
        // ParametersSectionSwitchOnState is the remember calculation, so the switch's first value
        // comes from the view model once and is kept across recompositions.
        val switchOn: MutableState<Boolean> = remember(calculation = ParametersSectionSwitchOnState(settingsViewModel))
        Text(stringResource(R.string.PARAMETERS_DOWNLOAD), style = MaterialTheme.typography.caption)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.SWITCH_WIFI))
            // A change first goes to a ParametersSectionWifiOnlySwitch built for that change from
            // the view model and state, then to the caller's onSwitch.
            Switch(
                checked = switchOn.value,
                onCheckedChange = {
                    ParametersSectionWifiOnlySwitch(settingsViewModel, switchOn)(it)
                    onSwitch(it)
                },
                modifier = Modifier.semantics(properties = ParametersSectionTestTags3).testTag("wifi-only-switch")
            )
        }
    }
}
