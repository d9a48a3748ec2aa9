/*
 * Renders the home screen from a HomeViewModel by keeping a local ScreenEvent that chooses between
 * an error view, a loading spinner, the widget list with a top bar, or a bare spacer. On first
 * composition it asks the model to start the "home" screen and passes a callback that writes each
 * reported event into that local state. Retries and widget-triggered refreshes make the same call
 * again. The model's UiState flow can only force the error view. In the waiting state, the model's
 * underTopBarFilter decides which widget list is shown.
 */
package com.fenvitix.playvod.ui.main.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.home.HomeFilter
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.main.components.NoNetwork
import com.fenvitix.playvod.ui.main.components.TopBar
import com.fenvitix.playvod.ui.main.widgets.WidgetContainer
import kotlinx.coroutines.launch

/**
 * triggerBottomSheet and triggerDialog are passed unchanged to every WidgetContainer.
 * refreshMainViewModel is only reached through the fallback NoNetwork branch, for example when
 * model is null and the filter check therefore sees null.
 */
@Composable
fun HomeScreen(
    model: HomeViewModel?,
    triggerBottomSheet: (@Composable (() -> Unit) -> Unit, Boolean) -> Unit,
    triggerDialog: (@Composable () -> Unit) -> Unit = {},
    refreshMainViewModel: () -> Unit = {}
) {


    // With a null model both uiState and state are null, so the error check below never fires and
    // the screen stays in WaitingEvent.
    val uiState = model?.state?.collectAsState()
    val state = uiState?.value
    // remember keeps the event across recompositions. It starts as WaitingEvent, so the widget
    // branch is drawn before the start call reports anything back.
    val screen = remember { mutableStateOf<ScreenEvent>(ScreenEvent.WaitingEvent) }
    // This runs during composition. While the collected state stays UIError, each recomposition
    // sets the error event again, even if a callback has just written a different event.
    if (state is UiState.UIError){
        screen.value = ScreenEvent.OnNetworkErrorEvent
    }

    // The constant key makes the start request run once each time this screen enters composition,
    // not on every recomposition.
    LaunchedEffect(key1 = "home") {
        model?.onScreenTriggerEvent(ScreenEvent.OnStartEvent,"home") { screenEvent -> screen.value = screenEvent }
    }
    when (screen.value) {
        ScreenEvent.OnNetworkErrorEvent -> {
            NoNetwork {
                // The retry is launched in the model's scope rather than a composition scope, so
                // it is not cancelled when this screen leaves composition.
                model?.viewModelScope?.launch {
                    model?.onScreenTriggerEvent(ScreenEvent.OnStartEvent,"home") { screenEvent ->
                        screen.value = screenEvent
                    }
                }
            }
        }

        // The Spacer and the Column are placed as siblings in the caller's layout. The column
        // fills all available space and centres the spinner.
        ScreenEvent.OnLoadingEvent -> {
            Spacer(modifier = Modifier.height(30.dp))
            Column(
                Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                CircularProgressIndicator()
            }
        }

        ScreenEvent.WaitingEvent -> {

            Column(modifier = Modifier.fillMaxWidth()){
                // Inside the named branches model is smart-cast to non-null, because a null model
                // makes the subject null and falls through to else. Genres and Categories share
                // the genres list, and Unselected uses the general list.
                when(model?.underTopBarFilter){
                    is HomeFilter.Series -> {
                        WidgetContainer(
                            model,
                            model.mutableListOfWidgetsOfSeries,
                            true,
                            triggerScreenEvent = { model.viewModelScope.launch {
                                model.onScreenTriggerEvent(ScreenEvent.OnStartEvent,"home") { screenEvent ->
                                    screen.value = screenEvent
                                }
                            }
                            },
                            triggerBottomSheet = triggerBottomSheet,
                            triggerDialog = triggerDialog
                        )
                    }

                    is HomeFilter.Movies -> {
                        WidgetContainer(
                            model,
                            model.mutableListOfMoviesWidgets,
                            true,
                            triggerScreenEvent = { model.viewModelScope.launch {
                                model.onScreenTriggerEvent(ScreenEvent.OnStartEvent,"home") { screenEvent ->
                                    screen.value = screenEvent
                                }
                            }
                            },
                            triggerBottomSheet = triggerBottomSheet,
                            triggerDialog = triggerDialog
                        )
                    }

                    is HomeFilter.Genres, is HomeFilter.Categories -> {
                        WidgetContainer(
                            model,
                            model.mutableListOfWidgetsOfGenres,
                            true,
                            triggerScreenEvent = { model.viewModelScope.launch {
                                model.onScreenTriggerEvent(ScreenEvent.OnStartEvent,"home") { screenEvent ->
                                    screen.value = screenEvent
                                }
                            }
                            },
                            triggerBottomSheet = triggerBottomSheet,
                            triggerDialog = triggerDialog
                        )
                    }

                    is HomeFilter.Unselected -> {
                        WidgetContainer(
                            model,
                            model.mutableListOfWidgets,
                            true,
                            triggerScreenEvent = { model.viewModelScope.launch {
                                model.onScreenTriggerEvent(ScreenEvent.OnStartEvent,"home") { screenEvent ->
                                    screen.value = screenEvent
                                }
                            }
                            },
                            triggerBottomSheet = triggerBottomSheet,
                            triggerDialog = triggerDialog
                        )
                    }

                    else -> {
                        NoNetwork { refreshMainViewModel() }
                    }
                }
            }

            // This second column is emitted after the widget column in the same parent, and it is
            // only drawn when the model has a navigation controller.
            Column {
                val flowUser = model?.flowUser?.collectAsState(null)
                val navigationController = model?.navigationController
                navigationController?.let {
                    // hasEverSubbed is true if the model reports it, or if credits is above zero.
                    // Missing credits count as 0, so a model returning false with null credits
                    // gives false, while 3 credits give true.
                    TopBar(
                        navController = it,
                        userCredits = flowUser?.value?.credits,
                        hasEverSubbed =  (model?.hasEverSubbed() == true || (flowUser?.value?.credits ?: 0 > 0 )),
                        switch = model?.switchInclude?.value == true,
                        onSwitch = {
                            model?.switchInclude?.let { switchInclude ->
                                val checked = switchInclude.value
                                // Flips the shared switch value. TopBar reads it back through the
                                // switch parameter on the next recomposition.
                                model?.switchInclude?.value = !checked
                            }
                        }
                    )
                }
            }

        }

        // OnStartEvent shows only a 30 dp spacer. Any other event falls to else and renders
        // nothing.
        ScreenEvent.OnStartEvent -> Spacer(modifier = Modifier.height(30.dp))

        else -> {}
    }

}
