/*
 * Thin composable wrappers that DebugScreen's list calls as its items. Most delegate to item
 * builders that return a LazyItemScope function and invoke it with this scope. Items 2, 5, 7, 8, 9
 * and 11 ignore every parameter and only draw a 20 dp spacer. The file also holds the empty-state
 * texts, the button titles used as RowScope content, the click handler that switches the view
 * model's two panel flags, and the country menu entries.
 */
package com.fenvitix.playvod.ui.main.screens

import android.content.Context
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.playvod.viewmodels.DebugViewModel
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

// The items of DebugScreen, in its order. Items 1 to 11 and 18 always show; 12 to 17 and the
// placeholders only with the payments.

@Composable
fun LazyItemScope.DebugItem1(mainScreenScope: BoxScope, debugViewModel: DebugViewModel?) =
    DebugScreenHeaderItem(mainScreenScope, debugViewModel)(this)

/**
 * Like items 5, 7, 8, 9 and 11, this ignores its parameter and only adds the spacer.
 */
@Composable
fun LazyItemScope.DebugItem2(debugViewModel: DebugViewModel?) = DebugSeparator()

@Composable
fun LazyItemScope.DebugItem3(mainScreenScope: BoxScope, debugViewModel: DebugViewModel?) =
    DebugScreenCenteredButtonItem(mainScreenScope, debugViewModel)(this)

@Composable
fun LazyItemScope.DebugItem4(debugViewModel: DebugViewModel?) = DebugScreenConfigurationTextItem(debugViewModel)(this)

@Composable
fun LazyItemScope.DebugItem5(mainScreenScope: BoxScope, debugViewModel: DebugViewModel?) = DebugSeparator()

@Composable
fun LazyItemScope.DebugItem6(debugViewModel: DebugViewModel?) = ConfigurationItemContent(debugViewModel)

@Composable
fun LazyItemScope.DebugItem7(mainScreenScope: BoxScope, debugViewModel: DebugViewModel?) = DebugSeparator()

/**
 * The bottom sheet and dialog triggers and the main view model are accepted here but never used.
 */
@Composable
fun LazyItemScope.DebugItem8(
    mainScreenScope: BoxScope,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    triggerDialog: (@Composable () -> Unit) -> Unit,
    mainViewModel: MainViewModel
) = DebugSeparator()

@Composable
fun LazyItemScope.DebugItem9(debugViewModel: DebugViewModel?) = DebugSeparator()

/** Spends all the credits of the user. */
@Composable
fun LazyItemScope.DebugItem10(mainScreenScope: BoxScope, debugViewModel: DebugViewModel?) {
    // ConsumeAllCreditsAction receives the view model as it is, so the button still shows when the
    // view model is null.
    Button(onClick = ConsumeAllCreditsAction(debugViewModel), modifier = Modifier.testTag("debug-consume-credits")) {
        Text("Consume all credits")
    }
}

@Composable
fun LazyItemScope.DebugItem11(debugViewModel: DebugViewModel?) = DebugSeparator()

@Composable
fun LazyItemScope.DebugItem12(mainScreenScope: BoxScope, billingViewModel: BillingViewModel?) =
    DebugScreenConsumeButtonItem(mainScreenScope, billingViewModel)(this)

@Composable
fun LazyItemScope.DebugItem13(debugViewModel: DebugViewModel?, billingViewModel: BillingViewModel?) =
    DebugScreenSubscriptionsTitleItem(debugViewModel, billingViewModel)(this)

/**
 * Each call draws one product entry. SubscriptionBillingItem takes url before openWebview, the
 * reverse of this function's own parameter order.
 */
@Composable
fun LazyItemScope.DebugItem14(
    billingViewModel: BillingViewModel?,
    debugViewModel: DebugViewModel?,
    entry: Map.Entry<String, ProductDetails>,
    openWebview: MutableState<Boolean>,
    url: MutableState<String>
) = SubscriptionBillingItem(billingViewModel, debugViewModel, entry, url, openWebview)(this)

