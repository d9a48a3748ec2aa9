/*
 * Drives the home, movies, genres, series, zoom and purchases screens. It fetches contents from
 * the content service, keeps them in Compose state lists that the screens observe, and turns
 * rubrics into rows of widgets. Contents for each rubric live in DataManager's shared maps as a
 * page counter plus a list, so a row filled once is reused by later calls instead of being fetched
 * again. Every media seen passes through addOrUpdateMediaCategories into mediaContents, which is
 * searched before going to the network. Playback, downloads and price labels depend on the media's
 * free flag and sales mode, combined with the user's state and the payment products enabled in the
 * config.
 */
package com.fenvitix.playvod.ui.home

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.fenvitix.playvod.R
import com.fenvitix.playvod.R.string.CATEGORY_MORE_MORE
import com.fenvitix.playvod.R.string.CATEGORY_MOST_WATCHED
import com.fenvitix.playvod.R.string.CATEGORY_NEWRELEASE
import com.fenvitix.playvod.events.ListState
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.BusinessModelDescription
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.ui.loginsignup.AuthenticatorViewModel
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.ui.main.widgets.WidgetType
import com.fenvitix.playvod.user.UserLoginToken
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.Rubric
import com.mileren.newton.Newton
import com.onesignal.OneSignal
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaDTOListToMediaRepresentableSnapshotList
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.RubricModelListToMediaRepresentableSnapshotList
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playermanager.managers.DownloadManager
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.models.user.User
import com.synelin.playvod.datasource.starzplayrepository.StarzPlayRepository
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.utils.Utilities
import com.synelin.playvod.datasource.virgowatchrepository.SmartVideoRepository
import com.synelin.playvod.logger.logs.DebugEvents
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import unnamed.clickOnDownloadPlay

/**
 * Page size for the paged content requests and the highlight lookups. The genres grid, the
 * category grid and the series grid instead ask for up to 1000 items in a single page.
 */
internal const val ITEMS_PER_PAGE = 50

/**
 * Takes ready-made rubric lists and the suggestions pair, so it never loads rubrics itself.
 * filterRubricListByID supplies the sub-rubrics of a rubric id for the fallback in
 * fetchNextPageOfRubric. The config may be null, and then most requests are sent with a null
 * campaign, language and country.
 */
