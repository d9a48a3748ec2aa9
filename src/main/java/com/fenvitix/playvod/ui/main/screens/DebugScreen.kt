/*
 * Builds a scrollable debug screen from a lazy column of fixed debug items, followed by a payments
 * section that appears only while the debug view model's showPayments state is true. Within that
 * section, each item is chosen by which parts of paymentInfoFromConfig are non-null, and a
 * placeholder lambda item stands in for each missing part. The url and openWebview states are
 * remembered here and handed to DebugItem14, DebugItem16 and DebugItem17, so those items share
 * them. The dialog and bottom sheet triggers go only to DebugItem8.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.fenvitix.playvod.viewmodels.MainViewModel

@Composable
fun DebugScreen(
    triggerDialog: ((@Composable () -> Unit) -> Unit),
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    mainViewModel: MainViewModel
) {
    //Variables
    val url = remember {
        // Kept across recompositions and shared by several payment items, so a change made through
        // one is seen by the others.
        mutableStateOf<String>(value = "https://www.wikipedia.com")
    }
    val openWebview = remember {
        mutableStateOf<Boolean>(value = false)
    }

    // May be null. Every later use goes through safe calls, so a null model still renders the
    // fixed items, and the payments section is skipped.
    val debugViewModel = mainViewModel.debugViewModel

    val billingViewModel = mainViewModel.billingViewModel

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // this@Box passes the outer Box scope rather than the lazy item scope, so these items
            // work against the full-screen box.
            item { DebugItem1(mainScreenScope = this@Box,  debugViewModel = debugViewModel) }
            item { DebugItem2(debugViewModel = debugViewModel) }
            item { DebugItem3(mainScreenScope =  this@Box,  debugViewModel = debugViewModel) }
            item { DebugItem4(debugViewModel = debugViewModel) }
            item { DebugItem5(mainScreenScope =  this@Box,  debugViewModel = debugViewModel) }
            item { DebugItem6(debugViewModel = debugViewModel) }
            item { DebugItem7(mainScreenScope = this@Box, debugViewModel = debugViewModel) }
            item { DebugItem8(mainScreenScope = this@Box, triggerBottomSheet =  triggerBottomSheet, triggerDialog = triggerDialog, mainViewModel = mainViewModel) }
            item { DebugItem9(debugViewModel = debugViewModel) }
            item { DebugItem10(mainScreenScope =  this@Box, debugViewModel = debugViewModel) }
            item { DebugItem11(debugViewModel = debugViewModel) }
            // The elvis fallback treats a null view model or a null state value as false.
            if (debugViewModel?.showPayments?.value?:false) {
                item { DebugItem12(mainScreenScope = this@Box, billingViewModel = billingViewModel) }
                item { DebugLambda10(); }
                // With no payment config, the checks below all take their else branches, so
                // placeholders 12, 13 and 14 are added after this one.
                if (debugViewModel?.paymentInfoFromConfig==null) item { DebugLambda11() }
                if (debugViewModel?.paymentInfoFromConfig?.subscription != null) {
                    if (debugViewModel?.paymentInfoFromConfig?.subscription?.storeProducts != null) {
                        item { DebugItem13(debugViewModel = debugViewModel, billingViewModel = billingViewModel) }
                        // One item per loaded product that is enabled in the subscription config
                        billingViewModel?.products?.forEach {
                            // Nested matching: for products {a, b} and enabledProducts [b], one
                            // DebugItem14 is added, for b. An id listed twice in enabledProducts
                            // adds two items. Null products add nothing.
                            debugViewModel?.paymentInfoFromConfig?.subscription?.enabledProducts?.forEach { productId ->
                                if (productId == it.key)
                                    item {
                                        DebugItem14(
                                            billingViewModel = billingViewModel,
                                            debugViewModel = debugViewModel,
                                            entry = it,
                                            openWebview = openWebview,
                                            url = url
                                        )
                                    }
                            }
                        }
                    }
                    else {
                        item { DebugLambda12() }
                    }
                } else {
                    item { DebugLambda12() }
                }

                // The on-demand slot gets either DebugItem15 or DebugLambda13, never both.
                if (debugViewModel?.paymentInfoFromConfig?.oneShot!=null) {
                    if (debugViewModel?.paymentInfoFromConfig?.oneShot?.onDemand!=null) {
                        item { DebugItem15(billingViewModel = billingViewModel, debugViewModel = debugViewModel) }
                    } else {
                        item{ DebugLambda13() }
                    }
                } else {
                    item{ DebugLambda13() }
                }

                // The credits slot follows the same pattern, with DebugItem16 or DebugLambda14.
                if (debugViewModel?.paymentInfoFromConfig?.oneShot!=null) {
                    if (debugViewModel?.paymentInfoFromConfig?.oneShot?.credits!=null) {
                        item { DebugItem16(billingViewModel = billingViewModel, debugViewModel = debugViewModel, openWebview = openWebview, url= url ) }
                    } else {
                        item{ DebugLambda14() }
                    }
                } else {
                    item{ DebugLambda14() }
                }

                // Added whenever the payments section is shown, whatever the config holds.
                item { DebugItem17(openWebview = openWebview, url = url) }
            }
            // Outside the payments block, so it is always the last item.
            item { DebugItem18(mainViewModel = mainViewModel, debugViewModel = debugViewModel) }
        }
    }
}
