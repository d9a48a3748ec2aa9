/*
 * Builds the app's root screen: a modal bottom sheet wraps a scaffold that holds the bottom
 * navigation bar, a snackbar host and the navigation host. Child screens fill two remembered slots
 * through callbacks. onPlayerModeChange sets the sheet content and toggles the sheet, and
 * setContentDialogLayout sets a full-screen dialog that is drawn above everything else. An error
 * state shows a snackbar. A success state shows the onboarding dialog, which can put the
 * authentication dialog into the dialog slot.
 */
package com.fenvitix.playvod.ui.main

import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.SnackbarHost
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material.rememberScaffoldState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cancel
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.loginsignup.FullScreenAuthenticationDialog
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.navigation.BottomNavigationBar
import com.fenvitix.playvod.ui.navigation.MainScreenNavigationSetup
import com.fenvitix.playvod.ui.onboarding.OnboardingDialog
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.synelin.playvod.logger.logs.DebugEvents
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Needs the Material experimental opt-in for ModalBottomSheetLayout and its state.
 * navigationController is shared by the bottom bar and the navigation host, so both always see the
 * same back stack.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun MainScreen(
    uiState: StateFlow<UiState>,
    mainViewModel: MainViewModel,
    startDestination: String,
    navigationController: NavHostController,
    fixRotationForScreen: (Boolean) -> Unit
) {

    val scaffoldState = rememberScaffoldState()

    // This recomposes on each emission. currentState is a snapshot, so the smart casts below hold
    // within one composition.
    val currentState = uiState.collectAsState().value

    // The saved flag is read only on first composition. Saving a new value later does not change
    // this state by itself.
    val showOnBoarding = remember {
        mutableStateOf(mainViewModel.showOnBoardingSaved)
    }
    // The dialog slot starts as an empty lambda, which draws nothing until a screen or the
    // onboarding flow fills it.
    val contentDialogLayout = remember {
        mutableStateOf<@Composable () -> Unit>({ })
    }
    // This runs on every recomposition, so a logged-in user never sees onboarding, whatever the
    // saved flag says.
    if (mainViewModel.isUserLogged())
        showOnBoarding.value = false

    val context = LocalContext.current
    val applicationContext = context.applicationContext
    if (currentState is UiState.UIError) {
        // The key is constant, so the snackbar starts only when this branch enters composition. A
        // second error emitted while still in UIError does not show again. The result of
        // showSnackbar is ignored, so the "retry" action only dismisses it.
        LaunchedEffect(key1 = "Error Snackbar",
            block = {
                scaffoldState.snackbarHostState.showSnackbar("Error: ${currentState.error.message}", "retry")
            })
    }
    val coroutineScope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .padding(0.dp)
            .fillMaxSize()
            .background(MaterialTheme.colors.background),
        contentAlignment = Alignment.TopStart
    ) {
        // confirmValueChange rejects HalfExpanded and skipHalfExpanded is true, so the sheet only
        // moves between Hidden and Expanded.
        val modalSheetState = rememberModalBottomSheetState(
            initialValue = ModalBottomSheetValue.Hidden,
            confirmValueChange = {
                it != ModalBottomSheetValue.HalfExpanded
            },
            skipHalfExpanded = true
        )

        // Logs the sheet value on each recomposition of this Box. All three branches write the
        // same message.
        when (modalSheetState.currentValue) {
            ModalBottomSheetValue.Expanded -> Log.d(
                "MainScreen",
                "ModalSheet: ${modalSheetState.currentValue} "
            )

            ModalBottomSheetValue.HalfExpanded -> Log.d(
                "MainScreen",
                "ModalSheet: ${modalSheetState.currentValue} "
            )

            ModalBottomSheetValue.Hidden -> Log.d(
                "MainScreen",
                "ModalSheet: ${modalSheetState.currentValue} "
            )
        }

        // The sheet content slot is a composable that receives a close callback, so content can
        // dismiss the sheet itself.
        val contentModalBottomSheetLayout = remember {
            mutableStateOf<@Composable (() -> Unit) -> Unit>(
                { }
            )
        }
        // Both top corners are 0.dp and the bottom corners take their 0.dp defaults, so the sheet
        // is drawn square.
        val shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp
        )

        ModalBottomSheetLayout(
            sheetContent = {
                Box(
                    modifier = Modifier
                        .background(MaterialTheme.colors.background)
                        .fillMaxSize()
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(start = 8.dp, top = 32.dp, end = 8.dp, bottom = 8.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The content is cleared before hide() is called, so the sheet is already
                        // empty while it animates down.
                        contentModalBottomSheetLayout.value {
                            coroutineScope.launch {
                                contentModalBottomSheetLayout.value = {}
                                modalSheetState.hide()
                            }
                        }
                    }
                    // This bar is drawn over the bottom of the column. Its gradient fades from
                    // transparent into the background, so content underneath fades out behind the
                    // close icon.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .background(
                                brush = Brush.verticalGradient(
                                    listOf(
                                        Color.Transparent,
                                        MaterialTheme.colors.background,
                                        MaterialTheme.colors.background,
                                        MaterialTheme.colors.background,
                                    )
                                )
                            )
                            .padding(24.dp)
                            .fillMaxWidth(),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        Icon(
                            modifier = Modifier
                                .size(35.dp)
                                .clickable {
                                    // Does the same as the content's own close callback: it clears
                                    // the slot and then hides the sheet.
                                    coroutineScope.launch {
                                        contentModalBottomSheetLayout.value = {}
                                        modalSheetState.hide()
                                    }
                                },
                            imageVector = Icons.Filled.Cancel,
                            contentDescription = "Close"
                        )
                    }
                }
            },
            modifier = Modifier,
            sheetState = modalSheetState,
            sheetShape = shape
        ) {
            Scaffold(
                modifier = Modifier,
                scaffoldState = scaffoldState,
                bottomBar = {
                    BottomNavigationBar(modifier = Modifier, navigationController)
                },
                snackbarHost = {
                    SnackbarHost(scaffoldState.snackbarHostState)
                },
                content = {
                    BackHandler(modalSheetState.isVisible) {
                        // The back handler is enabled only while the sheet is visible, so back
                        // presses otherwise reach navigation. Unlike the close button, it leaves
                        // the sheet content in place.
                        coroutineScope.launch {
                            modalSheetState.hide()
                        }
                    }
                    Box(modifier = Modifier) {

                        // Scaffold padding goes to the navigation host so screens are not drawn
                        // under the bottom bar.
                        MainScreenNavigationSetup(navigationController,
                            mainViewModel,
                            mainViewModel.debugViewModel,
                            fixRotationForScreen, modifier = Modifier.padding(it),
                            startDestination = startDestination,
                            onPlayerModeChange = { content, _ ->
                                contentModalBottomSheetLayout.value = content
                                coroutineScope.launch {
                                    // The content is replaced before the toggle. If the sheet is
                                    // open when a screen sends new content, the sheet swaps its
                                    // content and then closes instead of staying open.
                                    if (modalSheetState.isVisible)
                                        modalSheetState.hide()
                                    else
                                        modalSheetState.show()
                                }
                            }, setContentDialogLayout = {
                                contentDialogLayout.value = it
                            })

                    }
                }
            )
        }
        // This is called after ModalBottomSheetLayout inside the same Box, so any dialog draws
        // above the sheet and the scaffold.
        contentDialogLayout.value()
        if (currentState is UiState.UISuccess) {
            // A missing homeViewModel counts as not DCB.
            val isUserServiceDcb = mainViewModel.homeViewModel?.isUserServiceDCB() ?: false
            OnboardingDialog(showOnBoarding, {
                // This state is not remembered. A fresh isOpen is made on each trigger and lives
                // only as long as the lambda in the dialog slot that captures it.
                val isOpen = mutableStateOf(true)
                DebugEvents.sendInteractionEvent("authenticationDialog", "triggered")
                contentDialogLayout.value = {
                    if (!isOpen.value) {
                        // Once the dialog reports closed, this effect sends the "closed" event one
                        // time while the lambda stays in the slot.
                        LaunchedEffect(Unit) {
                            DebugEvents.sendInteractionEvent("authenticationDialog", "closed")
                        }
                    }
                    FullScreenAuthenticationDialog(
                        isOpen = isOpen,
                        viewModel = mainViewModel.authenticatorViewModel,
                        onCancel = fun() {
                            // Cancel only saves the flag through homeViewModel. It does not change
                            // showOnBoarding here.
                            mainViewModel.homeViewModel?.saveShowOnBoardingSaved(false)
                        },
                        onLogin = {
                            mainViewModel.homeViewModel?.navigationController?.navigate(NavigationItem.Home.route)
                        })
                }
            }, {
                // Dismissing onboarding saves the flag through mainViewModel, whereas
                // authentication cancel goes through homeViewModel.
                mainViewModel.saveShowOnBoardingSaved(false)
            }, isUserServiceDcb)
        }
    }
}

/**
 * Pops back to the graph's start destination, saves that state and restores it on return. If the
 * graph has no start route, no popUpTo is applied.
 */
private fun NavOptionsBuilder.handleDefaultBackStack(navController: NavController) {
    navController.graph.startDestinationRoute?.let { route ->
        popUpTo(route) {
            saveState = true
        }
    }
    // This avoids stacking a second copy of a destination that is already on top.
    launchSingleTop = true
    restoreState = true
}
