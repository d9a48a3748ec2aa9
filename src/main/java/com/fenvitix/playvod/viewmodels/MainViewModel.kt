/*
 * Boots the app and holds the data that its screens share. Construction runs initMainViewModel,
 * which starts two coroutines in viewModelScope. One builds the download view model. The other
 * runs setup in order: it loads the smart configuration, configures GalaxyService, applies the
 * language, fetches the rubric list, sorts rubrics into home, menu, movies, free, suggestion and
 * series groups, and loads suggestion content. It then signals the UI to start and builds the
 * child view models from those results. A failed step records a UIError in mutableState and setup
 * carries on, so later steps must cope with null configuration or rubric data.
 */
package com.fenvitix.playvod.viewmodels

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController

import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.home.DownloadViewModel
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.fenvitix.playvod.ui.loginsignup.AuthenticatorViewModel
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.ui.main.zoom.SettingsViewModel
import com.fenvitix.playvod.user.UserLoginToken
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.SmartConfig
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.datasource.dvpass4m.Dvpass4MerchantRepository
import com.synelin.playvod.datasource.starzplayrepository.StarzPlayRepository
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.virgowatchrepository.SmartVideoRepository

import io.ktor.http.Url

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * Main ViewModel shared by the app screens
 * App init:
 *      - Get the smartconfig
 *      - Parse the smartconfig and get the base value [appConfiguration]
 *      - Get rubric List : get the rubric list from the galaxy endpoint, and the content of the suggestion category
 *      - Init [authenticatorViewModel] (user auth handling), [settingsViewModel], [debugViewModel] and [homeViewModel]
 * When init is done, [currentSetupEvent] is set to [ScreenEvent.OnStartEvent]
 *
 * */