class HomeViewModel(
    val smartConfig: Config?,
    private val smartVideoRepository: SmartVideoRepository,
    val deliveryRepository: UserRepository,
    private val starzPlayRepository: StarzPlayRepository,
    val securePrefsDataStore: SecurePrefsDataStore,
    val appContext: Context,
    val homeRubricList: List<RubricListDTO.RubricModel>?,
    val menuRubricList: List<RubricListDTO.RubricModel>?,
    val suggestionsList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>,
    val moviesRubricList: List<RubricListDTO.RubricModel>?,
    val billingViewModel: BillingViewModel,
    val freeRubricId: RubricListDTO.RubricModel?,
    val seriesRubric: RubricListDTO.RubricModel?,
    val filterRubricListByID: (Long) -> List<RubricListDTO.RubricModel>,
    val homeRequestCallback: (Boolean) -> Boolean,
) : ViewModel() {

    // ################### MAIN PART #################
    lateinit var navigationController: NavHostController

    /**
     * Starts as UISuccess. Request failures in this class and in the login result handler write
     * UIError here, and the screens read it through state.
     */
    val mutableState: MutableStateFlow<UiState> = MutableStateFlow(UiState.UISuccess)
    val state: StateFlow<UiState> = mutableState.asStateFlow()

    /**
     * A null value marks a highlight as not loaded. fetchSliderRubricForHighlights only fills
     * highlights that are still null, so once a value is set that method does not replace it.
     */
    val highlightContent = mutableStateOf(value = null as MediaDTO?)
    val highlightMoviesContent = mutableStateOf(value = null as MediaDTO?)

    /**
     * Home rows. getHomeContents and fetchNextPageOfRubric(id) pass this list to the rubric
     * loader, which may swap one of its rows for a categories row. The movies rows in the next
     * list get the same treatment.
     */
    val mutableListOfWidgets = mutableStateListOf<Widget>()
    val mutableListOfMoviesWidgets = mutableStateListOf<Widget>()
    val listHomeRubric = mutableStateOf<List<RubricListDTO.RubricModel>?>(null)

    val listMoviesRubric = mutableStateOf<List<RubricListDTO.RubricModel>?>(null)
    var switchInclude = mutableStateOf(value = false)
    var mutableSliderList = mutableStateListOf<MediaDTO>()

    /**
     * The first config rubric named suggestion. It is null without a config or without such a
     * rubric.
     */
    val suggestionRubric: Rubric? =
        smartConfig?.galaxy?.rubrics?.find { rubric -> rubric.name == "suggestion" }

    /**
     * Found once at construction from the config rubric named slider, and returned by
     * getSliderRubric. It is null if there is no such rubric.
     */
    private val sliderRubric = this.smartConfig?.galaxy?.rubrics?.find { rubric ->
        rubric.name == "slider"
    }

    /**
     * In this class these fields are only reset, in onCleared. Rubric paging uses the counters
     * stored for each rubric in DataManager's map instead.
     */
    private var page by mutableStateOf(1)
    private var canPaginate by mutableStateOf(true)
    var listState by mutableStateOf(ListState.IDLE)

    /**
     * The selected filter decides which cache getZoomWidgetsList searches for the zoomed content.
     * The chip map hides the series chip when no series rubric was given, while movies is always
     * visible.
     */
    var underTopBarFilter by mutableStateOf<HomeFilter>(HomeFilter.Unselected())
    var underTopBarChipVisibilityMap: Map<String, Boolean> =
        mutableMapOf("series" to (seriesRubric != null), "movies" to true)

    /**
     * Catalogue of the media this view model has seen. addOrUpdateMediaCategories adds an item
     * only when its contentId is not present yet. getContent and fetchMapMediaAndDelivery search
     * this list before making any request.
     */
    val mediaContents: MutableList<MediaDTO> = mutableListOf()

    //# MAIN PART
    // ################### Apps Rubrics POST for payment #################
    private var isSVODEnabled by Delegates.notNull<Boolean>()
    /**
     * Both flags are notNull delegates, so reading either before the init coroutine assigns it
     * throws IllegalStateException. viewModelScope uses the main dispatcher in immediate mode and
     * nothing suspends before the assignments. So when the view model is built on the main thread,
     * both flags are set before init returns.
     */
    private var isTVODAndRetroEnabled by Delegates.notNull<Boolean>()

    val remoteLogging = securePrefsDataStore.getNewtonRemoteLogging()

    init {
        // SVOD needs subscription products; TVOD and retro need on-demand or credit products.
        viewModelScope.launch {
            isSVODEnabled = smartConfig?.paymentInfo?.subscription?.enabledProducts?.isNotEmpty() == true
            isTVODAndRetroEnabled =
                smartConfig?.paymentInfo?.oneShot?.onDemand?.enabledProducts?.isNotEmpty() == true ||
                    smartConfig?.paymentInfo?.oneShot?.credits?.enabledProducts?.isNotEmpty() == true
            // Store products are requested only after both flags are set. loadStoreProducts does
            // nothing when the config has no payment info.
            loadStoreProducts()
        }
    }

    // ################### CATEGORIE  #################


    val mutableListOfWidgetsOfGenres = mutableStateListOf<Widget>()
    private val highlightContentGenres = mutableStateOf(value = null as MediaDTO?)

    /**
     * Caches for the new-release and most-watched rows, keyed by rubric. Each entry is a page
     * counter starting at 1 plus a list. These maps belong to this view model, unlike the grid
     * contents kept in DataManager's shared map.
     */
    private var mostWatched = mutableStateMapOf<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    private var newRelease = mutableStateMapOf<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    // ################### SERIES  #################

    val mutableListOfWidgetsOfSeries = mutableStateListOf<Widget>()

    private val highlightContentSeries = mutableStateOf(value = null as MediaDTO?)
    /**
     * Declared after mostWatched and newRelease because property initializers run in order. These
     * create the series entries in those maps at construction, and they stay null when no series
     * rubric is given.
     */
    private var seriesMostWatched: Pair<MutableIntState, SnapshotStateList<MediaDTO>>? =
        seriesRubric?.let {
            mostWatched.getOrPut(it as MediaRepresentable) {
                mutableIntStateOf(1) to mutableStateListOf()
            }
        }
    private var seriesNewRelease: Pair<MutableIntState, SnapshotStateList<MediaDTO>>? =
        seriesRubric?.let {
            newRelease.getOrPut(it as MediaRepresentable) {
                mutableIntStateOf(1) to mutableStateListOf()
            }
        }

    /**
     * Series grid contents, stored in DataManager's shared map under the series rubric. A list
     * filled earlier is reused; otherwise a new entry starts at page 1.
     */
    val seriesPaginetedList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>? = seriesRubric?.let { rubric ->
        DataManager.mutableMapOfRubricAndContents.getOrPut(rubric as MediaRepresentable) {
            mutableIntStateOf(1) to mutableStateListOf()
        }
    }


    /**
     * getContentsOfASeason returns early when any episode here already lists the requested season
     * id among its categories.
     */
    private val mutableListOfSeriesEpisodes = mutableStateListOf<MediaDTO>()
    private val highlightContentSuggestion = mutableStateOf(value = null as MediaDTO?)

    // ################### MY PURCHASES  SEE ALL#################

    private var pageMyStuff by mutableStateOf(1)
    /**
     * When getPurchasedDelivery starts, pageMyStuff picks LOADING for page 1 and PAGINATING for
     * any other page. The state then ends as PAGINATION_EXHAUST or ERROR.
     */
    private var purchasesDeliveryListState by mutableStateOf(ListState.IDLE)
    /**
     * Pairs shown on the purchases screen. fetchMapMediaAndDelivery fills them, and the sort
     * methods reorder them in place.
     */
    var mutableDeliveriesMediaModelList = mutableStateListOf<Pair<MediaDTO, DeliveryList.Delivery>>()
    /**
     * Turns the wifi-only download setting off in the secure preferences.
     * iHaveToDownloadOnlyInWifi reads the same setting.
     */
    val disableDownloadOnlyInWifi: () -> Unit = {
        securePrefsDataStore.saveWifiOnly(false)
    }


    fun getSliderRubric(): Rubric? {
        return sliderRubric
    }

    /**
     * Builds a new AuthenticatorViewModel on every call, with the same four dependencies as
     * newAuthenticatorViewModel.
     */
    fun createAuthenticatorViewModel() : AuthenticatorViewModel =
        AuthenticatorViewModel(deliveryRepository, appContext, smartConfig, securePrefsDataStore)

    private fun loadStoreProducts() {
        smartConfig?.paymentInfo?.let { billingViewModel.connectToGplayToLoadProducts(it) }
    }

    /**
     * Returns null when no store product was loaded for the first enabled subscription id, or when
     * the config has no subscription. Otherwise the billing view model builds the URL from both.
     */
    fun createBillingPageUrl(): String? {
        val gSub = googleProductSubscription ?: return null
        return smartConfig?.paymentInfo?.subscription?.let {
            billingViewModel.createBillingPageUrlFor(it, gSub)
        }
    }

    /**
     * Base URL of the billing page callback. It is null when any link in the config chain is
     * missing.
     */
    fun reloadUrlFilterString(): String? {
        return smartConfig?.paymentInfo?.subscription?.billingPage?.callbackBaseURL
    }

    /**
     * True only when the config's userAccounting equals userDVE exactly. A null config gives
     * false.
     */
    fun isUserServiceDCB() : Boolean {
        return smartConfig?.userAccounting == "userDVE"
    }

    /**
     * Read from the secure preferences on every access, so it reflects the last list saved by
     * setDownloadDeliveryList.
     */
    val downloadDeliveryList: List<DeliveryList.Delivery>? get() =
        (securePrefsDataStore.getDownloadDeliveryList())

    /**
     * Saves the list first, then asks the repository to check access for the saved user, using the
     * order of the first delivery only. Example: with two deliveries only the first one's orderId
     * is checked, and with no saved user the coroutine ends right after saving. An exception from
     * the check is logged and sent as a debug event; it does not reach mutableState.
     */
    fun setDownloadDeliveryList(delivery : List<DeliveryList.Delivery>?) {
        viewModelScope.launch {
            securePrefsDataStore.setDownloadDeliveryListPrefs(delivery)
            try {
                delivery?.firstOrNull()?.orderId?.let {
                    deliveryRepository.apply {
                        // errors reported through the callback are ignored here
                        checkAccess(getUserSaved()?.id?: return@launch, doId = it, activated = true) { }
                    }
                }
            } catch (e : java.lang.Exception){
                Log.d(
                    "HomeViewModel setDownloadDeliveryList",
                    "failed check access"
                )
                DebugEvents.sendDebugEvent("HomeViewModel setDownloadDeliveryList orderType failed check access")
            }
        }
    }


    /**
     * Each of these getters looks up billingViewModel.products with the first enabled product id
     * of its kind from the config. The lookup is redone on every read.
     */
    val googleProductCredits get() =
        billingViewModel.products[smartConfig?.paymentInfo?.oneShot?.credits?.enabledProducts?.firstOrNull()]

    val googleProductSubscription get() =
        billingViewModel.products[smartConfig?.paymentInfo?.subscription?.enabledProducts?.firstOrNull()]

    val googleProductOnDemand get() =
        billingViewModel.products[smartConfig?.paymentInfo?.oneShot?.onDemand?.enabledProducts?.firstOrNull()]

    val flowUser: Flow<User?> get() = securePrefsDataStore.userPreferencesFlow

    /**
     * Logs in again with the token of the stored user. Nothing is requested when there is no
     * stored user or no token. The failure callback is handed to the repository login. Exceptions
     * from the login or from the follow-up steps are logged with their cause and not rethrown.
     */
    suspend fun refreshUser(
        failedLoginCallback: () -> Unit
    ) {
        // firstOrNull suspends until the preferences flow emits once, then uses that single value
        // without collecting further.
        flowUser.firstOrNull()?.let { user ->
            user.token?.let {
                try {
                    // The repository may return null; in that case nothing else is done.
                    val newUser = deliveryRepository.login(
                        UserLoginToken(it),
                        { failedLoginCallback() }
                    )
                    newUser?.apply {
                        try {
                            this.id?.let {
                                OneSignal.login(it)

                                // The external login flow starts only when no user is logged in
                                // there and no flow is already running, so repeated refreshes do
                                // not start a second one.
                                if (!Newton.getSharedInstance().isUserLogged && !Newton.getSharedInstance().isLoginFlowRunning) {
                                    Newton.getSharedInstance().loginBuilder
                                        .setExternalID(this.id)
                                        .externalLoginFlow
                                        .startLoginFlow()
                                }
                            }

                        } catch (exception: Exception) {
                            Log.e(this@HomeViewModel::class.java.name, exception.cause.toString())
                        }
                    }
                } catch (exception: Exception) {
                    Log.e(this::class.java.name, exception.cause.toString())
                }
            }
        }
    }

    fun saveShowOnBoardingSaved(value: Boolean) {
        securePrefsDataStore.saveShowOnBoarding(value)
    }

    fun hasEverSubbed(): Boolean = Utils.hasEverSubbed(securePrefsDataStore)
    fun isUserLogged(): Boolean = Utils.isUserLogged(securePrefsDataStore)
    /**
     * Null without a config. Otherwise Utils.languageCodeLogic combines the config with the stored
     * language code.
     */
    val languageCode: String? get() {
        val langCode = securePrefsDataStore.getLanguageCodeString()
        return smartConfig?.let { Utils.languageCodeLogic(it, langCode) }
    }

    /**
     * The country from getCountry wins over the config country.
     */
    val countryCode: String? get() {
        return getCountry() ?: smartConfig?.countryCode
    }

    /**
     * Records the play first, then takes one of three paths: an existing download, a DRM stream
     * that needs an order type, or a plain stream started with the token. Media without a
     * contentId is recorded but never played.
     */
    fun startPlayer(
        context: Context,
        token: String,
        mediaModel: MediaDTO
    ) {
        SnowPlowTracker.trackContentConsumption(
            mediaModel,
            "${mediaModel.categories}",
            null,
            serviceId = smartConfig?.galaxy?.campaignID
        )

        val contentId = mediaModel.contentId ?: return
        // A downloaded copy is played offline instead of being streamed
        DownloadManager.downloads.firstOrNull { it.id == contentId.toString() }?.let { download ->
            if (DownloadManager.checkState(download)) {

                // Passes the stored download deliveries whose contentId, as text, equals the
                // download id. The 48-hour license callback saves whatever list it receives
                // through setDownloadDeliveryList.
                clickOnDownloadPlay(
                    download,
                    downloadDelivery = downloadDeliveryList?.filter { "${it.contentId}" == download.id },
                    setLicenseExpirationTo48h = { delivery ->
                        setDownloadDeliveryList(
                            delivery
                        )
                    },
                    context = context
                )
                DownloadManager.startPlaybackFor(download, context)
            }
            // Returns here whenever a download record exists, even when checkState rejects it.
            // Such media is then neither played offline nor streamed.
            return
        }

        if (with(Utils) { mediaModel.hasDrm() }) {
            // Without an order type the DRM path stops and reports UIError. See getOrderType for
            // which users get no order type.
            val orderType = getOrderType(mediaModel)

            if (orderType == null) {
                Log.d("startPlayer getOrderType(mediaModel) ", "orderType value null")
                DebugEvents.sendDebugEvent("startPlayer getOrderType(mediaModel) orderType value null")
                mutableState.value = UiState.UIError(Error("startPlayer getOrderType(mediaModel) orderType value null"))
                return
            }
            Utils.startPlayerWithDrm(
                context,
                smartConfig?.drmProviders,
                contentId,
                token,
                viewModelScope,
                smartVideoRepository,
                deliveryRepository,
                starzPlayRepository,
                onError = { mutableState.value = UiState.UIError(it) },
                orderType = orderType,
                isKlientoUser = smartConfig?.userAccounting == "kliento",
                cty = countryCode
            )

        } else {
            Utils.startPlayerWithStreamUrl(context, token)
        }
    }

    // 5 for free content, 1 for subscribed users on SVOD content, 3 for logged users on other sales modes
    fun getOrderType(media: MediaDTO): Int? {
        // Cases are tried in order, so a free item gets 5 even for an anonymous user. Example: a
        // paid item with salesMode [svod] gives 1 to a subscribed user. The same item gives null
        // to a user who is only logged in, because the third case needs a sales mode without svod.
        // A null salesMode gives null unless the item is free.
        return when {
            media.isFree -> {
                5
            }
            media.salesMode?.let { Utils.isUserSubscribed(securePrefsDataStore) && it.salesModeIsSVod() } == true ->
                1
            media.salesMode?.let { Utils.isUserLogged(securePrefsDataStore) && it.salesModeNotSVod() } == true ->
                3
            else -> null
        }
    }

    fun startDownloadWith(
        context: Context,
        mediaToDownload: MediaDTO,
        token: String,
        seasonId: Int? = null,
        seriesTitle: String? = null
    ) {
        // Without an order type the download is not started and no error is reported.
        val orderType = getOrderType(mediaToDownload) ?: return
        Utils.startDownloadWithDRM(
            context,
            viewModelScope,
            mediaToDownload,
            smartConfig?.drmProviders,
            token,
            seasonId,
            seriesTitle,
            onError = { mutableState.value = UiState.UIError(it) },
            smartVideoRepository,
            deliveryRepository,
            starzPlayRepository, orderType,
            isKlientoUser = smartConfig?.userAccounting == "kliento",
            country = countryCode,
            serviceId = smartConfig?.galaxy?.campaignID
        )
    }

    /**
     * Cached media is handed to the callback at once, on the calling thread. Otherwise the content
     * is requested by id, cached through addOrUpdateMediaCategories and passed on when the request
     * returns. An empty answer never calls the callback, and a failure sets UIError instead.
     */
    fun getContent(contentId: Int, callback: (MediaDTO) -> Unit) {
        val media = mediaContents.firstOrNull { it.contentId == contentId }
        if (media == null) {
            viewModelScope.launch {
                try {
                    val result = GalaxyService.getContentListForCollection(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        smartConfig?.let { Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString) },
                        smartConfig?.galaxy?.countryCode,
                        contentId = contentId
                    )

                    // Only the first item of the answer is used.
                    result?.data?.contentList?.firstOrNull()?.let {
                        addOrUpdateMediaCategories(it)
                        callback(it)
                    }
                } catch (e: Exception) {
                    mutableState.value = UiState.UIError(Error(e.message))
                }

            }
        } else {
            callback(media)
        }
    }

    /**
     * For each home and movies rubric, looks for a cached list, first among contents and then
     * among sub-rubrics. A page is loaded only when the list it finds is empty. The loads run one
     * after another inside a single coroutine.
     */
    fun getHomeContents() {
        viewModelScope.launch {
            homeRubricList?.forEach { rubric ->
                var list = DataManager.mutableMapOfRubricAndContents[rubric]?.second?.MediaDTOListToMediaRepresentableSnapshotList()
                if (list == null) {
                    list = DataManager.mutableMapOfRubricAndRubrics[rubric]?.second?.RubricModelListToMediaRepresentableSnapshotList()
                }
                // Example: an entry created earlier with an empty list triggers a fetch. An entry
                // holding 50 items does not, and neither does a rubric with no entry in either
                // map, since its list is null.
                if (list?.isEmpty() == true) {
                    fetchNextPageOfRubric(rubric, mutableListOfWidgets)
                }
            }

            moviesRubricList?.forEach { rubric ->
                var list = DataManager.mutableMapOfRubricAndContents[rubric]?.second?.MediaDTOListToMediaRepresentableSnapshotList()
                if (list == null) {
                    list = DataManager.mutableMapOfRubricAndRubrics[rubric]?.second?.RubricModelListToMediaRepresentableSnapshotList()
                }
                if (list?.isEmpty() == true) {
                    fetchNextPageOfRubric(rubric, mutableListOfMoviesWidgets)
                }
            }
        }
    }

    /**
     * Loads the next page of a rubric into the home rows. The rubric is matched by id among the
     * keys already in the shared contents map; this method never creates an entry, so an unknown
     * id does nothing.
     */
    fun fetchNextPageOfRubric(id: Long) {
        val parentRub = DataManager.mutableMapOfRubricAndContents.keys.firstOrNull { it.id.toLong() == id }
        if (parentRub != null) {
            viewModelScope.launch {
                fetchNextPageOfRubric(parentRub, mutableListOfWidgets)
            }
        }
    }


    // Loads the next page of contents for parentRub into the shared DataManager map. The first page
    // tries four sources in turn; if none has content, the rubric falls back to its sub-rubrics.
    // Later pages come from the two paged sources. Only the mutableListOfWidgets passed in is
    // changed, not the property of the same name.
    suspend fun fetchNextPageOfRubric(
        parentRub: MediaRepresentable,
        mutableListOfWidgets: SnapshotStateList<Widget>
    ) {

        val mDatamutableMapOfRubricAndContents =
            DataManager.mutableMapOfRubricAndContents

        // The first request for a rubric creates its entry at page 1 with an empty list. Later
        // calls reuse the stored counter.
        val pageAndContents = mDatamutableMapOfRubricAndContents.getOrPut(parentRub) {
            mutableIntStateOf(1) to mutableStateListOf()
        }
        // page is the shared state object, so the writes below change the counter that every later
        // call reads.
        val page = pageAndContents.first
        // Films already listed (by another request or page of this rubric) are not added again.
        val addNew = { list: List<MediaDTO> ->
            list.filter { m -> pageAndContents.second!!.none { it.contentId == m.contentId } }
                .toCollection(pageAndContents.second!!)
        }

        Log.d(
            "fetchNextPageOfRubric",
            "parent content type: ${parentRub.contentType} ${parentRub.id}"
        )

        // Captured once, so every branch below advances from the same starting value.
        val pageIndx = page.intValue

        // Each content endpoint is tried in turn; the first non-empty result is published and moves
        // the page past the one fetched. An all-empty result leaves it, so the next call retries.
        // A failing request counts as an empty result.

        // Paged content collection
        val mediaList = try {
            // Asks for page page.value, with ITEMS_PER_PAGE items per page.
            GalaxyService.getContentCollection(
                smartConfig?.galaxy?.campaignID?.toInt(),
                smartConfig?.let { Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString) },
                smartConfig?.galaxy?.countryCode,
                parentRub.id.toInt(),
                ITEMS_PER_PAGE,
                page = page.value
            )?.data?.contentList
        } catch (e: Exception) {
            null
        }

        // A rubric without an id stops here even when nothing came back, so the other sources are
        // never tried for it.
        if (mediaList?.isNotEmpty() == true || parentRub.id == null) {
            mediaList?.forEach { addOrUpdateMediaCategories(it) }
            // addNew skips items already listed, but the page still advances whenever the answer
            // was non-empty. Example: a page of 50 items that are all duplicates adds nothing and
            // still moves page 1 to page 2.
            mediaList?.let(addNew)
            if (mediaList?.isNotEmpty() == true) {
                Log.d(
                    "fetchNextPageOfRubric",
                    "publishing-content-Collection rubric: ${parentRub.title } ${parentRub.id}"
                )
                // The page advances only when items arrived. Without that, the call would retry
                // the next time.
                page.intValue = pageIndx + 1
            }
            return
        }

        // Paged content list of the rubric
        val contentList = try {
            // Same page and page size, this time through the rubric's content list.
            GalaxyService.getContentListFor(
                smartConfig?.galaxy?.campaignID?.toInt(),
                parentRub.id,
                smartConfig?.let { Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString) },
                smartConfig?.galaxy?.countryCode,
                ITEMS_PER_PAGE,
                page.value
            )?.data?.contentList
        } catch (e: Exception) {
            null
        }

        if (contentList?.isNotEmpty() == true || parentRub.id == null) {
            contentList?.forEach { addOrUpdateMediaCategories(it) }
            contentList?.let(addNew)
            if (contentList?.isNotEmpty() == true) {
                Log.d(
                    "fetchNextPageOfRubric",
                    "publishing-content-list rubric: ${parentRub.title } ${parentRub.id}"
                )
                page.intValue = pageIndx + 1
            }
            return
        }

        // The sources below and the sub-rubrics are not paged: they serve the first page only.
        if (pageIndx != 1) return

        // Content list by collection
        val collectionList = try {
            // Only the rubric id is sent here, with no page or page size.
            GalaxyService.getContentListForCollection(
                smartConfig?.galaxy?.campaignID?.toInt(),
                smartConfig?.let { Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString) },
                smartConfig?.galaxy?.countryCode,
                parentRub.id.toInt()
            )?.data?.contentList
        } catch (e: Exception) {
            null
        }

        if (collectionList?.isNotEmpty() == true || parentRub.id == null) {
            collectionList?.forEach { addOrUpdateMediaCategories(it) }
            collectionList?.let(addNew)
            if (collectionList?.isNotEmpty() == true) {
                Log.d(
                    "fetchNextPageOfRubric",
                    " content-list-by-collection rubric: ${parentRub.title } ${parentRub.id}"
                )
                page.intValue = pageIndx + 1
            }
            return
        }

        // Unpaged content collection
        val collectionContents = try {
            GalaxyService.getContentCollection(
                smartConfig?.galaxy?.campaignID?.toInt(),
                smartConfig?.let { Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString) },
                smartConfig?.galaxy?.countryCode,
                parentRub.id.toInt()
            )?.data?.contentList
        } catch (e: Exception) {
            null
        }

        // This last source has no id check. An empty or failed result leads straight to the
        // sub-rubric fallback.
        if (!collectionContents.isNullOrEmpty()) {
            collectionContents.forEach { addOrUpdateMediaCategories(it) }
            addNew(collectionContents)
            if (!collectionContents.isNullOrEmpty()) {
                Log.d(
                    "fetchNextPageOfRubric",
                    "content-collection rubric: ${parentRub.title } ${parentRub.id}"
                )
                page.intValue = pageIndx + 1
            }
        } else {
            // No content at all: the rubric is shown through its sub-rubrics instead
            try {
                // Gets the sub-rubrics whose parent is this rubric's id. The entry in the rubric
                // map is created before they are checked. parentRub must be a RubricModel,
                // otherwise the cast throws and the catch below ends the call with nothing
                // changed.
                val rubList = filterRubricListByID(parentRub.id.toLong())
                val rubricData = DataManager.mutableMapOfRubricAndRubrics.getOrPut(
                    parentRub as RubricListDTO.RubricModel
                ) {
                    mutableIntStateOf(1) to mutableStateListOf()
                }.second

                // With no sub-rubrics either, the rubric is removed from both shared maps. A later
                // getHomeContents then finds no entry, gets a null list and does not request the
                // rubric again.
                if (rubList != null && rubList.size == 0) {

                    val found = parentRub
                    DataManager.mutableMapOfRubricAndRubrics.remove(found)

                    DataManager.mutableMapOfRubricAndContents.remove(parentRub)
                } else if (rubricData != null) {
                    Log.d(
                        "fetchNextPageOfRubric",
                        "publishing-rubric-list rubric: ${parentRub.title } ${parentRub.id}"
                    )
                    // The horizontal content row for this rubric becomes a categories row backed
                    // by rubricData. The sub-rubrics it does not hold yet (the entry outlives a
                    // restart of home) are added to that list after the swap.
                    mutableListOfWidgets.replaceAll {
                        // Only horizontal content rows whose categoryRub equals this rubricId are
                        // swapped; other rows keep their place.
                        if (it is Widget.ListHorizontal && (it.categoryRub == parentRub.rubricId)) {
                            Widget.CategoriesListHorizontal(
                                title = parentRub.title,
                                list = rubricData
                            )
                        } else it
                    }
                    // Moving the counter from 1 to 2 means a later call tries only the two paged
                    // sources and then returns at the page check. The sub-rubric swap is therefore
                    // not repeated.
                    page.value++

                    rubList?.filterNot { it in rubricData }?.toCollection(rubricData)
                }


            } catch (e: Exception) {
            }
        }

    }


    /* ===========================================================
     * HIGHLIGHT CONTENT SELECTION
     * =========================================================== */
    /**
     * Picks one highlight each for the home, movies and series rubrics, skipping those already loaded.
     */
    internal suspend fun fetchSliderRubricForHighlights() {
        // Load home highlight only if not already loaded.
        if (highlightContent.value == null) {
            // Uses the highlightCategoryID of the config rubric named home and picks one random
            // item from the first page. An empty page leaves the value null, so the next call
            // requests it again. A failure sets UIError.
            smartConfig?.galaxy?.rubrics?.find { it.name == "home" }?.highlightCategoryID?.toLong()
                ?.let { highlightCategoryID ->
                try {
                    val result = GalaxyService.getContentListFor(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        highlightCategoryID.toString(),
                        Utils.languageCodeLogic(smartConfig, securePrefsDataStore.languageCodeString),
                        smartConfig?.galaxy?.countryCode,
                        ITEMS_PER_PAGE,
                        1
                    )
                    result?.data?.contentList?.let { contentList ->
                        highlightContent.value = contentList.randomOrNull()
                    }
                } catch (e: Exception) {
                    mutableState.value = UiState.UIError(Error(e.message))
                }
            }
        }

        // Load movies highlight only if not already loaded.
        if (highlightMoviesContent.value == null) {
            // Same lookup, using the config rubric named movies.
            smartConfig?.galaxy?.rubrics?.find { it.name == "movies" }?.highlightCategoryID?.toLong()
                ?.let { highlightCategoryID ->
                try {
                    val result = GalaxyService.getContentListFor(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        highlightCategoryID.toString(),
                        Utils.languageCodeLogic(smartConfig, securePrefsDataStore.languageCodeString),
                        smartConfig?.galaxy?.countryCode,
                        ITEMS_PER_PAGE,
                        1
                    )
                    result?.data?.contentList?.let { contentList ->
                        highlightMoviesContent.value = contentList.randomOrNull()
                    }
                } catch (e: Exception) {
                    mutableState.value = UiState.UIError(Error(e.message))
                }
            }
        }

        // Load series highlight only if not already loaded.
        if (highlightContentSeries.value == null) {
            // For series the category id only has to exist; no request is made. The highlight is a
            // random item of the series grid list, and it stays null while that list is empty.
            smartConfig?.galaxy?.rubrics?.find { it.name == "series" }?.highlightCategoryID?.toLong()
                ?.let {
                highlightContentSeries.value = seriesPaginetedList?.second?.randomOrNull()
            }
        }
    }

    /**
     * Keeps one entry per contentId. For a known item only the category ids are merged, and the
     * newer object is dropped. Example: existing categories [3, 7] and incoming [7, 9] become [3,
     * 7, 9]. When the stored item has null categories, contains yields null, the test is false and
     * nothing is added.
     */
    internal fun addOrUpdateMediaCategories(media: MediaDTO) {
        val existing = mediaContents.find { it.contentId == media.contentId }

        if (existing == null) {
            // New media -> add
            mediaContents.add(media)
        } else {
            // Existing media -> add only new categories
            media.categories?.forEach { category ->
                if (existing.categories?.contains(category.toInt()) == false) {
                    existing.categories?.add(category.toInt())
                }
            }
        }
    }

    /**
     * Rebuilds the genres screen for one rubric: a separator, a new-release row, a most-watched
     * row and a grid. Each list is requested only while it is empty. The row lists are cached in
     * this view model, and the grid list in DataManager's shared map. Items of the free rubric are
     * marked free before they are cached.
     */
    fun fetchGenresList(rubricModel: RubricListDTO.RubricModel) {
        val children = rubricModel
        viewModelScope.launch {
            mutableListOfWidgetsOfGenres.clear()
            highlightContentGenres.value = null
            mutableListOfWidgetsOfGenres.add(0, Widget.Separator(100.dp))

            // Missing row entries are created with page 1 and an empty list, which makes the
            // requests below run.
            val pairNewRelease = newRelease[rubricModel]
                ?: (mutableIntStateOf(1) to mutableStateListOf<MediaDTO>()).also { newRelease[rubricModel] = it }

            val pairMostWatched = mostWatched[rubricModel]
                ?: (mutableIntStateOf(1) to mutableStateListOf<MediaDTO>()).also { mostWatched[rubricModel] = it }

            // The grid uses the list stored in DataManager's shared map, so a list already filled
            // for this rubric by fetchCategoryList or the rubric loader is reused here.
            val pair = DataManager.mutableMapOfRubricAndContents[rubricModel] ?: (
                    mutableIntStateOf(1) to mutableStateListOf<MediaDTO>()
                    ).also { DataManager.mutableMapOfRubricAndContents[rubricModel] = it }

            // Rows are added before their lists are filled. Because the rows hold the state lists,
            // items added later appear in them without rebuilding the widgets.
            mutableListOfWidgetsOfGenres.add(
                Widget.ListHorizontal(
                    categoryRub = children.rubricId,
                    title = appContext.getString(R.string.CATEGORY_NEWRELEASE), list = pairNewRelease
                )
            )

            mutableListOfWidgetsOfGenres.add(
                Widget.ListHorizontal(
                    categoryRub = children.rubricId,
                    title = appContext.getString(R.string.CATEGORY_MOST_WATCHED), list = pairMostWatched
                )
            )

            mutableListOfWidgetsOfGenres.add(
                Widget.Grid(
                    categoryRub = children.rubricId,
                    title = appContext.getString(R.string.CATEGORY_MORE_MORE), list = pair
                )
            )

            // Newest first by product year, first page only. Each item is also added to the grid
            // list unless its contentId is already there.
            if (pairNewRelease.second.isEmpty()) {
                try {
                    val responseNewRelease =
                        GalaxyService.getContentListFor(
                            campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                            rubricIds = "${children.rubricId}",
                            languageCode = smartConfig?.let {
                                Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                            },
                            countryCode = smartConfig?.galaxy?.countryCode,
                            itemsPerPage = ITEMS_PER_PAGE,
                            page = 1,
                            sortOrder = "DESC",
                            sortCol = "product_year"
                        )
                    responseNewRelease?.data?.contentList?.forEach { content ->
                        if (freeRubricId?.rubricId == children.rubricId) content.isFree = true
                        addOrUpdateMediaCategories(content)
                        if (pair.second.none { it.contentId == content.contentId }) {
                            pair.second.add(content)
                        }
                    }
                    // The whole response is then appended to the row list, which was empty before
                    // the request.
                    responseNewRelease?.data?.contentList?.let { it -> it.toCollection(pairNewRelease.second) }
                } catch (genericException: Exception) {
                    mutableState.value = UiState.UIError(Error(genericException.message))
                }
            }

            // Random order, first page only. The items feed the grid list in the same way.
            if (pairMostWatched.second.isEmpty()) {
                try {
                    val responseNewRelease =
                        GalaxyService.getContentListFor(
                            campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                            rubricIds = "${children.rubricId}",
                            languageCode = smartConfig?.let {
                                Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                            },
                            countryCode = smartConfig?.galaxy?.countryCode,
                            itemsPerPage = ITEMS_PER_PAGE,
                            page = 1,
                            sortOrder = "RAND"
                        )
                    responseNewRelease?.data?.contentList?.forEach { content ->
                        if (freeRubricId?.rubricId == children.rubricId) content.isFree = true
                        addOrUpdateMediaCategories(content)
                        if (pair.second.none { it.contentId == content.contentId }) {
                            pair.second.add(content)
                        }
                    }
                    responseNewRelease?.data?.contentList?.let { it -> it.toCollection(pairMostWatched.second) }
                } catch (genericException: Exception) {
                    mutableState.value = UiState.UIError(Error(genericException.message))
                }
            }

            // Runs only if the two requests above left the grid list empty. Example: when the
            // new-release request returns 50 items, they are already in the grid list, so this
            // request is skipped and the highlight becomes the first of those items.
            if (pair.second.isEmpty()) {
                try {
                    val responseNewRelease =
                        GalaxyService.getContentListFor(
                            campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                            rubricIds = "${children.rubricId}",
                            languageCode = smartConfig?.let {
                                Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                            },
                            countryCode = smartConfig?.galaxy?.countryCode,
                            itemsPerPage = 1000,
                            page = 1,
                        )
                    responseNewRelease?.data?.contentList?.forEach { content ->
                        if (freeRubricId?.rubricId == children.rubricId) content.isFree = true
                        addOrUpdateMediaCategories(content)
                        if (pair.second.none { it.contentId == content.contentId }) {
                            pair.second.add(content)
                        }
                    }

                    // The highlight is the first item of this response; an empty response leaves
                    // it null.
                    highlightContentGenres.value = responseNewRelease?.data?.contentList?.firstOrNull()
                } catch (genericException: Exception) {
                    mutableState.value = UiState.UIError(Error(genericException.message))
                }
            } else {
                // With a cached grid list, the highlight is its first item and nothing is
                // requested.
                highlightContentGenres.value = pair.second.firstOrNull()
            }
        }
    }

    // Category section
    fun fetchCategoryList(rubricModel: RubricListDTO.RubricModel) {
        // Builds a single-grid screen for one rubric from DataManager's shared list. Up to 1000
        // items are requested in one page, and only while that list is empty. Items of the free
        // rubric are marked free.
        viewModelScope.launch {
            mutableListOfWidgetsOfGenres.clear()
            highlightContentGenres.value = null
            val pair =
                DataManager.mutableMapOfRubricAndContents.getOrPut(rubricModel) {
                    mutableIntStateOf(1) to mutableStateListOf()
                }
            // Back is appended and the separator is then inserted at index 0, so the final order
            // is separator, back, grid.
            mutableListOfWidgetsOfGenres.apply {
                add(Widget.Back())
                add(0, Widget.Separator(50.dp))
                add(Widget.Grid(rubricModel.rubricId, rubricModel.rubricTitle, pair))
            }
            // Contents are only requested while the cached list of this rubric is still empty
            if (pair.second?.isEmpty() == true) {
                try {
                    val mediaResponse = GalaxyService.getContentListFor(
                        rubricIds = rubricModel.rubricId.toString(),
                        campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                        languageCode = smartConfig?.let {
                            Utils.languageCodeLogic(
                                it,
                                securePrefsDataStore.getLanguageCodeString()
                            )
                        },
                        itemsPerPage = 1000,
                        countryCode = smartConfig?.galaxy?.countryCode,
                        page = 1,
                    )
                    // A null answer is treated as an empty list, so the grid stays empty and the
                    // highlight stays null.
                    for (item in mediaResponse?.data?.contentList ?: emptyList()) {
                        when (rubricModel.rubricId) {
                            freeRubricId?.rubricId -> {
                                item.isFree = true
                            }
                        }
                        addOrUpdateMediaCategories(item)
                        if (pair.second?.firstOrNull { it.contentId == item.contentId } == null) {
                            pair.second?.add(item)
                        }
                    }
                    highlightContentGenres.value = mediaResponse?.data?.contentList?.firstOrNull()
                } catch (e: Exception) {
                    mutableState.value = UiState.UIError(Error(e.message))
                }
            } else {
                highlightContentGenres.value = pair.second?.firstOrNull()
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    fun fetchSeriesList() {
        // The rows and both loading coroutines are set up only while the series widget list is
        // empty, so later calls do nothing. Rows whose pair is null are left out; this happens
        // when no series rubric was given.
        if (mutableListOfWidgetsOfSeries.isEmpty()) {
            // The two coroutines run side by side: this one fills the horizontal rows, and the
            // next one fills the grid.
            viewModelScope.launch {
                mutableListOfWidgetsOfSeries.add(
                    0, Widget.Highlight(
                        categoryRub = null, title = "",
                        highlight = highlightContentSeries
                    )
                )
                mutableListOfWidgetsOfSeries.addAll(listOfNotNull(
                    seriesNewRelease?.let {
                        Widget.ListHorizontal(
                            categoryRub = null, title = appContext.getString(
                                CATEGORY_NEWRELEASE
                            ), list = it
                        )
                    }
                ))
                mutableListOfWidgetsOfSeries.addAll(listOfNotNull(
                    seriesMostWatched?.let {
                        Widget.ListHorizontal(
                            categoryRub = null, title = appContext.getString(CATEGORY_MOST_WATCHED), list = it
                        )
                    }
                ))
                mutableListOfWidgetsOfSeries.addAll(listOfNotNull(
                    seriesPaginetedList?.let {
                        Widget.Grid(
                            categoryRub = null, title = appContext.getString(CATEGORY_MORE_MORE), list = it
                        )
                    }
                ))
                // Both horizontal lists are still empty: fill them from the series rubric
                if (seriesNewRelease?.second?.isEmpty() == true && seriesMostWatched?.second?.isEmpty() == true && seriesRubric?.id != null) {
                    try {
                        // Both row requests share one try block, so if the first one throws, the
                        // second is never made.
                        GalaxyService.getContentCollection(
                            smartConfig?.galaxy?.campaignID?.toInt(),
                            Utils.languageCodeLogic(
                                smartConfig!!,
                                securePrefsDataStore.languageCodeString
                            ),
                            smartConfig.galaxy?.countryCode,
                            seriesRubric.id!!.toInt(),
                            sortCol = "product_year",
                            sortOrder = "DESC"
                        )?.data?.contentList?.toCollection(seriesNewRelease?.second!!)

                        GalaxyService.getContentCollection(
                            smartConfig.galaxy?.campaignID?.toInt(),
                            Utils.languageCodeLogic(
                                smartConfig,
                                securePrefsDataStore.languageCodeString
                            ),
                            smartConfig.galaxy?.countryCode,
                            seriesRubric.id!!.toInt(),
                            sortOrder = "RAND"
                        )?.data?.contentList?.toCollection(seriesMostWatched?.second!!)
                    } catch (e: Exception) {
                        mutableState.value = UiState.UIError(Error(e.message))
                    }
                }
            }
            viewModelScope.launch {
                // Requests up to 1000 series in one page and caches each item. Only contentIds not
                // yet in the grid list are appended to it.
                val contentCollection = try { seriesRubric?.id?.toInt()?.let { rubricId ->
                    GalaxyService.getContentCollection(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        Utils.languageCodeLogic(
                            smartConfig!!,
                            securePrefsDataStore.languageCodeString
                        ),
                        smartConfig?.galaxy?.countryCode,
                        rubricId,
                        1000
                    )
                } } catch (e: Exception) {
                    mutableState.value = UiState.UIError(Error(e.message))
                    null
                }
                contentCollection?.data?.contentList
                contentCollection?.data?.contentList?.let { contentList ->
                    contentList.forEach {
                        // Each item goes through addOrUpdateMediaCategories before the items not
                        // yet in the grid's list are appended to it.
                        addOrUpdateMediaCategories(it)
                    }
                    seriesPaginetedList?.let { pair -> contentList.filter { m -> pair.second.none { s -> s.contentId == m.contentId } }.toCollection(pair.second) }
                }
                // fetchSliderRubricForHighlights then picks the series highlight from the grid
                // list filled just above. It also fills any home or movies highlight that is still
                // null.
                if (highlightContentSeries.value == null) {
                    fetchSliderRubricForHighlights()
                }
            }
        }
    }

    // Loads the episodes of a season, unless the series episodes already hold that season
    fun getContentsOfASeason(seasonId: Int, mutableSeasonsEpisodes: SnapshotStateList<MediaDTO>) {
        viewModelScope.launch {
            // The check searches mutableListOfSeriesEpisodes, not the list passed in, so episodes
            // already in mutableSeasonsEpisodes do not prevent a new request.
            if (mutableListOfSeriesEpisodes.any { it.categories?.contains(seasonId) == true

                }) {
                return@launch
            }
            // Nothing is requested when no series rubric or series rubric id is set.
            seriesRubric?.id?.toInt() ?: return@launch

            try {
                // The season id is sent as the contentId of the collection request. Every result
                // item is appended to the caller's list as returned and cached through
                // addOrUpdateMediaCategories. Items already in that list are neither removed nor
                // skipped.
                val result= GalaxyService.getContentListForCollection(
                    campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                    languageCode = smartConfig?.let {
                        Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString)
                    },
                    countryCode = smartConfig?.galaxy?.countryCode,
                    contentId = seasonId
                )


                result?.data?.contentList?.let {
                    mutableSeasonsEpisodes.addAll(it)
                    it.forEach(this@HomeViewModel::addOrUpdateMediaCategories)
                }
            } catch (e: Exception) {
                mutableState.value = UiState.UIError(Error(e.message))
            }
        }
    }

    // Function to get the list of widgets for the Zoom page
    suspend fun getZoomWidgetsList(
        categoryId: Int?,
        contentId: Int?,
        mutableListOfWidgets: SnapshotStateList<Widget>
    ) {

        var content: MediaDTO? = null

        var freeRubricCondition = freeRubricId?.rubricId?.toInt() == categoryId

        // The filter chosen under the top bar picks where the zoomed content is looked up: the
        // series grid, a genre's cached list, or the shared contents map for movies and home. Each
        // branch tries its screen's highlight first.
        when (underTopBarFilter) {

            is HomeFilter.Series -> {
                val list = seriesPaginetedList?.second
                // In this branch the rubric found by categoryId is not used; only the series
                // highlight and the series grid list are searched.
                DataManager.mutableMapOfRubricAndContents.keys
                    .firstOrNull { it.id.toInt() == categoryId }
                    .let { map ->
                        // Check if the content is already in the highlight series content
                        if (highlightContentSeries.value?.id == contentId.toString()) {
                            mutableListOfWidgets.add(
                                Widget.Zoom(
                                    categoryRub = null,
                                    title = null,
                                    mediaData = highlightContentSeries
                                )
                            )
                        }

                        // If not, get the content from the list of series, now paginated
                        else if (list != null) {
                            // The widget gets a new state holding the match, or null when
                            // contentId is not in the list. Either way a zoom widget is added,
                            // which also keeps the suggestions fallback below from running.
                            mutableStateOf(list.firstOrNull {
                                it.contentId == contentId
                            }).apply {
                                mutableListOfWidgets.add(
                                    Widget.Zoom(
                                        categoryRub = null,
                                        title = null,
                                        mediaData = this
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                )
                            }
                        }
                    }
            }

            is HomeFilter.Genres -> {
                // A genre whose rubric is unknown, or whose cached list is empty, adds nothing.
                // That leaves the decision to the suggestions fallback.
                DataManager.mutableMapOfRubricAndContents.keys
                    .firstOrNull { it.id.toInt() == categoryId }
                    ?.let { map ->

                        if (DataManager.mutableMapOfRubricAndContents[map]?.second.isNullOrEmpty())
                            return@let

                        val pair = DataManager.mutableMapOfRubricAndContents[map]

                        // A match with the genre highlight passes the highlight state itself, so
                        // the zoom shows that same object.
                        if (highlightContentGenres.value?.contentId == contentId) {
                            mutableListOfWidgets.add(
                                Widget.Zoom(
                                    categoryRub = map.id.toLong(),
                                    title = map.title,
                                    mediaData = highlightContentGenres
                                )
                            )
                        } else if (pair != null) {
                            content = pair.second?.firstOrNull { it.contentId == contentId }
                            mutableStateOf(content).apply {
                                if (freeRubricCondition) {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            categoryRub = map.id.toLong(),
                                            title = map.title,
                                            mediaData = this
                                        )
                                    )
                                } else {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            categoryRub = map.id.toLong(),
                                            title = map.title,
                                            mediaData = this
                                        )
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                }
                            }
                        }
                    }
            }

            is HomeFilter.Movies -> {
                if (DataManager.mutableMapOfRubricAndContents.isNotEmpty()) {
                    // The rubric lookup may give null here. The highlight can still match, and
                    // then it yields a zoom widget with a null category and title.
                    DataManager.mutableMapOfRubricAndContents.keys
                        .firstOrNull { it.id.toInt() == categoryId }
                        .let { map ->
                            val pair = DataManager.mutableMapOfRubricAndContents[map]
                            // Check if the content is already in the highlight movies content
                            if (highlightMoviesContent.value?.contentId == contentId) {
                                mutableListOfWidgets.add(
                                    Widget.Zoom(
                                        categoryRub = map?.id?.toLong(),
                                        title = map?.title,
                                        mediaData = highlightMoviesContent
                                    )
                                )
                            } else if (pair != null) {
                                content = pair.second?.firstOrNull { it.contentId == contentId }
                                mutableStateOf(content).apply {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            categoryRub = map?.id?.toLong(),
                                            title = map?.title,
                                            mediaData = this
                                        )
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                }
                            }
                        }
                }
            }

            else -> {

                if (DataManager.mutableMapOfRubricAndContents.isNotEmpty()) {
                    DataManager.mutableMapOfRubricAndContents.keys
                        .firstOrNull { it.id.toInt() == categoryId }
                        .let { map ->
                            val pair = DataManager.mutableMapOfRubricAndContents[map]
                            if (highlightContent.value?.contentId == contentId) {
                                mutableListOfWidgets.add(
                                    Widget.Zoom(
                                        categoryRub = map?.id?.toLong(),
                                        title = map?.title,
                                        mediaData = highlightContent
                                    )
                                )
                            } else if (pair != null) {
                                content = pair.second?.firstOrNull { it.contentId == contentId }
                                mutableStateOf(content).apply {
                                    mutableListOfWidgets.add(
                                        Widget.Zoom(
                                            categoryRub = map?.id?.toLong(),
                                            title = map?.title,
                                            mediaData = this
                                        )
                                    ) // Add the content to the list of widgets (ZoomWidget)
                                }
                            }
                        }
                }

            }

        }

        // Without a zoom widget, fall back to the matching content of the suggestions list
        mutableListOfWidgets.firstOrNull { it?.type == WidgetType.ZOOM }
            ?: suggestionsList.second?.firstOrNull { it.contentId == contentId }?.let {

                // Reached only when no zoom widget was added and the suggestions contain the
                // contentId. Clearing drops anything the caller had already put in the list.
                mutableListOfWidgets.clear()
                highlightContentSuggestion.value = it
                mutableListOfWidgets.add(
                    Widget.Zoom(
                        categoryRub = null,
                        title = null,
                        mediaData = highlightContentSuggestion
                    )
                ) // Add the content to the list of widgets (ZoomWidget)
            }

        // The related row and the separator are appended on every call, whether or not a zoom
        // widget was added.
        mutableListOfWidgets.add(
            Widget.ListHorizontal(
                null,
                appContext.getString(R.string.CATEGORY_RELATED),
                suggestionsList // Add the suggestions list to the list of widgets
            )
        )
        mutableListOfWidgets.add(Widget.Separator()) // Add a separator to the list of widgets
    }

    // Function to handle the screen events
    suspend fun onScreenTriggerEvent(
        event: ScreenEvent,
        pageId: String?,
        onCurrentScreenEventChange: (ScreenEvent) -> Unit
    ) {

        // Most events are echoed back to the screen unchanged. Only a start event does work, and a
        // start without a page id is reported as a network error. Data and success events fall
        // into else and do nothing.
        when (event) {
            ScreenEvent.WaitingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.WaitingEvent)
            }

            ScreenEvent.OnStartEvent -> {
                pageId?.let {
                    performOnScreenStart(onCurrentScreenEventChange, it)
                } ?: onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
            }

            ScreenEvent.OnLoadingEvent -> {
                // Handle the LoadingEvent event
                onCurrentScreenEventChange(ScreenEvent.OnLoadingEvent)
            }

            ScreenEvent.OnNetworkErrorEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
            }
            else -> {}
        }
    }

    // New AuthenticatorViewModel
    val newAuthenticatorViewModel: AuthenticatorViewModel get() {
        // A new instance is built on every read of this property.
        return AuthenticatorViewModel(
            deliveryRepository,
            appContext,
            smartConfig,
            securePrefsDataStore,
        )
    }

    //----------------------------ZoomScreen
    suspend fun onZoomScreenTriggerEvent(
        event: ScreenEvent, pageId: String?, onCurrentScreenEventChange: (ScreenEvent) -> Unit
    ) {
        // A start event only moves the zoom screen to loading when a page id is present; no data
        // is loaded here. Success events do nothing.
        when (event) {
            ScreenEvent.WaitingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.WaitingEvent)
            }
            ScreenEvent.OnStartEvent -> {
                if (pageId != null) {
                    onCurrentScreenEventChange(ScreenEvent.OnLoadingEvent)
                } else {
                    onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
                }
            }
            ScreenEvent.OnLoadingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnLoadingEvent)
            }
            ScreenEvent.OnNetworkErrorEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
            }
            ScreenEvent.OnDataSuccessEvent, ScreenEvent.OnSuccessOperationEvent -> {
            }
        }
    }

    //----------------------------

    //---------------------------MyStuff()

    fun getPurchasedDelivery(onCurrentScreenEventChange: (ScreenEvent) -> Unit = {}) {
        // Nothing happens for a user who is not logged in, and the callback is not called.
        if (Utils.isUserLogged(securePrefsDataStore)) {
            purchasesDeliveryListState =
                if (pageMyStuff == 1) ListState.LOADING else ListState.PAGINATING
            viewModelScope.launch {
                // The single request returns the whole delivery list, so success goes straight to
                // PAGINATION_EXHAUST. The repository's purchasedList is replaced, not extended,
                // before the pairs are rebuilt. A null answer marks ERROR and reports a network
                // error to the screen.
                deliveryRepository.getDeliveryList(onError = {
                    purchasesDeliveryListState = ListState.ERROR
                })?.data?.deliveries
                    ?.also {
                        purchasesDeliveryListState = ListState.PAGINATION_EXHAUST
                        deliveryRepository.purchasedList.clear()
                        deliveryRepository.purchasedList.addAll(it)
                        fetchMapMediaAndDelivery(onCurrentScreenEventChange)
                    } ?: run {
                    purchasesDeliveryListState = ListState.ERROR
                    onMyStuffScreenTriggerEvent(ScreenEvent.OnNetworkErrorEvent, onCurrentScreenEventChange)
                }

            }
        }
    }

    // Pairs each purchased delivery with its media; media not loaded yet is fetched by content id
    fun fetchMapMediaAndDelivery(onCurrentScreenEventChange: (ScreenEvent) -> Unit) {
        // Deliveries whose media is cached are collected first and added together after the loop.
        // The others are fetched through getContent and added when their request returns. A
        // delivery without a contentId gets no pair.
        mutableDeliveriesMediaModelList.clear()
        val mutableList = mutableListOf<Pair<MediaDTO, DeliveryList.Delivery>>()
        deliveryRepository.purchasedList.map { delivery ->
            mediaContents.firstOrNull { it.contentId == delivery.contentId }?.also {
                mutableList.add(Pair(it, delivery))
            } ?: run {
                delivery.contentId?.also {
                    getContent(it) { media -> mutableDeliveriesMediaModelList.add(Pair(media, delivery)) }
                }
            }
        }
        mutableDeliveriesMediaModelList.addAll(mutableList)
        // The screen is moved to waiting without waiting for the fetched pairs.
        viewModelScope.launch { onMyStuffScreenTriggerEvent(ScreenEvent.WaitingEvent, onCurrentScreenEventChange) }
    }

    /**
     * These sorts compare the raw date strings as text, with nulls first when ascending and last
     * when descending. For strings in the yyyy-MM-dd HH:mm:ss form, text order is also time order,
     * because every field is zero-padded and they run from year down to second.
     */
    fun sortPurchasesByPurchaseDateAsc() {
        if (mutableDeliveriesMediaModelList.size > 1) {
            mutableDeliveriesMediaModelList.sortWith(compareBy { it.second.purchaseDate })
        }
    }

    fun sortPurchasesByExpirationDateAsc() {
        if (mutableDeliveriesMediaModelList.size > 1) {
            mutableDeliveriesMediaModelList.sortWith(compareBy { it.second.endDrmDate })
        }
    }

    fun sortPurchasesByPurchaseDateDesc() {
        if (mutableDeliveriesMediaModelList.size > 1) {
            mutableDeliveriesMediaModelList.sortWith(compareByDescending { it.second.purchaseDate })
        }
    }

    fun sortPurchasesByExpirationDateDesc() {
        if (mutableDeliveriesMediaModelList.size > 1) {
            mutableDeliveriesMediaModelList.sortWith(compareByDescending { it.second.endDrmDate })
        }
    }

    /**
     * Return the raw date strings of a pair, unparsed.
     */
    fun getPurchaseDate(pair: Pair<MediaDTO, DeliveryList.Delivery>) =
        pair.second.purchaseDate

    fun getEndDrmDate(pair: Pair<MediaDTO, DeliveryList.Delivery>) = pair.second.endDrmDate


    /**
     * A start event is reported to the screen and then loads the purchases. The other events are
     * echoed back, and success events are ignored.
     */
    suspend fun onMyStuffScreenTriggerEvent(
        event: ScreenEvent, onCurrentScreenEventChange: (ScreenEvent) -> Unit
    ) {
        when (event) {
            ScreenEvent.WaitingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.WaitingEvent)
            }
            ScreenEvent.OnStartEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnStartEvent)
                performOnMyStuffScreenStart(onCurrentScreenEventChange)
            }
            ScreenEvent.OnLoadingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnLoadingEvent)
            }
            ScreenEvent.OnNetworkErrorEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
            }
            ScreenEvent.OnDataSuccessEvent, ScreenEvent.OnSuccessOperationEvent -> {

            }
        }
    }

    /**
     * Reports loading before the purchase request starts. getPurchasedDelivery launches its own
     * coroutine as well, so this returns before the list arrives.
     */
    private suspend fun performOnMyStuffScreenStart(onCurrentScreenEventChange: (ScreenEvent) -> Unit) {
        onMyStuffScreenTriggerEvent(ScreenEvent.OnLoadingEvent, onCurrentScreenEventChange)
        viewModelScope.launch {
            getPurchasedDelivery(onCurrentScreenEventChange)
        }
    }

    /**
     * Example: contentId 42 with categoryId 7 gives the zoom route followed by
     * /?id=42&categoryId=7; without a category only the id is appended. navigationController must
     * be set before this or the other navigation methods run, or reading the lateinit property
     * throws.
     */
    fun navigateToZoom(media: MediaDTO, categoryId: Int?){
        var route = NavigationItem.Zoom.route
        route = "$route/?id=${media.contentId}"
        if (categoryId != null){
            route = "$route&categoryId=$categoryId"
        }
        navigationController.navigate(route)
    }

    /**
     * Resets the paging fields before the view model is discarded. The DataManager caches are left
     * as they are.
     */
    override fun onCleared() {
        page = 1
        listState = ListState.IDLE
        canPaginate = false
        super.onCleared()
    }

    fun navigateToSettings() {
        navigationController.navigate(NavigationItem.Settings.route)
    }

    /**
     * Checks run in order: subscribed, then suspended, then ever subscribed, then logged in or
     * anonymous. The ENABLED or DISABLED suffix comes from the flags set in init.
     */
    fun getBusinessMediaModel(media: MediaDTO): BusinessModelDescription {
        val salesMode = media.salesMode
        if (salesMode != null) {
            // user is subscribed
            if (Utils.isUserSubscribed(securePrefsDataStore)) {
                // Every subscribed user returns inside this block, because the two sales-mode
                // tests are opposites.
                when {
                    media.isFree -> return BusinessModelDescription.SUBSCRIBED_FREE

                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled) {
                            BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED
                        } else {
                            BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED
                        }
                    }

                    salesMode.salesModeIsSVod() -> {
                        return if (isSVODEnabled) {
                            BusinessModelDescription.SUBSCRIBED_SVOD_ENABLED

                        } else {
                            BusinessModelDescription.SUBSCRIBED_SVOD_DISABLED
                        }
                    }
                }
            }
            // user is suspended
            if (Utils.isUserSuspended(securePrefsDataStore) && salesMode.salesModeIsSVod() && isSVODEnabled) {
                // A suspended user gets SUSPENDED only for SVOD content while SVOD products are
                // enabled. All other cases go on to the checks below.
                return BusinessModelDescription.SUSPENDED
            }
            // user has ever Subbed
            if (Utils.hasEverSubbed(securePrefsDataStore)) {
                // A former subscriber is handled here only for free or non-SVOD content. SVOD
                // content falls through to the logged-in checks. Example: SVOD media for a
                // logged-in former subscriber gives LOGGED_SVOD_ENABLED or LOGGED_SVOD_DISABLED.
                when {
                    media.isFree -> return BusinessModelDescription.SUBSCRIBED_FREE
                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled) BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED
                        else BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED
                    }
                }
            }
            //user is Logged
            if (Utils.isUserLogged(securePrefsDataStore)) {
                when {
                    media.isFree -> return BusinessModelDescription.LOGGED_FREE
                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled) {
                            BusinessModelDescription.LOGGED_TVOD_ENABLED
                        } else {
                            BusinessModelDescription.LOGGED_TVOD_DISABLED
                        }
                    }

                    salesMode.salesModeIsSVod() -> {
                        return if (isSVODEnabled) {
                            BusinessModelDescription.LOGGED_SVOD_ENABLED
                        } else {
                            BusinessModelDescription.LOGGED_SVOD_DISABLED
                        }
                    }
                }
            }
            //user is not logged
            else {
                when {
                    media.isFree -> return BusinessModelDescription.ANONYMOUS_FREE
                    salesMode.salesModeNotSVod() -> {
                        return if (isTVODAndRetroEnabled) {
                            BusinessModelDescription.ANONYMOUS_TVOD_ENABLED
                        } else {
                            BusinessModelDescription.ANONYMOUS_TVOD_DISABLED
                        }
                    }

                    salesMode.salesModeIsSVod() -> {
                        return if (isSVODEnabled) {
                            BusinessModelDescription.ANONYMOUS_SVOD_ENABLED
                        } else {
                            BusinessModelDescription.ANONYMOUS_SVOD_DISABLED
                        }
                    }
                }
            }
        }
        // Reached only when salesMode is null, because with a sales mode every branch above
        // returns. The result is then the same for every user.
        return BusinessModelDescription.ANONYMOUS_TVOD_ENABLED
    }

    /**
     * A sales mode counts as SVOD when any entry equals svod exactly, so an empty list counts as
     * not SVOD. Example: [tvod, svod] is SVOD.
     */
    private fun List<String?>.salesModeNotSVod(): Boolean {
        return !this.contains("svod")
    }

    private fun List<String?>.salesModeIsSVod(): Boolean {
        return this.contains("svod")
    }

    /**
     * Null media gives an empty text. Free content shows the free label once the user is logged in
     * or subscribed. Subscribed users see the credit cost for non-SVOD content and the included
     * label for SVOD content, in both cases only when alreadyBought is false. Every other case
     * shows nothing.
     */
    fun getMediaStatusText(mediaData: MediaDTO?, alreadyBought: Boolean): String {
        val creditCost = getMovieCreditCost(mediaData = mediaData ?: return "")
        return when (getBusinessMediaModel(mediaData)) {
            BusinessModelDescription.ANONYMOUS_FREE,
            -> ""

            BusinessModelDescription.LOGGED_FREE,
            BusinessModelDescription.SUBSCRIBED_FREE,
            -> appContext.getString(com.fenvitix.playvod.R.string.FREE)

            BusinessModelDescription.SUBSCRIBED_TVOD_ENABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.CREDITS_COST, creditCost.toString())
                }
            }

            BusinessModelDescription.SUBSCRIBED_TVOD_DISABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.CREDITS_COST, creditCost.toString())
                }
            }

            BusinessModelDescription.SUBSCRIBED_SVOD_ENABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.INCLUDED)
                }
            }

            BusinessModelDescription.SUBSCRIBED_SVOD_DISABLED -> {
                if (alreadyBought) {
                    ""
                } else {
                    appContext.getString(com.fenvitix.playvod.R.string.INCLUDED)
                }
            }

            BusinessModelDescription.LOGGED_TVOD_ENABLED,
            BusinessModelDescription.LOGGED_TVOD_DISABLED,
            BusinessModelDescription.LOGGED_SVOD_ENABLED,
            BusinessModelDescription.LOGGED_SVOD_DISABLED,
            BusinessModelDescription.ANONYMOUS_SVOD_DISABLED,
            BusinessModelDescription.ANONYMOUS_TVOD_DISABLED,
            BusinessModelDescription.ANONYMOUS_SVOD_ENABLED,
            BusinessModelDescription.SUSPENDED,
            BusinessModelDescription.ANONYMOUS_TVOD_ENABLED,
            -> ""
        }
    }

    /**
     * The media's own credit value wins. Otherwise the config supplies a cost, and without a
     * config the result is null.
     */
    fun getMovieCreditCost(mediaData: MediaDTO): Int? {
        return mediaData.credit ?: smartConfig?.run {
            Utils.getSmartConfigMovieCreditsCost(mediaData = mediaData, smartConfig = this)
        }
    }

    /**
     * Nothing is done when there is no cost or no saved user. The credit is consumed first and the
     * account info saved afterwards, one after the other in the same coroutine; the save's
     * callback is empty.
     */
    fun consumeCredits(element: MediaDTO) {
        getMovieCreditCost(element)?.let { credits ->
            viewModelScope.launch {
                val currentUserId = securePrefsDataStore.userString?.id ?: return@launch
                val repository = deliveryRepository
                repository.consumeCredit(currentUserId, credit = credits)
                repository.saveAccountInfo(currentUserId) { }
            }
        }
    }

    fun iHaveToDownloadOnlyInWifi(): Boolean = securePrefsDataStore.wifiOnly
    fun navigateUp() {
        navigationController.navigateUp()
    }

    /**
     * True when any purchase of this contentId has a DRM end date later than now. A missing or
     * unconverted date counts as 0, so that purchase reads as expired.
     */
    fun isAlreadyBought(element: MediaDTO): Boolean {
        return deliveryRepository.purchasedList
            .filter { it.contentId == element.contentId }
            .map {
                Utilities.stringToDate(it.endDrmDate, "yyyy-MM-dd HH:mm:ss")
            }.any { date ->
                (date?.time ?: 0) > System.currentTimeMillis()
            }
    }

    /**
     * Empties both the repository's purchase list and the screen's pairs. isAlreadyBought then
     * returns false for every media until getPurchasedDelivery reloads.
     */
    fun cleanMyPurchases() {
        deliveryRepository.purchasedList.clear()
        mutableDeliveriesMediaModelList.clear()
    }

    /**
     * Stored download deliveries win. The purchased list is searched only when they hold no match
     * for this contentId. The result is never null, though it may be empty.
     */
    fun searchDeliveries(media: MediaDTO): List<DeliveryList.Delivery> {
        var deliveries = downloadDeliveryList?.filter { it.contentId == media.contentId }
        if (deliveries.isNullOrEmpty())
            deliveries =
                deliveryRepository.purchasedList.filter { it.contentId == media.contentId }
        return deliveries
    }

    /**
     * Sorting by end-date text puts null dates first, so the last element has the latest non-null
     * date whenever one exists. The result is null when there are no deliveries or when the date
     * conversion gives null.
     */
    fun getTimeRemainingLicense(media: MediaDTO, applicationContext: Context): String? {
        val deliveries =
            searchDeliveries(media = media).toMutableList()
                .apply {
                    sortBy { it.endDrmDate }
                }
        return Utilities.stringToDate(
            deliveries.lastOrNull()?.endDrmDate,
            "yyyy-MM-dd HH:mm:ss"
        )?.let { enDrmDate ->
            Utils.getTimeRemainingLicense(enDrmDate, applicationContext)
        }
    }

    /**
     * The debug setting automatic maps to null, so countryCode falls back to the config. Any other
     * value is returned as stored.
     */
    fun getCountry(): String? = securePrefsDataStore.debugCountryString.let { country ->
        if (country == "automatic") null
        else country
    }

    fun isSuspended(): Boolean {
        return Utils.isUserSuspended(securePrefsDataStore = securePrefsDataStore)
    }
}
