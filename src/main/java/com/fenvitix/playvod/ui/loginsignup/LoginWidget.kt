/*
 * Builds the login screen as one composable on top of a LoginViewModel, whose mutable states hold
 * the form fields, the validation results, the UI event and the navigation target. The screen view
 * is tracked once. On each composition the current ScreenEvent picks what overlays the form: a
 * blocking spinner, or a one-off toast that resets the event to WaitingEvent. Typing writes
 * straight into the view model and revalidates at once, and the submit button's enabled flag comes
 * back from the view model. Closing is shared with the caller through isOpen, which both cancel
 * and a finished login set to false.
 */
package com.fenvitix.playvod.ui.loginsignup

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.theme.PlayVODTheme
import com.fenvitix.playvod.theme.textFieldColor
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.webview.WebViewDialogAt
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.logger.logs.DebugEvents

/**
 * Shows the login form. isOpen is set to false on cancel and on a finished login, dto is passed
 * unchanged to loginViewModel.login, and onLogin runs only through the close callback handed to
 * that call.
 */
@Composable
fun LoginWidget(
    loginViewModel: LoginViewModel,
    isOpen: MutableState<Boolean>,
    onLogin: () -> Unit,
    onCancel: () -> Unit,
    dto: MediaDTO?
) {
    // Starts false, so the password is masked until the eye icon is tapped. It also picks the icon
    // shown.
    val passwordVisible = remember { mutableStateOf(false) }
    // Captured for the email field's Next action, which moves focus down to the password field.
    val manager = LocalFocusManager.current
    // Held in remember so it survives recomposition. The forgot-password click overwrites it
    // before openWebview can become true.
    val url = remember {
        mutableStateOf("https://www.wikipedia.com")
    }
    // Passed to WebViewDialogAt as the state object itself rather than its value, so the dialog
    // shares this flag.
    val openWebview = remember {
        mutableStateOf(false)
    }
    // The constant key means the effect runs once each time the widget enters composition, not on
    // every recomposition.
    LaunchedEffect(key1 = "tracking") {
        SnowPlowTracker.trackScreenView(SnowPlowTracker.ScreenName.AccountLogin)
    }
    // Composed on every pass. Whether it shows anything depends on openWebview, and it always uses
    // the latest url value.
    WebViewDialogAt(url = url.value, isWebOpen = openWebview)

    // Reading currentUIState.value here subscribes this composable, so every change of the event
    // recomposes it and re-runs this branch.
    when (loginViewModel.currentUIState.value) {
        ScreenEvent.OnLoadingEvent -> {
            // The empty dismiss handler keeps the spinner up against back presses and outside
            // taps, until currentUIState leaves OnLoadingEvent.
            Dialog(onDismissRequest = { }) {
                Box(
                    contentAlignment = Alignment.TopCenter,
                    modifier = Modifier
                        .wrapContentWidth()
                        .wrapContentHeight()
                        .background(MaterialTheme.colors.surface)
                ) {
                    CircularProgressIndicator()
                }
            }
        }
        ScreenEvent.OnSuccessOperationEvent -> {
            val context = LocalContext.current
            Toast.makeText(context, stringResource(id = R.string.SUCCESS_LOGIN), Toast.LENGTH_LONG)
                .show()
            // Resetting to WaitingEvent during composition triggers another pass that falls into
            // the empty else branch. Without it, the toast would be shown again on every
            // recomposition while the event stayed set.
            loginViewModel.currentUIState.value = ScreenEvent.WaitingEvent
        }
        ScreenEvent.OnNetworkErrorEvent -> {
            val context = LocalContext.current
            Toast.makeText(
                context,
                stringResource(id = R.string.USER_LOGIN_ERROR),
                Toast.LENGTH_LONG
            )
                .show()
            // Same reset as for success, so the error toast appears once per error event.
            loginViewModel.currentUIState.value = ScreenEvent.WaitingEvent
        }
        else -> {

        }
    }

    // Full-size surface background that carries the optional signup link pinned to its bottom
    // edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.surface)
    ) {
        // The whole bottom strip, including its background, is skipped when showSignupLink returns
        // false.
        if (loginViewModel.showSignupLink()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .background(
                        color = MaterialTheme.colors.background
                    )
            ) {
                // Two differently styled spans joined by a space, for example NEW_USER then
                // SIGNUP_LABEL underlined.
                val s = buildAnnotatedString {
                    withStyle(style = SpanStyle(color = MaterialTheme.colors.primaryVariant)) {
                        append(stringResource(id = R.string.NEW_USER))
                    }

                    append(" ")

                    withStyle(
                        style = SpanStyle(
                            color = MaterialTheme.colors.secondary,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append(stringResource(id = R.string.SIGNUP_LABEL))
                    }
                }

                // onClick ignores the tapped offset, so a tap anywhere on the text, including the
                // plain prefix, sets navigateTo to Signup.
                ClickableText(
                    text = s,
                    onClick = {
                        loginViewModel.navigateTo.value = AuthenticatorScreen.Signup
                    },
                    modifier = Modifier
                        .semantics {
                            // Exposes the testTag below as a resource id, so UI automation outside
                            // Compose can find the element.
                            this.testTagsAsResourceId = true
                        }
                        .testTag("login-sub-btn")
                        .align(Alignment.BottomCenter)
                        .padding(20.dp)
                )
            }
        }
    }

    Column(
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .padding(20.dp)
            .imePadding()

    ) {
        // Calls onCancel first and only then closes the widget through isOpen.
        IconButton(
            onClick = {
                onCancel()
                isOpen.value = false

            },

            modifier = Modifier
                .semantics {
                    this.testTagsAsResourceId = true
                }
                .testTag("login-cancel")
                .align(Alignment.End)
        ) {
            Icon(painter = painterResource(id = R.drawable.login_lock), "")
        }
        Image(
            painter = painterResource(id = R.drawable.login_lock),
            contentDescription = ""
        )
        Text(
            stringResource(id = R.string.LOGIN),
            style = TextStyle(fontSize = 40.sp)
        )
        Spacer(modifier = Modifier.height(20.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each keystroke stores the new text and then calls validateEmail. That call is
            // expected to update isEmailInvalid and emailErrMsg, which the field's error state and
            // the caption below read.
            OutlinedTextField(
                value = loginViewModel.email.value,
                onValueChange = {
                    loginViewModel.email.value = it
                    loginViewModel.validateEmail()
                },
                modifier = Modifier
                    .semantics {
                        this.testTagsAsResourceId = true
                    }
                    .testTag("insert-field-user")
                    .fillMaxWidth(),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    backgroundColor = textFieldColor,
                    focusedBorderColor = textFieldColor,
                    unfocusedBorderColor = textFieldColor
                ),
                label = { Text(stringResource(id = R.string.EMAIL_ADDRESS)) },
                isError = loginViewModel.isEmailInvalid.value,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = { manager.moveFocus(FocusDirection.Down) }),
                singleLine = true,
                maxLines = 1
            )
            // The error caption takes space only while the email is flagged invalid, so the layout
            // below shifts when it appears.
            if (loginViewModel.isEmailInvalid.value) {
                Text(
                    text = loginViewModel.emailErrMsg.value,
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Like the email, the password is revalidated on every keystroke.
            OutlinedTextField(
                value = loginViewModel.password.value,
                onValueChange = {
                    loginViewModel.password.value = it
                    loginViewModel.validateLoginPassword()
                },
                modifier = Modifier
                    .semantics {
                        this.testTagsAsResourceId = true
                    }
                    .testTag("insert-field-pwd")
                    .fillMaxWidth(),
                colors = TextFieldDefaults.outlinedTextFieldColors(
                    backgroundColor = textFieldColor,
                    focusedBorderColor = textFieldColor,
                    unfocusedBorderColor = textFieldColor
                ),
                label = { Text(stringResource(id = R.string.PASSWORD)) },
                trailingIcon = {
                    val image =
                        if (passwordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff
                    IconButton(
                        onClick = {
                            passwordVisible.value = !passwordVisible.value
                        }, modifier = Modifier
                            .semantics {
                                testTagsAsResourceId = true
                            }
                            .testTag("insert-field-pwd-img")
                    ) {
                        // Shows the Visibility icon while the password is readable and
                        // VisibilityOff while it is masked.
                        Icon(imageVector = image, "")
                    }
                },
                visualTransformation = if (passwordVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                singleLine = true,
                maxLines = 1
            )
            // Shown only when validateLoginPassword has flagged the current password. The text
            // comes from passwordErrMsg.
            if (loginViewModel.isPasswordInvalid.value) {
                Text(
                    text = loginViewModel.passwordErrMsg.value,
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption
                )
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        Box(modifier = Modifier.padding(start = 40.dp, top = 0.dp, end = 40.dp, bottom = 0.dp)) {
            // Disabled whenever isEnabledSubmitButton is false. On a tap it sends a debug
            // interaction event and then starts login, passing a close callback that sets isOpen
            // to false before calling onLogin.
            Button(
                onClick = {
                    DebugEvents.sendInteractionEvent("login", "started")
                    loginViewModel.login(
                        close = {
                            isOpen.value = false
                            onLogin()
                        }, dto
                    )

                },
                modifier = Modifier
                    .semantics {
                        this.testTagsAsResourceId = true
                    }
                    .testTag("login-confirm")
                    .fillMaxWidth()
                    .height(50.dp),
                shape = MaterialTheme.shapes.small,
                enabled = loginViewModel.isEnabledSubmitButton.value,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.secondary,
                    disabledBackgroundColor = MaterialTheme.colors.primaryVariant,

                    disabledContentColor = MaterialTheme.colors.background
                )
            ) {
                // Reuses the LOGIN string that also titles the screen.
                Text(stringResource(id = R.string.LOGIN))
            }
        }
        Spacer(modifier = Modifier.height(20.dp))


        // A single underlined span, so the whole text is the tap target.
        val s = buildAnnotatedString {
            withStyle(
                style = SpanStyle(
                    color = MaterialTheme.colors.primaryVariant,
                    textDecoration = TextDecoration.Underline
                )
            ) {
                append(stringResource(id = R.string.FORGOT_PASSWORD))
            }


        }

        // Stores the result of onForgotPassword in url even when it is empty. The dialog is opened
        // only for a non-empty value, and the debug event is sent in both cases.
        ClickableText(
            text = s,
            onClick = {
                url.value = loginViewModel.onForgotPassword()
                if (url.value != "") {
                    // Set only after url has been updated, so the dialog never opens on a stale
                    // address.
                    openWebview.value = true
                }
                DebugEvents.sendInteractionEvent("forgot password", "tapped")
            },
            style = TextStyle(fontSize = 14.sp),
            modifier = Modifier
                .semantics {
                    this.testTagsAsResourceId = true
                }
                .testTag("login-lost-pwd")
        )


    }
}

/**
 * Wraps nothing in the theme, so this preview renders an empty surface.
 */
@Preview
@Composable
fun Preview() {
    PlayVODTheme {

    }
}
