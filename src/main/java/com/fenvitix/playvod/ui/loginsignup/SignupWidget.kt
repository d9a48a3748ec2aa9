/*
 * Builds the Compose account creation screen. It has an email and password form bound to
 * SignupViewModel state, a signup button, login and FAQ links, and a bottom sheet that shows the
 * terms or privacy page in a web view. On each composition the view model's currentUIState picks
 * an overlay: a loading dialog, a success toast, or an error toast that sets the state back to
 * WaitingEvent. The sheet state, selectedIndex, url and hideSegmentedControlledButton are
 * remembered once and shared by the page and the sheet. A tap on either segmented control or on
 * the FAQ link sets url first and then launches the sheet's show animation. Closing the page sets
 * the caller's isOpen to false before onCancel runs.
 */
package com.fenvitix.playvod.ui.loginsignup

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.theme.PlayVODTheme
import com.fenvitix.playvod.theme.textFieldColor
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.main.components.SegmentedControl
import com.fenvitix.playvod.ui.webview.WebViewAt
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.models.SegmentedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 *
 * Signup widget
 *
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun SignupWidget(
    signupViewModel: SignupViewModel,
    isOpen: MutableState<Boolean>,
    onSignUp: () -> Unit,
    onCancel: () -> Unit,
    media: MediaDTO?
) {
    // The sheet can never rest half open: confirmValueChange rejects HalfExpanded and
    // skipHalfExpanded removes that stop, so the sheet moves only between Hidden, where it starts,
    // and Expanded.
    val state = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        confirmValueChange = { value: ModalBottomSheetValue -> value != ModalBottomSheetValue.HalfExpanded },
        skipHalfExpanded = true
    )
    // The FAQ link sets this flag to true. The sheet's close button sets it back to false, and so
    // does every composition in which the sheet is not expanded. While the flag is true, the
    // segmented control inside the sheet is left out.
    val hideSegmentedControlledButton = remember { mutableStateOf(false) }

    // Index into items, shared by both segmented controls and by the sheet's test tags. 0 means
    // terms and conditions and 1 means privacy policy, the same mapping
    // onSegmentedSelectedIndexChange uses.
    val selectedIndex = remember {
        mutableStateOf(0)
    }

    // Context used by the toasts raised in the UI state branches below.
    val context = LocalContext.current

    // Toggled by the password field's trailing icon. True shows the password as plain text and
    // false masks it with PasswordVisualTransformation.
    val isPwdVisible = remember { mutableStateOf(false) }

    // Address read by the sheet's web view. remember keeps only the first value of
    // privacyPolicyUrl, so later changes on the view model show up only when a click assigns a new
    // value here.
    val url = remember { mutableStateOf(signupViewModel.privacyPolicyUrl) }

    // Order matters: position 0 is terms and position 1 is privacy, and
    // onSegmentedSelectedIndexChange maps the selected position, not the label, to a URL. The
    // second value of each item is a plain tag string.
    val items = listOf(
        SegmentedItem(stringResource(R.string.TERMS_AND_CONDITIONS), "terms-condition-btn"),
        SegmentedItem(stringResource(R.string.PRIVACY_POLICY), "privacy-btn")
    )

    // Used only by the email field's Next action, which moves focus down to the password field.
    val focusManager = LocalFocusManager.current

    // Showing and hiding the sheet are suspend calls. The click handlers therefore launch them in
    // this scope, which is tied to this composition.
    val coroutineScope = rememberCoroutineScope()


    /*================= TRACKER EVENT ======================*/
    LaunchedEffect("tracking") {
        // The constant key makes the effect run once when SignupWidget enters the composition, not
        // on each recomposition, so each visit records a single AccountCreate screen view.
        SnowPlowTracker.trackScreenView(
            SnowPlowTracker.ScreenName.AccountCreate
        )
    }

    // Reading currentUIState here makes the widget recompose whenever the view model changes it.
    // States other than the three handled below add nothing to the screen.
    when (signupViewModel.currentUIState.value) {
        // onDismissRequest does nothing, so back presses and outside taps cannot close the dialog.
        // It leaves the screen only when currentUIState moves away from OnLoadingEvent.
        ScreenEvent.OnLoadingEvent ->
            Dialog(
                onDismissRequest = {},
                content = {
                    Box(
                        modifier = Modifier
                            .size(100.dp)
                            .background(
                                MaterialTheme.colors.surface,
                                shape = RoundedCornerShape(8.dp)
                            )
                    ) {
                        // Centers the spinner inside the 100 dp rounded box drawn on the surface
                        // color.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center,
                            modifier = Modifier.fillMaxSize()
                        ) {
                            CircularProgressIndicator()
                        }
                    }
                })

        ScreenEvent.OnSuccessOperationEvent -> {
            // The toast is raised directly from composition with the SUCCESS_LOGIN text. This
            // branch leaves currentUIState as it is.
            Toast.makeText(
                context, stringResource(R.string.SUCCESS_LOGIN),
                Toast.LENGTH_LONG
            ).show()
        }

        ScreenEvent.OnNetworkErrorEvent -> {
            // The message is whatever errorText holds at the time of this composition.
            Toast.makeText(
                context, signupViewModel.errorText.value,
                Toast.LENGTH_LONG
            ).show()
            // Switching to WaitingEvent right after the toast sends the next composition to the
            // else branch. This is what limits the error toast to once per error instead of once
            // per recomposition.
            signupViewModel.currentUIState.value = ScreenEvent.WaitingEvent
        }

        else -> {}
    }

    // All four corners are 0 dp, so the sheet is drawn with square corners.
    val shape =
        RoundedCornerShape(topStart = 0.dp, topEnd = 0.dp, bottomEnd = 0.dp, bottomStart = 0.dp)

    // The trailing lambda is the signup page itself. sheetContent is drawn over it whenever state
    // is shown.
    ModalBottomSheetLayout(
        modifier = Modifier,
        sheetContent = {
            if (state.currentValue == ModalBottomSheetValue.Expanded) {
                // This content is built only once state.currentValue reports Expanded. Every other
                // composition of the sheet takes the else branch at the end.
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxSize()
                        .background(MaterialTheme.colors.background)
                        .padding(start = 8.dp, top = 20.dp, end = 8.dp, bottom = 0.dp),
                ) {
                    // Pushes the sheet's close button to the right edge.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.End,
                        modifier = Modifier
                            .fillMaxWidth()

                    ) {
                        // Hides the sheet and clears the flag, so the segmented control is
                        // composed again the next time the sheet opens. The test tag follows
                        // selectedIndex: 0 gives terms-condition-cancel and any other value gives
                        // privacy-cancel.
                        IconButton(
                            onClick = {
                                coroutineScope.launch {
                                    state.hide()
                                }
                                hideSegmentedControlledButton.value = false
                            },
                            modifier = Modifier
                                .semantics {
                                    this.contentDescription =
                                        "This button allow the user to close the document."
                                }
                                .testTag(if (selectedIndex.value == 0) "terms-condition-cancel" else "privacy-cancel")

                        ) {

                        }
                    }
                    Box(
                        modifier = Modifier
                            .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 0.dp)
                            .fillMaxSize()
                    ) {
                        // Tagged by the same rule as the close button: index 0 gives
                        // terms-condition-text and any other index gives privacy-text. The 70 dp
                        // bottom padding leaves that much free space below the page.
                        Row(
                            modifier = Modifier
                                .semantics {
                                    this.contentDescription = "This is the text of the document."
                                }
                                .testTag(if (selectedIndex.value == 0) "terms-condition-text" else "privacy-text")
                                .padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 70.dp)
                                .fillMaxWidth()
                        ) {
                            // Reading url.value here recomposes this call with the new address
                            // whenever a click assigns one.
                            WebViewAt(url.value)
                        }
                    }
                    // Composed only while the flag is false. A selection here goes through the
                    // same helper as the page's control, which updates the index and url and calls
                    // show on a sheet that is already expanded.
                    if (!hideSegmentedControlledButton.value)
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Bottom,
                            modifier = Modifier
                                .padding(start = 20.dp, end = 20.dp, bottom = 10.dp)
                                .fillMaxSize()
                        ) {
                            SegmentedControl(
                                items,
                                selectedIndex,
                                onItemSelection = {
                                    onSegmentedSelectedIndexChange(
                                        signupViewModel,
                                        selectedIndex,
                                        it,
                                        url,
                                        coroutineScope,
                                        state
                                    )
                                }
                            )
                        }
                }
            } else {
                // Because this runs on every composition where the sheet is not expanded, the flag
                // is reset to false each time the sheet is not fully open. The write happens
                // during composition, and it schedules another pass only when the value actually
                // changes.
                hideSegmentedControlledButton.value = false
            }
        },
        sheetState = state,
        sheetShape = shape,
    ) {
        // imePadding pads the page by the on-screen keyboard's height, so the fields and the
        // button stay above the keyboard.
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .background(MaterialTheme.colors.surface)
                .fillMaxSize()
                .imePadding()
        ) {
            // The hide runs inside a launched coroutine, so isOpen becomes false and onCancel runs
            // right away, without waiting for the sheet's hide animation to finish.
            IconButton(
                onClick = {
                    coroutineScope.launch {
                        state.hide()
                    }
                    isOpen.value = false
                    onCancel()
                },
                modifier = Modifier
                    .semantics {
                        this.contentDescription =
                            "This button allow the user to close the signup page."
                    }
                    .testTag("signup-cancel")
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
                    .align(Alignment.End)
            ) {

            }

            // fillMaxHeight(0.2F) limits the logo to a fifth of the height this column is given.
            Image(
                painterResource(R.drawable.signup_logo),
                contentDescription = "",
                modifier = Modifier
                    .fillMaxHeight(0.2F)
            )

            Text(
                text = stringResource(R.string.NEW_USER),
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    ),
                color = MaterialTheme.colors.primary,
                style = MaterialTheme.typography.h5.copy(
                    fontWeight = FontWeight.Bold
                )
            )


            Text(
                text = stringResource(R.string.SIGNUP_WATCH_TEXT),
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    ),
                color = MaterialTheme.colors.primary
            )
            Spacer(
                modifier = Modifier.height(10.dp)
            )

            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
            ) {
                // Every keystroke is stored in signupViewModel.email and validated, which sets
                // isEmailInvalid and emailErrMsg.
                OutlinedTextField(
                    value = signupViewModel.email.value,
                    onValueChange = signupEmailChangeAction(signupViewModel),
                    label = { Text("Email") },
                    isError = signupViewModel.isEmailInvalid.value,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Email, imeAction =
                        ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(onNext = { focusManager.moveFocus(
                        FocusDirection.Down
                    ) }),
                    singleLine = true,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = textFieldColor,
                        focusedBorderColor = textFieldColor,
                        unfocusedBorderColor = textFieldColor,
                    ),
                    modifier = Modifier
                        .semantics {
                            this.contentDescription = "This is the filed for insert email"
                        }
                        .testTag("insert-field-user")
                        .fillMaxWidth(),
                )


                // Composed directly under the email field, and only while the view model marks the
                // email as invalid.
                if (signupViewModel.isEmailInvalid.value)
                    Text(
                        text = signupViewModel.emailErrMsg.value,
                        color = MaterialTheme.colors.error,
                        style = MaterialTheme.typography.caption,
                        modifier = Modifier
                            .semantics {
                                this.contentDescription =
                                    "This is Error message on error input email"
                            }
                            .testTag("invalid-email-error"))
            }
            Spacer(
                modifier = Modifier.height(5.dp)
            )
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
            ) {

                // No keyboardActions are given, so Done only uses the default keyboard behaviour.
                // The signup runs only from the button.
                OutlinedTextField(
                    value = signupViewModel.password.value,
                    colors = TextFieldDefaults.outlinedTextFieldColors(
                        backgroundColor = textFieldColor,
                        focusedBorderColor = textFieldColor,
                        unfocusedBorderColor = textFieldColor,
                    ),
                    onValueChange = signupPasswordChangeAction(signupViewModel),
                    modifier = Modifier
                        .semantics {
                            this.contentDescription =
                                "This is the filed for insert password"
                        }
                        .testTag("insert-field-pwd")
                        .fillMaxWidth(),
                    label = { Text(stringResource(R.string.ENTER_YOUR_PASSWORD)) },
                    trailingIcon = {
                        IconButton(onClick = {
                            isPwdVisible.value = !isPwdVisible.value
                        }) {

                        }
                    },
                    visualTransformation = if (isPwdVisible.value) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Password, imeAction =
                        ImeAction.Done
                    ),
                    singleLine = true
                )

                // Shown only while isPasswordInvalid is true, with passwordErrMsg as its text.
                // Unlike the email error, it has no test tag or semantics.
                if (signupViewModel.isPasswordInvalid.value)
                    Text(
                        text = signupViewModel.passwordErrMsg.value,
                        color = MaterialTheme.colors.error,
                        style = MaterialTheme.typography.caption
                    )
            }
            Spacer(
                modifier = Modifier.height(15.dp)
            )
            // The view model signs up with its email and password; onSignUp runs once the account
            // is made. The button stays disabled while isEnabledSubmitButton is false.
            Button(
                shape = MaterialTheme.shapes.small,
                onClick = SignupClick(signupViewModel, onSignUp, isOpen),
                modifier = Modifier
                    .semantics {
                        this.contentDescription =
                            "This is the button for confirm the signup."
                    }
                    .testTag("signup-confirm")
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 0.dp,
                        bottom = 0.dp
                    )
                    .fillMaxWidth().height(50.dp),
                enabled = signupViewModel.isEnabledSubmitButton.value,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.secondary,
                    disabledBackgroundColor = MaterialTheme.colors.primaryVariant,
                    disabledContentColor = MaterialTheme.colors.background
                )
            ) {
                Text(stringResource(R.string.SIGNUP_LABEL))

            }
            // Any tap on the FAQ text does three things: it sets the flag that drops the sheet's
            // segmented control, points url at termsConditionUrl, and launches the sheet's show
            // animation. The character offset passed to onClick is ignored.
            ClickableText(text = buildAnnotatedString {
                withStyle(
                    style = SpanStyle(
                        MaterialTheme.colors.primaryVariant,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(stringResource(R.string.FAQ))
                }
            },
                modifier = Modifier
                    .padding(
                        start = 20.dp,
                        end = 20.dp,
                        top = 10.dp,
                        bottom = 10.dp
                    ),

                onClick = {
                    hideSegmentedControlledButton.value = true
                    url.value = signupViewModel.termsConditionUrl
                    coroutineScope.launch {
                        state.show()
                    }

                })


            // weight(1f) gives this column all the height left over after the items above it. Its
            // login prompt and segmented control are centered inside that space.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .background(MaterialTheme.colors.background)
            ) {
                Text(
                    text = stringResource(R.string.USER_LOGIN_INFO),
                    textAlign = TextAlign.Center,
                    modifier =
                    Modifier
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            top = 10.dp
                        ),
                    color = MaterialTheme.colors.primaryVariant
                )
                // The text is USER_CHANGE_SIGNUP, a space, then LOGIN underlined in the secondary
                // color. Taps anywhere on it go to the handler returned by
                // AlreadyHaveAccountClick, which receives url and the view model.
                ClickableText(text = buildAnnotatedString {
                    withStyle(
                        style = SpanStyle(
                            MaterialTheme.colors.primaryVariant
                        )
                    ) {
                        append(stringResource(R.string.USER_CHANGE_SIGNUP))
                    }
                    append(" ")
                    withStyle(
                        style = SpanStyle(
                            MaterialTheme.colors.secondary,
                            textDecoration = TextDecoration.Underline
                        )
                    ) {
                        append(stringResource(R.string.LOGIN))
                    }
                },
                    modifier = Modifier
                        .semantics {
                            this.contentDescription =
                                "This is button for switch from signup to login page."
                        }
                        .testTag("signup-login")
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            top = 10.dp,
                            bottom = 10.dp
                        ),

                    onClick = AlreadyHaveAccountClick(url, signupViewModel))
                Column(
                    modifier = Modifier
                        .padding(
                            start = 20.dp,
                            end = 20.dp,
                            bottom = 10.dp
                        )
                ) {
                    // This control sits on the page itself. Through the same helper as the control
                    // inside the sheet, a selection opens the sheet on the chosen document, and
                    // because both share selectedIndex they always show the same selection.
                    SegmentedControl(
                        items,
                        selectedIndex,
                        onItemSelection = {
                            onSegmentedSelectedIndexChange(
                                signupViewModel,
                                selectedIndex,
                                it,
                                url,
                                coroutineScope,
                                state
                            )
                        }
                    )
                }
            }
        }
    }
}