@Composable
fun LazyItemScope.DebugItem15(billingViewModel: BillingViewModel?, debugViewModel: DebugViewModel?) =
    OneShotOnDemandItem(billingViewModel, debugViewModel)(this)

/**
 * Passing the same openWebview and url states to items 14, 16 and 17 ties their links to one web
 * view. Here too, url is passed before openWebview.
 */
@Composable
fun LazyItemScope.DebugItem16(
    billingViewModel: BillingViewModel?,
    debugViewModel: DebugViewModel?,
    openWebview: MutableState<Boolean>,
    url: MutableState<String>
) = OneShotCreditsItem(billingViewModel, debugViewModel, url, openWebview)(this)

@Composable
fun LazyItemScope.DebugItem17(openWebview: MutableState<Boolean>, url: MutableState<String>) =
    WebViewItem(url, openWebview)(this)

/** The country the configuration is asked for (the forced debug country, or the automatic one). */
@Composable
fun LazyItemScope.DebugItem18(mainViewModel: MainViewModel, debugViewModel: DebugViewModel?) =
    DebugCountryBox(debugViewModel, Ref.ObjectRef<String?>().apply { element = mainViewModel.getCountry() }, mainViewModel)()

/**
 * The 20 dp gap shared by the spacer items and DebugLambda10.
 */
@Composable
private fun DebugSeparator() = Spacer(Modifier.height(20.dp))

@Composable
fun DebugLambda10() = DebugSeparator()

/**
 * DebugLambda11 to 14 are the empty-state messages for payment info, subscriptions, one shot on
 * demand and one shot credits, each drawn in the theme's primary colour.
 */
@Composable
fun DebugLambda11() = DebugText("No payment info")

@Composable
fun DebugLambda12() = DebugText("No subscriptions")

@Composable
fun DebugLambda13() = DebugText("No one shot on demand")

@Composable
fun DebugLambda14() = DebugText("No one shot credits")

@Composable
private fun DebugText(text: String) = Text(text = text, color = MaterialTheme.colors.primary)

/**
 * Titles passed as RowScope content to the debug screen's buttons.
 */
val debugScreenLambda1: @Composable RowScope.() -> Unit = { Text("Payments") }
val debugScreenLambda8: @Composable RowScope.() -> Unit = { Text("Configuration") }
val debugScreenLambda9: @Composable RowScope.() -> Unit = { Text("Consume purchases") }

/**
 * Shows the payments and hides the configuration. Does nothing when the view model is null.
 */
class DebugScreenButtonClick(private val debugViewModel: DebugViewModel?) : () -> Unit {
    /**
     * showPayments is set first, then showConfiguration is cleared. With a null view model, both
     * ?. chains skip and nothing changes.
     */
    override fun invoke() {
        debugViewModel?.showPayments?.value = true
        debugViewModel?.showConfiguration?.value = false
    }
}

/**
 * One menu entry per country of the configuration: picking one forces it and starts the app's
 * setup again for that country.
 */
@Composable
fun renderCountryItems(
    items: List<String>?,
    viewModel: DebugViewModel?,
    mainViewModel: MainViewModel?,
    context: Context,
    expanded: MutableState<Boolean>
) {
    // A null list adds no entries to the menu.
    items?.forEach { country ->
        DropdownMenuItem(
            modifier = Modifier.testTag("country-$country"),
            onClick = {
                expanded.value = false
                mainViewModel?.viewModelScope?.launch {
                    // The menu closes at once, before the coroutine runs. The country is stored,
                    // then initMainViewModel is called, in sequence inside one coroutine on the
                    // main view model's scope. With a null main view model, the menu just closes
                    // and nothing is stored.
                    SecurePrefsDataStore(context).setDebugCountry(country)
                    mainViewModel.initMainViewModel()
                }
            }
        ) { Text(country.uppercase()) }
    }
}
