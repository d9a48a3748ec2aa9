/*
 * Hosts the app's single activity. It reads launch intent data, stores a debug country override,
 * handles incoming dynamic links that carry a tracking id and an auth token, and then builds the
 * Compose UI. The UI is driven by the view model's currentSetupEvent, which Crossfade switches
 * between the main screen, a network-error screen, a logo loading screen and a short start step.
 * An error state rewrites that event before the Crossfade reads it. Lifecycle callbacks report
 * their state names to DebugEvents and report foreground and background changes to the tracker,
 * and onResume refreshes the user.
 */
package com.fenvitix.playvod.ui.main

import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.compose.rememberNavController
import com.fenvitix.playvod.R
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.theme.PlayVODTheme
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.main.components.NoNetwork
import com.fenvitix.playvod.viewmodels.MainViewModel
import com.fenvitix.playvod.viewmodels.MyViewModelFactory
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.synelin.playermanager.managers.DownloadManager
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.logger.logs.DebugEvents
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// At the top level of your kotlin file:
const val USER_PREFERENCES_NAME = "user_preferences"

/**
 * The delegate creates a single Preferences DataStore per process under USER_PREFERENCES_NAME, so
 * every Context receiver reaches the same store.
 */
val Context.dataStore : DataStore<Preferences> by preferencesDataStore(
    name = USER_PREFERENCES_NAME
)

@Preview(showBackground = true)
@Composable
@Suppress("UNUSED")
fun DefaultPreview() {
    PlayVODTheme {

    }
}

class MainActivity : AppCompatActivity() {

    /**
     * The lambda given to the factory runs any function it receives against this activity
     * instance.
     */
    private val viewModel: MainViewModel by viewModels {
        MyViewModelFactory(application) { functionWithActivity ->
            functionWithActivity(this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to be called before super.onCreate so the splash theme is
        // applied before the window is set up.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        applicaitonserviceInit()
        val ctx = this
        val dataStore = SecurePrefsDataStore(ctx)
        val deepLinkCountry = intent.data?.getQueryParameter("")
        Log.d(
            "MainActivity Intent ",
            intent.data?.toString()
        )
        val debugCountry = intent.extras?.getString("DEBUG_COUNTRY_CODE")
        Log.d("MainActivity Intent ", "country received from intent ${debugCountry ?: "null"}")
        // A DEBUG_COUNTRY_CODE extra is written to the secure prefs store on the IO dispatcher.
        // The write is tied to lifecycleScope, so it is cancelled if the activity is destroyed
        // first.
        debugCountry?.let {

            lifecycleScope.launch(Dispatchers.IO) {
                Log.d(
                    "MainActivity Intent ",
                    "setting forced country ${debugCountry}"
                )
                dataStore.setDebugCountry(it)
            }
        }
        // The lookup is asynchronous, and listeners registered with this activity are removed when
        // it stops. A link is used only when it has snp_csid. The id is set on the tracker first,
        // and only after that is an authtoken, if present, used to log in. A link with a token but
        // no id is therefore ignored.
        Firebase.dynamicLinks
            .getDynamicLink(intent)
            .addOnSuccessListener(this) { pendingDynamicLinkData ->
                var deepLink: Uri? = null
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.link
                    val uuid = deepLink?.getQueryParameter("snp_csid")
                    val authToken = deepLink?.getQueryParameter("authtoken")

                    if (uuid != null) {
                        Log.d("MainActivity uuid ", uuid)
                        try {
                            SnowPlowTracker.setUUID(uuid)
                            authToken?.let { authToken ->
                                viewModel.userAuthTokenLogin(authToken)
                            }
                        } catch (e: Exception) {
                            // Failures from setting the id or starting the login are only logged,
                            // so a bad link does not stop startup.
                            Log.e("MainActivity Intent ", "dynamic link handling failed", e)
                        }

                    }
                }
            }
            .addOnFailureListener(this) { e -> Log.w("MainActivity Intent ", "getDynamicLink:onFailure", e) }

        setContent {
            val dataStore = SecurePrefsDataStore(applicationContext)
            // The value is null until the first preferences value arrives. The network-error
            // branch uses that null to tell whether stored user data exists.
            val encodedPrefUi = dataStore.userPreferencesFlow.collectAsState(null)
            var forcedSplashScreenDelay = false
            LaunchedEffect("splash") {
                forcedSplashScreenDelay = true
            }
            val navController = rememberNavController()
            // The controller is reassigned on every recomposition, so the view model always holds
            // the current one.
            viewModel.navigationController = navController

            val state = viewModel.state.collectAsState().value
            val currentSetupEvent = viewModel.currentSetupEvent
            // A UIError whose message is SERVICE_UNAVAILABLE shows the logo screen, and any other
            // error shows the network-error event. Because this runs during composition, it is
            // applied again on each recomposition while the state stays an error.
            if(state is UiState.UIError){
                currentSetupEvent.value = if(state.error.message == UiState.SERVICE_UNAVAILABLE){
                    ScreenEvent.OnLoadingEvent
                } else {
                    ScreenEvent.OnNetworkErrorEvent
                }
            }
            val systemUiController = rememberSystemUiController()
            // The splash screen checks this condition repeatedly and is dismissed as soon as the
            // event is no longer WaitingEvent or the flag is false.
            splashScreen.setKeepOnScreenCondition {
                currentSetupEvent.value == ScreenEvent.WaitingEvent && forcedSplashScreenDelay
            }
            PlayVODTheme {
                systemUiController.setSystemBarsColor(
                    color = MaterialTheme.colors.background
                )
                val infiniteTransition = rememberInfiniteTransition()

            // Each change of the event fades between screens over 1000 ms.
            Crossfade(
                targetState = currentSetupEvent.value,
                animationSpec = tween(durationMillis = 1000), label = "mainScaffold"
            ) { event ->
                when (event) {
                    ScreenEvent.WaitingEvent -> {
                        Surface(
                            modifier = Modifier.fillMaxSize(),
                            color = MaterialTheme.colors.background
                        ) {
                            // The key is constant, so the effect runs once each time this branch
                            // enters composition. It starts again only after the branch has left
                            // composition and come back.
                            LaunchedEffect("fetchDownloadDeliveryList") {

                                fetchDownloadDeliveryList(viewModel)
                            }
                            // The main screen opens at "Home". Its callback lets individual
                            // screens lock or free the rotation.
                            MainScreen(
                                viewModel.state,
                                viewModel,
                                "Home",
                                navController
                            ) {
                                fixRotationForScreen(it)
                            }
                        }
                    }
                    ScreenEvent.OnNetworkErrorEvent -> {
                        // When stored preferences exist, an offline user still gets the main
                        // screen, opened at "downloads". Without them, NoNetwork offers a reload
                        // that runs initMainViewModel again.
                        if (encodedPrefUi.value != null) {
                            Surface(
                                modifier = Modifier.fillMaxSize(),
                                color = MaterialTheme.colors.background
                            ) {
                                MainScreen(
                                    viewModel.state,
                                    viewModel,
                                    "downloads",
                                    navController
                                ) {
                                    fixRotationForScreen(it)
                                }
                            }
                        } else {
                            NoNetwork(onReload = {
                                viewModel.initMainViewModel()
                            })
                        }
                    }
                    // This step renders nothing. It hands the nav controller to the home view
                    // model and moves straight to WaitingEvent, so the main screen follows.
                    ScreenEvent.OnStartEvent -> {
                        viewModel.homeViewModel?.navigationController = navController
                        currentSetupEvent.value = ScreenEvent.WaitingEvent
                    }
                    ScreenEvent.OnLoadingEvent -> {
                        Column(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(color = MaterialTheme.colors.background),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.logo_baseline),
                                contentDescription = "",
                                modifier = Modifier.fillMaxWidth(0.8f)
                            )
                        }
                    }
                    else -> {

                    }
                }
            }
            }
        }