@SuppressLint("StaticFieldLeak") /// the ViewModel is set with the application so it can't leak
class MainViewModel(
    val application: Context,
    private val activityProvider: (((Activity) -> Unit) -> Unit)
) : ViewModel() {

    /**
     * A single encrypted preferences store, passed to every repository and child view model so
     * they all read and write the same settings.
     */
    private val securePrefsDataStore = SecurePrefsDataStore(application)

    /**
     * This field and the rubric fields below are filled by the setup coroutine. They stay null
     * until it reaches them, or for good if the configuration or rubric request fails on the first
     * run.
     */
    var appConfiguration: Config? = null
    var rubricFullList: RubricListDTO? = null
    var homeRubricList: MutableList<RubricListDTO.RubricModel>? = null
    var menuRubricList: List<RubricListDTO.RubricModel>? = null
    var moviesRubricList: List<RubricListDTO.RubricModel>? = null
    var freeRubricId: RubricListDTO.RubricModel? = null
    var seriesList: List<MediaDTO>? = null
    private val smartVideoRepository = SmartVideoRepository(securePrefsDataStore)
    private val dvpass4MerchantRepository = Dvpass4MerchantRepository(securePrefsDataStore)
    /**
     * Assigned near the end of setup; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authenticatorViewModel: AuthenticatorViewModel
    /**
     * Assigned in its own coroutine and never assigned if the DownloadViewModel constructor
     * throws.
     */
    lateinit var downloadViewModel: DownloadViewModel
    /**
     * Nullable because settings, billing, debug and home view models are only built when a
     * configuration was loaded.
     */
    var settingsViewModel: SettingsViewModel? = null
    var billingViewModel: BillingViewModel? = null
    var debugViewModel: DebugViewModel? = null
    var homeViewModel: HomeViewModel? = null
    /**
     * Starts at UISuccess; any failing setup step overwrites it with UIError, and no later step
     * resets it, so one error persists until initMainViewModel runs again.
     */
    internal val mutableState: MutableStateFlow<UiState> =
        MutableStateFlow(UiState.UISuccess)
    /**
     * Compose state that stays OnLoadingEvent until the setup coroutine has built the rubric and
     * suggestion data.
     */
    val currentSetupEvent = mutableStateOf<ScreenEvent>(ScreenEvent.OnLoadingEvent)
    /// Global state
    val state = mutableState.asStateFlow()
    private var languageToBeSet = true
    /**
     * Decoder that skips JSON keys the target class does not declare instead of failing.
     */
    val json = Json { ignoreUnknownKeys = true }

    /**
     * The page counter (starting at 1) and the suggestion list. This same Pair instance is handed
     * to HomeViewModel, so setup refills it in place rather than replacing it.
     */
    @SuppressLint("MutableCollectionMutableState")
    var suggestionList: Pair<MutableIntState, SnapshotStateList<MediaDTO>> =
        Pair(
            mutableIntStateOf(1),
            mutableStateListOf()
        )
    /**
     * Must be assigned from outside before navigateToZoom is called.
     */
    lateinit var navigationController: NavHostController
    /**
     * Created in the setup coroutine right after the configuration request, whether or not that
     * request succeeded.
     */
    lateinit var userRepository: UserRepository

    /**
     * Setup starts as soon as the view model is constructed.
     */
    init {
        initMainViewModel()
    }

    /**
     * Login status comes from the shared preferences store, so it reflects whatever the
     * repositories last saved there.
     */
    fun isUserLogged(): Boolean {
        return Utils.isUserLogged(securePrefsDataStore)
    }

    /**
     * Read from the store on every access, not cached.
     */
    val showOnBoardingSaved: Boolean get() {
        return securePrefsDataStore.showOnBoarding
    }

    fun saveShowOnBoardingSaved(value: Boolean) {
        securePrefsDataStore.saveShowOnBoarding(value = value)
    }

    /**
     * A stored value of "automatic" maps to null, so callers fall back to the configured country.
     * "FR" returns "FR", and a missing stored value also returns null.
     */
    fun getCountry(): String? {
        val debugCountry = securePrefsDataStore.debugCountryString
        return when (debugCountry == "automatic") {
            true -> null
            else -> debugCountry
        }
    }

    /**
     * The configured campaign ID, null until a configuration has loaded.
     */
    val serviceId: Long? get() {
        return appConfiguration?.galaxy?.campaignID
    }

    /**
     * Public, so it can be called again to retry. A rerun relaunches both coroutines, reassigns
     * the child view models, and keeps any earlier configuration if the new fetch returns nothing.
     */
    fun initMainViewModel() {
        // Each run starts without error, as the first one does; its own failures set it again.
        mutableState.value = UiState.UISuccess
        /// Init download list ViewModel
        viewModelScope.launch {
            try {
                // Built inside a coroutine; a failure is reported with the same error message as
                // the configuration steps.
                downloadViewModel = DownloadViewModel(securePrefsDataStore)
            } catch (e: Exception) {
                mutableState.value = UiState.UIError(Error("smartconfig init error"))
            }
        }
        /// Get smartconfig with smartconfig library, Parse also the Config value
        currentSetupEvent.value = ScreenEvent.OnLoadingEvent
        // These steps run sequentially in one coroutine, and each step reads fields that earlier
        // steps assigned.
        viewModelScope.launch {
            // Uses the stored configuration version, or "5" when nothing is stored.
            val smartConfigVersion
                = securePrefsDataStore.smartconfigVersion?.toString() ?: "5"
            // The library must be configured before the fetch below.
            SmartConfig.configure { smartConfigSetup(this@MainViewModel, smartVersion = smartConfigVersion) }

            try {
                // Returns the configuration and the country list as a pair. GalaxyService is only
                // configured when the configuration is non-null.
                val smartConfigSetup = SmartConfig.getSmartConfigurationAndCountryList()
                smartConfigSetup.first?.let {
                    appConfiguration = it
                    GalaxyService.configure {
                        galaxyConfigSetup(it)
                    }
                }
                // The country list is saved even when the configuration half of the pair is null.
                securePrefsDataStore.setDebugListCountry(smartConfigSetup.second)
            } catch (e: Exception) {
                // Setup continues after this error, with appConfiguration null on a first run.
                mutableState.value = UiState.UIError(Error("smartconfig init error"))
            }
            /// set value defined in the smartconfig
            userRepository = UserRepository(
                securePrefsDataStore = securePrefsDataStore,
                smartConfig = appConfiguration)

            Log.d("updateConfiguration", "retrieved: ${appConfiguration?.galaxy?.countryCode
                    .toString()}, ${appConfiguration?.packageName}")

            /// language logic setup
            var languageCodeString: String? = null
            // The language block runs only when a configuration exists and lists language codes; a
            // null configuration also yields true from isNullOrEmpty.
            if (appConfiguration?.languageCodes.isNullOrEmpty() == false) {
                languageCodeString =
                    securePrefsDataStore.languageCodeString
                appConfiguration?.let {
                    // Resolves the language from the configuration and the stored choice, then
                    // saves the result back to the store.
                    val languageCode =
                        Utils.languageCodeLogic(it, languageCodeString)
                    languageCode?.let {
                        securePrefsDataStore.setLanguageCode(it)
                    }
                }
                /// apply the language selected from the smartconfig
                appConfiguration?.let {
                    // Recomputes the language with the same stored value read above, then applies
                    // it with the debug country if set, else the configured country.
                    val languageCodeLogic =
                        Utils.languageCodeLogic(it, languageCodeString)

                    languageCodeLogic?.let {
                        Utils.setLocale(application, it, getCountry() ?: appConfiguration!!.galaxy!!.countryCode!!)
                    }
                }
            }
            /// Get rubric list
            try {
                // Requests all rubrics as one page of up to 1000 items. The language argument is
                // recomputed from the store, which may have just been updated above.
                rubricFullList = GalaxyService.getRubricListFor(
                    campaignId = appConfiguration?.galaxy?.campaignID?.toInt(),
                    languageCode = appConfiguration?.let {
                        Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                    },
                    countryCode = appConfiguration?.galaxy?.countryCode,
                    itemsPerPage = 1000,
                    page = 1
                )
            } catch (e: Exception) {
                // On failure, rubricFullList keeps its previous value (null on the first run), so
                // every rubric group below comes out null.
                mutableState.value = UiState.UIError(Error("smartconfig init error"))

            }
            /// Create home rubric Lists
            val freeId = appConfiguration?.galaxy?.rubrics?.firstOrNull { it.name == "free" }?.id
            val rubricList = rubricFullList?.data?.rubricList

            /// Fetching free rubric, by the id of the configured "free" rubric
            freeRubricId = rubricList?.firstOrNull { freeRubric -> freeRubric.rubricId == freeId }

            /// Fetching home rubric children, by the configured "home" rubric
            val homeRubricId = appConfiguration?.galaxy?.rubrics?.firstOrNull { it.name == "home" }
            // Home shows the direct children of the configured home rubric.
            homeRubricList =
                rubricList?.filter { it.parentRubricId == homeRubricId?.id }?.toMutableList()
            // The free rubric is put first, so home children [A, B] become [free, A, B].
            freeRubricId?.let {it1 ->
                homeRubricList?.add(0, it1)
            }


            val rubricId = appConfiguration?.galaxy?.rubrics?.firstOrNull { it.name == "movies" }?.id
            val moviesRubric = rubricList?.firstOrNull { rubric -> rubric.rubricId == rubricId }
            // Movies shows the direct children of the configured movies rubric, found by its
            // model's rubricId.
            moviesRubricList =
                rubricList?.filter { it.parentRubricId == moviesRubric?.rubricId }
            moviesRubric?.let {
                // An entry is only added when absent, so a rerun keeps the existing entry and its
                // page counter instead of resetting it to page 1.
                if (DataManager.mutableMapOfRubricAndRubrics[it] == null) {
                    DataManager.mutableMapOfRubricAndRubrics[it] = Pair(
                        mutableIntStateOf(1), moviesRubricList.orEmpty().toMutableStateList()
                    )
                }
            }

            val menuId = appConfiguration?.galaxy?.rubrics?.firstOrNull { it.name == "menu" }?.id
            // Menu children are filtered by the configured ID directly, while the menu model is
            // looked up separately for use as the map key.
            menuRubricList =
                rubricList?.filter { it.parentRubricId == menuId }
            val menuRubric = rubricList?.firstOrNull { rubric -> menuId == rubric.rubricId }
            menuRubric?.let {
                // Registered the same way as movies, with its page counter starting at 1.
                if (DataManager.mutableMapOfRubricAndRubrics[it] == null) {
                    DataManager.mutableMapOfRubricAndRubrics[it] = Pair(
                        mutableIntStateOf(1), menuRubricList.orEmpty().toMutableStateList()
                    )
                }
            }

            /// Get the rubric : suggestion category, and get the data list propose
            val suggestionId = appConfiguration?.galaxy?.
            rubrics?.firstOrNull { it.name == "suggestion" }?.id
            // The suggestion rubric goes into the contents map, not the rubric-children map used
            // for movies and menu.
            val suggestionRubric = rubricList?.firstOrNull { rubric -> rubric.rubricId == suggestionId }
            suggestionRubric?.let {
                if (DataManager.mutableMapOfRubricAndContents[it] == null) {
                    DataManager.mutableMapOfRubricAndContents[it] = Pair(
                        mutableIntStateOf(1), mutableStateListOf()  // empty for the moment
                    )
                }
            }
            // Series is only resolved here and passed to HomeViewModel; it is not registered in
            // either map.
            val seriesRubricId = appConfiguration?.galaxy?.rubrics?.firstOrNull { it.name == "series" }?.id
            val seriesRubric = rubricList?.firstOrNull { rubric -> rubric.rubricId == seriesRubricId }

            /// Get the suggestion list from the suggestion rubric id
            val suggestionDto = suggestionId?.toString()?.let { suggestionCategoryId ->
                try {
                    // Sent only when a suggestion ID is configured; the ID is passed as text for
                    // rubricIds. Without an ID, suggestionDto is null and no request is made.
                    GalaxyService.getContentListFor(
                        campaignId = appConfiguration?.galaxy?.campaignID?.toInt(),
                        rubricIds = suggestionCategoryId,
                        languageCode = appConfiguration?.let {
                            Utils.languageCodeLogic(finalConfiguration = it,
                                selectedLanguage = securePrefsDataStore.languageCodeString)
                        },
                        countryCode = appConfiguration?.galaxy?.countryCode,
                        page = 1
                    )
                } catch (e: Exception) {
                    // The error is recorded and the result becomes null, so the list below is
                    // emptied.
                    mutableState.value = UiState.UIError(Error("smartconfig init error"))
                    null
                }
            }
            try {
                // This refills the list shared with HomeViewModel and restarts its paging at page 1.
                suggestionList.first.intValue = 1
                suggestionList.second.clear()
                // A null response or null content list leaves the suggestion list empty.
                suggestionList.second.addAll(suggestionDto?.data?.contentList ?: emptyList())

            } catch (e: Exception) {
                mutableState.value = UiState.UIError(Error("smartconfig init error"))
            }
        /// Emit an event for the MainView to start the app
        currentSetupEvent.value = ScreenEvent.OnStartEvent
            // No call from here to the end of the coroutine suspends, so the child view models are
            // all assigned in the same uninterrupted run as the start event.
            authenticatorViewModel = AuthenticatorViewModel(
                userRepository, application, appConfiguration, securePrefsDataStore
            )
            // Without a configuration, the settings, billing, debug and home view models are not
            // built; they stay null, or keep the instances from an earlier run.
            appConfiguration?.let { appConfig ->
                settingsViewModel = SettingsViewModel(
                    appConfig,
                    userRepository,
                    securePrefsDataStore,
                    application,
                )
                // The refresh lambda reads homeViewModel only when invoked, so it does nothing
                // until the home view model below exists.
                val billingViewModel =
                    BillingViewModel(
                        dvpass4MerchantRepository,
                        userRepository,
                        homeDeliveryListRefresh = { askMainToHomeToLoadDeliveryList() },
                        smartConfig = appConfig,
                        securePrefsDataStore = securePrefsDataStore,
                        appContext = application,
                        activityProvider = activityProvider
                    )
                // The local val shadows the property, hence the explicit receiver.
                this@MainViewModel.billingViewModel = billingViewModel
                // Debug gets the same billing instance as home, so both act on one billing state.
                debugViewModel = DebugViewModel(
                    appConfig,
                    userRepository,
                    securePrefsDataStore,
                    billingViewModel = billingViewModel,
                )
                // The token URL of the DRM provider named "starzplay", or an empty string when
                // none is configured.
                val starzPlayURL = Url(
                    appConfig.drmProviders?.firstOrNull {
                            DrmProviderConf -> DrmProviderConf.providerName == "starzplay"
                    }?.getTokenURL ?: ""
                    )
                val starzPlayRepository = StarzPlayRepository(starzPlayURL, securePrefsDataStore)
                // HomeViewModel receives the shared suggestion Pair and a filter lambda over this
                // run's rubric list. Its request callback reports true only when the request
                // succeeded and the user is logged in.
                homeViewModel = HomeViewModel(
                    smartConfig = appConfig,
                    smartVideoRepository = smartVideoRepository,
                    deliveryRepository = userRepository,
                    starzPlayRepository = starzPlayRepository,
                    securePrefsDataStore = securePrefsDataStore,
                    appContext = application,
                    homeRubricList = homeRubricList,
                    menuRubricList = menuRubricList,
                    suggestionsList = suggestionList,
                    moviesRubricList = moviesRubricList,
                    billingViewModel = billingViewModel,
                    freeRubricId = freeRubricId,
                    seriesRubric = seriesRubric,
                    filterRubricListByID = { id -> rubricList?.filter { it.parentRubricId == id } ?: emptyList() },
                    homeRequestCallback = { success ->
                        /// Delivery response callback when deliveryLoad is finished
                        success && isUserLogged()
                    }
                )
            }
        }
    }

    /// Asks the home ViewModel to reload the purchased delivery list
    internal fun askMainToHomeToLoadDeliveryList() {
        // The result callback is empty, and nothing happens while homeViewModel is null.
        homeViewModel?.getPurchasedDelivery { }
    }

    fun userAuthTokenLogin(userLoginToken: String) {
        // Requires userRepository to be assigned already. Only a non-null error from the callback
        // changes the state, setting UIError from a coroutine in the same scope.
        viewModelScope.launch {
            userRepository.login(
                userLogin = UserLoginToken(
                    token = userLoginToken,
                ),
                callback = { error ->
                    error?.let { launch { mutableState.value = UiState.UIError(it) } }
                }
            )
        }
    }

    /// Fills the zoom page's widgets with the content of a category
    suspend fun loadZoom(contentId: Int?, categoryId: Int?, widgets: SnapshotStateList<Widget>) {
        // When homeViewModel is null, the widget list is left unchanged.
        homeViewModel?.getZoomWidgetsList(categoryId, contentId, widgets)
    }

    fun navigateToZoom(media: MediaDTO, categoryId: Int?) {
        // For contentId 42 and categoryId 7 the route becomes "<zoom route>/?id=42&categoryId=7";
        // a null categoryId drops the second parameter.
        var routeWithID =
            NavigationItem.Zoom.route + "/?id=" + media.contentId
        routeWithID += categoryId?.let { "&categoryId=$it" } ?: ""
        navigationController.navigate(routeWithID)
    }
}
