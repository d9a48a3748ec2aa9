/*
 * Shows an overlay that follows the billing view model's purchase validation state. While
 * validation is loading, it draws a dimmed, touch-blocking spinner. When validation has failed, it
 * draws an error card with a retry button, and for any other state it draws nothing. When
 * validation finishes, the state is reset to idle and the caller's close callback runs. The retry
 * button passes the failed purchase and its transaction id back to the billing view model, and the
 * purchase type decides which update call is used.
 */
package com.fenvitix.playvod.ui.main.zoom

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.home.PurchaseValidationState
import com.fenvitix.playvod.viewmodels.PurchaseType

@Composable
fun ManagePurchasedStateUi(
    homeViewModel: HomeViewModel,
    close: () -> Unit
) {
    if (homeViewModel.billingViewModel.purchaseValidationState.value is PurchaseValidationState.LOADING) {
        // The box covers the whole screen with a 30% black tint, and the column inside centers the
        // spinner on both axes.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = .3f))
                .pointerInput(Unit) {
                    // catch touch events here so the touch events will not be sent to underneath views
                },
            contentAlignment = Alignment.TopStart
            , ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
            }
        }
    }
    // This branch runs during composition. The state is set back to idle before close() so that a
    // later recomposition does not find FINISHED again and call close a second time.
    if (homeViewModel.billingViewModel.purchaseValidationState.value is PurchaseValidationState.FINISHED) {
        homeViewModel.billingViewModel.setPurchaseValidationStateIdle()
        close()
    }
    if (homeViewModel.billingViewModel.purchaseValidationState.value is PurchaseValidationState.ERROR) {
        // The explicit cast binds the error to a local once, because a smart cast cannot be relied
        // on for a property read like .value. Its purchase, transactionId and mediaModel are all
        // read from this local below.
        val error = homeViewModel.billingViewModel.purchaseValidationState.value as PurchaseValidationState.ERROR
        // This uses the same full-screen tint and empty pointerInput as the loading overlay, so
        // touches are blocked, but the card is centered.
        Box(
            modifier = Modifier.fillMaxSize()
                .background(Color.Black.copy(alpha = .3f)).pointerInput(Unit) {},
            contentAlignment = Alignment.Center
        ) {
            // The card takes 80% of the available width, gets 16dp of outer padding, and is then
            // clipped to 5dp rounded corners in the theme's primary color.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(.8f)
                    .padding(16.dp)
                    .clip(RoundedCornerShape(CornerSize(5.dp))),
                color = MaterialTheme.colors.primary
            ) {
                Column(
                    modifier = Modifier.padding(16.dp), // Apply padding only to the Column
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // If the error carries no purchase, the card renders with no message and no
                    // button.
                    error.purchase?.let {
                        // The purchase type picks both the message and the billing call the retry
                        // button makes. Any other type falls to the else branch and adds nothing
                        // to the card.
                        when (homeViewModel.billingViewModel.getPurchaseType(it)) {
                            PurchaseType.SUBSCRIPTION -> {
                                Text("Sorry, still this subscription is pending ")
                                // Tapping sends the pending subscription purchase and its
                                // transaction id to updateUserWith.
                                Button(
                                    modifier = Modifier.align(Alignment.CenterHorizontally),
                                    onClick = {
                                        homeViewModel.billingViewModel.updateUserWith(
                                            error.purchase,
                                            error.transactionId
                                        )
                                    }
                                ) {
                                }
                            }

                            PurchaseType.ONDEMAND -> {
                                // If mediaModel or its title is null, string interpolation prints
                                // "null" in place of the title.
                                Text("Sorry, still this purchase is pending ${error.mediaModel?.title} ")

                                // Tapping sends the pending on-demand purchase and its transaction
                                // id to updateDeliveryList.
                                Button(
                                    modifier = Modifier.align(Alignment.CenterHorizontally),
                                    onClick = {

                                        homeViewModel.billingViewModel.updateDeliveryList(
                                            error.purchase,
                                            error.transactionId
                                        )
                                    }
                                ) {
                                }
                            }

                            PurchaseType.CREDITS -> {
                                Text("Sorry, still credits purchase is pending ")

                                // Tapping sends the pending credits purchase and its transaction
                                // id to updateUserCreditsWith.
                                Button(
                                    modifier = Modifier.align(Alignment.CenterHorizontally),
                                    onClick = {
                                        homeViewModel.billingViewModel.updateUserCreditsWith(
                                            error.purchase,
                                            error.transactionId
                                        )
                                    }
                                ) {
                                }
                            }

                            else -> {}
                        }
                    }

                }
            }
        }
    }
}