/**
 * Maps a segmented control position to a document. Position 0 loads termsConditionUrl and position
 * 1 loads privacyPolicyUrl; in both cases the position is stored in selectedIndex and state.show()
 * is launched. Any other value changes nothing and leaves the sheet closed. Example: a tap on the
 * second item passes 1, so selectedIndex becomes 1, url becomes the privacy URL and the sheet
 * expands.
 */
@OptIn(ExperimentalMaterialApi::class)
internal fun onSegmentedSelectedIndexChange(
    signupViewModel: SignupViewModel,
    selectedIndex: MutableState<Int>,
    it: Int,
    url: MutableState<String>,
    coroutineScope: CoroutineScope,
    state: ModalBottomSheetState
) {
    if (it == 0) {
        selectedIndex.value = it
        url.value = signupViewModel.termsConditionUrl
        // show is a suspend call and runs in the caller's scope. The index and url are already
        // updated by the time the animation starts, so the web view gets the new address first.
        coroutineScope.launch {
            state.show()
        }
    } else if (it == 1) {
        selectedIndex.value = it
        url.value = signupViewModel.privacyPolicyUrl
        coroutineScope.launch {
            state.show()
        }
    }
}

@Preview(name = "Light Theme")
@Composable
fun SignupPreview() {
    // The theme wrapper has no content, so SignupWidget is never composed in this preview.
    PlayVODTheme {
    }
}