        DebugEvents.sendStateEvent("CREATE")

        DownloadManager.setup(ctx)
    }


    private fun applicaitonserviceInit() {

    }

    // Saves a local delivery list entry for every download that has none yet
    suspend fun fetchDownloadDeliveryList(viewModel: MainViewModel) {
        // A delivery entry matches a download when the string form of its contentId equals the
        // download id. Ids that are not integers are skipped because the save takes an Int. For
        // example, id "42" with no entry whose contentId is 42 leads to localDeliveryListSave(42),
        // while id "abc" is never saved. A null delivery list counts as having no entries. The
        // save callback is empty, so its result is not used.
        var downloadlist = DownloadManager.getDownloads()

        var deliveryList = viewModel.downloadViewModel.downloadDeliveryList
        downloadlist.forEach { download ->
            var deliveryListById = deliveryList?.filter { it.contentId.toString() == download.id}
            if((deliveryListById == null || deliveryListById.size == 0) && download.id.toIntOrNull() != null){
                viewModel.userRepository.localDeliveryListSave(download.id.toInt()){

                }
            }
        }


    }

    // locks the screen to portrait when onlyPortrait is true, otherwise follows the sensor
    fun fixRotationForScreen(onlyPortrait: Boolean) {
        // SENSOR_PORTRAIT allows both portrait orientations, and FULL_SENSOR allows all four.
        requestedOrientation =
            if (onlyPortrait) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT   else ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        // SYSTEM_UI_FLAG_VISIBLE has no bits set, so assigning it clears any hide or fullscreen
        // flags set earlier.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }



    override fun onPause() {
        super.onPause()
        DebugEvents.sendStateEvent("PAUSE")
        // Background is reported on pause rather than on stop, so a dialog or a split-screen
        // change also counts as going to the background.
        SnowPlowTracker.trackBackground()

    }

    override fun onStop() {
        super.onStop()
        DebugEvents.sendStateEvent("STOP")
    }

    override fun onResume() {
        super.onResume()
        DebugEvents.sendStateEvent("RESUME")
        // The refresh runs in viewModelScope, so it is not cancelled when this activity instance
        // is destroyed. When homeViewModel is null nothing is refreshed. Exceptions are logged and
        // also sent as debug events.
        viewModel.viewModelScope.launch {

            try {
                viewModel.homeViewModel?.refreshUser() {}
            } catch (e: Exception) {
                Log.e("MainActivity resum", e.message + " homeviewmodel not initialized")
                DebugEvents.sendDebugEvent(e.message + " homeviewmodel not initialized")
            }
        }

        SnowPlowTracker.trackForeground()

    }

    override fun onRestart() {
        super.onRestart()
        DebugEvents.sendStateEvent("RESTART")
    }

    override fun onDestroy() {
        super.onDestroy()

        DebugEvents.sendStateEvent("DESTROY")
    }
}
