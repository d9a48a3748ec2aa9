package com.fenvitix.playvod.ui.home

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import com.fenvitix.playvod.events.ListState
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.viewmodels.BillingViewModel
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.fenvitix.smartconfig.datamodels.dto.Rubric
import com.synelin.datasource.DataManager
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.starzplayrepository.StarzPlayRepository
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.virgowatchrepository.SmartVideoRepository
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    val smartConfig: Config?,
    private val smartVideoRepository: SmartVideoRepository,
    private val deliveryRepository: UserRepository,
    private val starzPlayRepository: StarzPlayRepository,
    private val securePrefsDataStore: SecurePrefsDataStore,
    private val appContext: Context,
    private val homeRubricList: List<RubricListDTO.RubricModel>?,
    val menuRubricList: List<RubricListDTO.RubricModel>?,
    val suggestionsList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>,
    val moviesRubricList: List<RubricListDTO.RubricModel>?,
    val billingViewModel: BillingViewModel,
    val freeRubricId: RubricListDTO.RubricModel?,
    val seriesRubric: RubricListDTO.RubricModel?,
    val filterRubricListByID: (Long) -> List<RubricListDTO.RubricModel>,
) : ViewModel() {

    // ################### MAIN PART #################
    lateinit var navigationController: NavHostController

    private val mutableState: MutableStateFlow<UiState> = MutableStateFlow(UiState.UISuccess)
    val state: StateFlow<UiState> = mutableState.asStateFlow()

    val highlightContent = mutableStateOf(value = null as MediaDTO?)
    val highlightMoviesContent = mutableStateOf(value = null as MediaDTO?)

    val mutableListOfWidgets = mutableStateListOf<Widget>()
    val mutableListOfMoviesWidgets = mutableStateListOf<Widget>()
    val listHomeRubric = mutableStateOf<List<RubricListDTO.RubricModel>?>(null)

    val listMoviesRubric = mutableStateOf<List<RubricListDTO.RubricModel>?>(null)
    var switchInclude = mutableStateOf(value = false)
    var mutableSliderList = mutableStateListOf<MediaDTO>()

    /**
     * This takes the first rubric whose name matches exactly. It is null when the config, its
     * galaxy or its rubric list is missing, or when no name matches.
     */
    val suggestionRubric: Rubric? =
        smartConfig?.galaxy?.rubrics?.find { rubric -> rubric.name == "suggestion" }

    private val sliderRubric = this.smartConfig?.galaxy?.rubrics?.find { rubric ->
        rubric.name == "slider"
    }

    /**
     * Paging counts from 1, which matches the initial page of every rubric entry created below.
     */
    private var page by mutableStateOf(1)
    private var canPaginate by mutableStateOf(true)
    private var listState by mutableStateOf(ListState.IDLE)

    private var underTopBarFilter by mutableStateOf<HomeFilter>(HomeFilter.Unselected())
    /**
     * The series chip is offered only when a series rubric was supplied. The movies chip is always
     * offered.
     */
    private var underTopBarChipVisibilityMap: Map<String, Boolean> =
        mutableMapOf("series" to (seriesRubric != null), "movies" to true)

    val mediaContents: MutableList<MediaDTO> = mutableListOf()

    //# MAIN PART
    // ################### Apps Rubrics POST for payment #################
    private var isSVODEnabled by Delegates.notNull<Boolean>()
    private var isTVODAndRetroEnabled by Delegates.notNull<Boolean>()

    private val remoteLogging = securePrefsDataStore.getNewtonRemoteLogging()

    init {
        // SVOD needs subscription products; TVOD and retro need on-demand or credit products.
        viewModelScope.launch {
            // The `== true` comparison treats a null anywhere in the chain as disabled, so with no
            // config or no payment info both flags end up false.
            isSVODEnabled = smartConfig?.paymentInfo?.subscription?.enabledProducts?.isNotEmpty() == true
            isTVODAndRetroEnabled =
                smartConfig?.paymentInfo?.oneShot?.onDemand?.enabledProducts?.isNotEmpty() == true ||
                    smartConfig?.paymentInfo?.oneShot?.credits?.enabledProducts?.isNotEmpty() == true
            // Both flags are assigned before this call, so anything it starts can read them.
            // Reading either flag before this coroutine runs throws IllegalStateException, because
            // `Delegates.notNull` has no default.
            loadStoreProducts()
        }
    }

    // ################### CATEGORIE  #################


    private val mutableListOfWidgetsOfGenres = mutableStateListOf<Widget>()
    private val highlightContentGenres = mutableStateOf(value = null as MediaDTO?)

    private var mostWatched = mutableStateMapOf<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    private var newRelease = mutableStateMapOf<MediaRepresentable, Pair<MutableIntState, SnapshotStateList<MediaDTO>>>()
    // ################### SERIES  #################

    private val mutableListOfWidgetsOfSeries = mutableStateListOf<Widget>()

    private val highlightContentSeries = mutableStateOf(value = null as MediaDTO?)
    private var seriesMostWatched: Pair<MutableIntState, SnapshotStateList<MediaDTO>>? =
        seriesRubric?.let {
            // This depends on `mostWatched` being declared above. Property initializers run in
            // order, so moving that declaration below this one leaves the map null here. A new
            // entry starts at page 1 with an empty list.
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

    private val seriesPaginetedList: Pair<MutableIntState, SnapshotStateList<MediaDTO>>? = seriesRubric?.let { rubric ->
        DataManager.mutableMapOfRubricAndContents.getOrPut(rubric as MediaRepresentable) {
            mutableIntStateOf(1) to mutableStateListOf()
        }
    }


    private val mutableListOfSeriesEpisodes = mutableStateListOf<MediaDTO>()
    private val highlightContentSuggestion = mutableStateOf(value = null as MediaDTO?)

    // ################### MY PURCHASES  SEE ALL#################

    private var pageMyStuff by mutableStateOf(1)
    private var purchasesDeliveryListState by mutableStateOf(ListState.IDLE)
    private var mutableDeliveriesMediaModelList = mutableStateListOf<Pair<MediaDTO, DeliveryList.Delivery>>()
    /**
     * Each call saves false, switching the wifi-only download restriction off. It never restores
     * it.
     */
    private val disableDownloadOnlyInWifi: () -> Unit = {
        securePrefsDataStore.saveWifiOnly(false)
    }

}
