/*
 * Builds the app's top bars on Material's TopAppBar. TopBar shows the logo and, for returning
 * subscribers with credits left, a credits badge drawn on a slanted shape. Its logo listens for a
 * gesture sequence that leads to the debug route. Two counters and a timer job are shared between
 * the long-press and tap callbacks, so the order of gestures matters. ButtonsBar flips an edit
 * flag owned by the caller, and BackTopBar shows a back icon that calls the callback it is given.
 */
package com.fenvitix.playvod.ui.main.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.fenvitix.playvod.R
import com.fenvitix.playvod.utils.disableRtl
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun TopBar(
    navController: NavController,
    modifier: Modifier = Modifier,
    userCredits: Int?,
    switch: Boolean,
    onSwitch: (Boolean) -> Unit,
    hasEverSubbed: Boolean
) {
    // Counts taps, but only those made after the third long press. The timer never resets it; only
    // a successful navigation does.
    val tapCount = remember { mutableStateOf(0) }
    // Counts long presses. The 5-second job clears it unless it has reached 3.
    val longPressCount = remember { mutableStateOf(0) }
    // Holds the pending reset timer. Each long press cancels and replaces it, so only the latest
    // long press starts the 5-second window.
    var job by remember { mutableStateOf<Job?>(null) }
    val coroutineScope = rememberCoroutineScope()
    val haptic = LocalHapticFeedback.current
    val backgroundColor = MaterialTheme.colors.background
    TopAppBar(
        title = {
            Image(
                painter = painterResource(id = R.drawable.topbar_logo),
                contentDescription = null,
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        testTagsAsResourceId = true
                    }
                    .testTag("home-header-logo")
                    .height(30.dp)
                    .pointerInput(Unit) {
                        // Hidden debug screen: 3+ long presses followed by 15+ taps on the logo
                        detectTapGestures(
                            onLongPress = {
                                if (longPressCount.value >= 3 && tapCount.value >= 15) {
                                    // This opens only on the gesture after both thresholds are
                                    // met. For example, after 3 long presses and 15 counted taps,
                                    // tapCount is 15, and the next long press or tap navigates.
                                    navController.navigate(NavigationItem.DebugView.route) {}
                                    // The counters reset here, but the increment below still runs,
                                    // so navigating from a long press leaves longPressCount at 1.
                                    longPressCount.value = 0
                                    tapCount.value = 0
                                }
                                longPressCount.value += 1
                                job?.cancel()
                                job = coroutineScope.launch {
                                    // If a fifth second passes after the latest long press and the
                                    // count is still 1 or 2, the sequence starts over. Once it
                                    // reaches 3, it stays there until navigation.
                                    delay(5000)
                                    if (longPressCount.value >= 3) {
                                        return@launch
                                    } else {
                                        longPressCount.value = 0
                                    }
                                }
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)

                            },
                            onTap = {
                                if (longPressCount.value >= 3 && tapCount.value >= 15) {
                                    // After this reset, longPressCount is 0, so the check below
                                    // does not count the tap that triggered navigation.
                                    navController.navigate(NavigationItem.DebugView.route) {}
                                    longPressCount.value = 0
                                    tapCount.value = 0

                                }
                                if (longPressCount.value >= 3) {
                                    // Taps made before the third long press are ignored, so taps
                                    // and long presses cannot be mixed in any order.
                                    tapCount.value += 1
                                }
                            }
                        )
                    }
            )
        },
        modifier = modifier,
        navigationIcon = null,
        actions = {
            if (userCredits != null && hasEverSubbed && userCredits > 0) {
                // The badge appears only when credits are known and above zero and hasEverSubbed
                // is true; with zero or null credits, the actions slot stays empty.
                val secondaryColor = MaterialTheme.colors.primaryVariant
                Box(
                    modifier = Modifier.disableRtl()
                        .drawBehind {
                            // Outlines a shape along the right, bottom and top edges whose left
                            // side slants from the bottom-left corner up to the top edge, a
                            // fraction of the width in. drawPath with a fill closes the outline
                            // when it paints it.
                            val path = Path().apply {
                                moveTo(size.width / 6, 0f)
                                lineTo(size.width, 0f)
                                lineTo(size.width, size.height)
                                lineTo(0f, size.height)
                                lineTo(size.width / 5, 0f)
                            }
                            // The colour is read outside drawBehind because the draw lambda is not
                            // composable and cannot read MaterialTheme.
                            drawPath(path, color = secondaryColor)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    Column(
                        modifier = Modifier.padding(start = 8.dp, top = 4.dp, end = 4.dp, bottom = 4.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            modifier = Modifier
                                .disableRtl().semantics {
                                    testTagsAsResourceId = true
                                }
                                .testTag("user-credits"),
                            text = "$userCredits",
                            color = MaterialTheme.colors.primary,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,

                            style = MaterialTheme.typography.body1
                        )
                        Text(
                            modifier = Modifier.disableRtl(),
                            text = stringResource(id = R.string.CREDITS_LABEL),
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
            }

        },
        backgroundColor = backgroundColor.copy(alpha = 0.8f),
        elevation = 4.dp,
    )
}


/**
 * Shows a single text button that toggles the caller's MutableState<Boolean>. The label shows
 * CANCEL_DOWNLOAD while the flag is true and EDIT while it is false, and the button shows no text
 * and ignores clicks when editing is disabled.
 */
@Composable
fun ButtonsBar(
    editState: MutableState<Boolean>,
    editEnabled: Boolean
) {
    // The editState remember has no keys, so it is taken from the first composition only. A later
    // editState instance passed in is not picked up; isEditEnabled follows editEnabled.
    val checkedState = remember {
        editState

    }
    // Keyed on editEnabled, so a new value replaces the remembered one on the next recomposition.
    val isEditEnabled = remember(editEnabled) {
        editEnabled

    }
    TopAppBar(
        title = { },
        modifier = Modifier,
        navigationIcon = {
        },
        actions = {

            TextButton(
                onClick = {
                    if (isEditEnabled) {
                        // Writing through the shared MutableState recomposes both this bar and any
                        // caller reading the same state.
                        checkedState.value = !checkedState.value
                    }
                },
                content = {
                    if (isEditEnabled) {
                        // The label comes from the same state the click flips, so it always names
                        // the action the next click will take.
                        if (checkedState.value) {
                            Text(
                                text = stringResource(id = R.string.CANCEL_DOWNLOAD),
                                color = MaterialTheme.colors.primaryVariant,
                                style = MaterialTheme.typography.body2
                            )

                        } else {
                            Text(
                                text = stringResource(id = R.string.EDIT),
                                color = MaterialTheme.colors.primaryVariant,
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                },
            )
        },
        backgroundColor = Color.Transparent

    )
}

/**
 * Shows a back icon whose click runs onClick. Navigation is left to the caller.
 */
@Composable
fun BackTopBar(
    testTag: String?,
    contentPaddingValues: PaddingValues = PaddingValues(
        start = 16.dp,
        top = 8.dp,
        end = 16.dp,
        bottom = 0.dp
    ),
    onClick: () -> Unit,

    ) {
    // Read here, in composable scope; the bar then uses it at 0.8 alpha so content under it shows
    // faintly.
    val backgroundColor = MaterialTheme.colors.background
    TopAppBar(
        title = { },
        modifier = Modifier,
        navigationIcon = {
            Icon(
                imageVector = ImageVector.vectorResource(id = R.drawable.button_back),
                contentDescription = "back",
                modifier = Modifier
                    .semantics(mergeDescendants = false) {
                        // Exposes the test tag as a resource id so UI automation can find the icon
                        // by that id.
                        testTagsAsResourceId = true
                    }
                    .testTag(testTag ?: "").clickable {
                        onClick()
                    }
                    .padding(contentPaddingValues)

            )
        },
        actions = {},
        backgroundColor = backgroundColor.copy(alpha = 0.8f),

        )
}
