/*
 * Shows a full-screen dialog while isOpen is true and crossfades between the login and signup
 * widgets according to the view model's navigateTo state. The same view model object goes to
 * whichever widget is shown, cast to the matching interface, along with isOpen, onLogin, onCancel
 * and the optional media. Closing works by setting isOpen to false, which removes the dialog on
 * the next composition.
 */
package com.fenvitix.playvod.ui.loginsignup

import androidx.activity.compose.BackHandler
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.synelin.datasource.datamodels.dto.MediaDTO

@Composable
fun FullScreenAuthenticationDialog(
    isOpen: MutableState<Boolean>,
    viewModel: AuthenticatorViewModel,
    onLogin: () -> Unit = {},
    onCancel: () -> Unit = {},
    media : MediaDTO? = null
) {
    if (isOpen.value) {
        val dismiss = remember(isOpen) { { isOpen.value = false } }
        Dialog(
            onDismissRequest = dismiss,
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = true
            )
        ) {
            // A back press closes the dialog and also calls onCancel, while a plain dismiss
            // request only closes it.
            val onBackListener = remember(isOpen,onCancel){ {
                isOpen.value = false
                onCancel()
            }
            }
            BackHandler(
                enabled = true,
                onBack = onBackListener
            )
            Crossfade(
                targetState = viewModel.navigateTo.value,
                animationSpec = tween(300),
                label = "FullScreenAuthenticationDialog"
            ){ state ->
                when(state) {
                    // The view model passed in must implement both LoginViewModel and
                    // SignupViewModel, or the cast throws when that screen is shown.
                    AuthenticatorScreen.Login -> LoginWidget(viewModel as LoginViewModel, isOpen, onLogin, onCancel,media)
                    AuthenticatorScreen.Signup -> SignupWidget(viewModel as SignupViewModel, isOpen, onLogin, onCancel,media)
                }
                // resetData runs each time this content lambda composes, after the active widget's
                // call.
                viewModel.resetData()
            }
        }
    }
}

@Preview("Default Preview", showBackground = true, device = Devices.PHONE)
@Composable
fun FullScreenAuthenticationDialogPreview() {
}
