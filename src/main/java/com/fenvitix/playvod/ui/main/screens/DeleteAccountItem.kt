/*
 * Renders a settings-list item whose delete action depends on the subscription state. On delete, a
 * native subscription reported as active by the billing view model opens a modal overlay through
 * triggerDialog. Otherwise the deleteAccount URL goes to SettingsScreenWebviewUrlHandler, which
 * gets the shared url, openWebview and localUser state.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.playvod.datasource.models.user.User

/**
 * Implementing the composable function type on LazyItemScope lets an instance be passed straight
 * in as lazy-list item content, while the constructor carries the state holders shared with the
 * screen.
 */
internal class DeleteAccountItem(
    private val mainViewModel: MainViewModel,
    private val triggerDialog: (@Composable () -> Unit) -> Unit,
    private val url: MutableState<String>,
    private val urlDeleteAccount: String,
    private val openWebview: MutableState<Boolean>,
    private val localUser: MutableState<User?>,
) : @Composable (LazyItemScope) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The safe-call chain gives null when homeViewModel or billingViewModel is missing, and
        // the == true test treats that null like false, so the webview path runs.
        DeleteSection(
            onDelete = {
                val isNativeActive =
                    mainViewModel.homeViewModel?.billingViewModel?.isNativeSubActive

                if (isNativeActive == true) {
                    // The lambda passed here is the dialog content itself, composed wherever
                    // triggerDialog's owner shows it.
                    triggerDialog {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.3f))
                                // Swallow all touches so the content behind the overlay stays inert.
                                .pointerInput(Unit) {
                                    // The loop never exits on its own; it ends only when the
                                    // pointerInput coroutine is cancelled as the overlay leaves
                                    // composition.
                                    awaitPointerEventScope {
                                        while (true) {
                                            awaitPointerEvent().changes.forEach { change ->
                                                change.consume()
                                            }
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            // Back presses are intercepted while the overlay is shown and replace
                            // the dialog content with an empty lambda instead of navigating back.
                            BackHandler(true) { triggerDialog {} }

                            // The card is 80% of the width, inset by 16dp, with 5dp corners on the
                            // primary color.
                            Surface(
                                modifier = Modifier
                                    .fillMaxWidth(0.8f)
                                    .padding(16.dp)
                                    .clip(RoundedCornerShape(CornerSize(5.dp))),
                                color = MaterialTheme.colors.primary
                            ) {
                                deleteConfirmationContent(triggerDialog)
                            }
                        }
                    }
                    // Returning here skips the webview call, so the URL is never opened while a
                    // native subscription is active.
                    return@DeleteSection
                }

                SettingsScreenWebviewUrlHandler(url, mainViewModel, openWebview, localUser)(urlDeleteAccount)
            }
        )
    }
}
