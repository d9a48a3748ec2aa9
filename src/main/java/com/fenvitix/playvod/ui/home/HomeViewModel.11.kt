package com.fenvitix.playvod.ui.home

import android.annotation.SuppressLint
import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.events.ListState
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.loginsignup.AuthenticatorViewModel
import com.fenvitix.playvod.ui.main.components.NavigationItem
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
@SuppressLint("RestrictedApi", "SetTextI18n")
class HomeViewModel @Inject constructor(
    val deliveryRepository: UserRepository,
    val securePrefsDataStore: SecurePrefsDataStore,
    @ApplicationContext private val appContext: Context,
    private val smartConfig: Config,
) : ViewModel() {

    val mutableState = MutableStateFlow<UiState>(UiState.UILoading)
    private val mutableListOfWidgets = mutableStateListOf<Widget>()
    private val mediaContents = mutableListOf<MediaDTO>()


    private val pageMyStuffHolder = mutableStateOf(1)
    /**
     * Backed by Compose state so composables that read the page recompose when it changes; only
     * this class can set it.
     */
    private var pageMyStuff: Int
        get() = pageMyStuffHolder.value
        private set(value) {
            pageMyStuffHolder.value = value
        }

    private val purchasesDeliveryListStateHolder = mutableStateOf<ListState>(ListState.IDLE)
    var purchasesDeliveryListState: ListState
        get() = purchasesDeliveryListStateHolder.value
        set(value) {
            purchasesDeliveryListStateHolder.value = value
        }

    var mutableDeliveriesMediaModelList = mutableStateListOf<Pair<MediaDTO, DeliveryList.Delivery>>()

    // New AuthenticatorViewModel
    fun getNewAuthenticatorViewModel(): AuthenticatorViewModel {
        // Each call builds a new instance from this ViewModel's dependencies, outside any
        // ViewModel store, so it is not retained across configuration changes.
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
        when (event) {
            ScreenEvent.WaitingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.WaitingEvent)
            }
            ScreenEvent.OnStartEvent -> {
                // Without a pageId there is nothing to load, so the screen goes straight to the
                // network error state.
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
            // Success emits no screen event here.
            ScreenEvent.OnDataSuccessEvent -> {
            }
        }
    }

    private suspend fun performOnScreenStart(
        pageId: String?, onCurrentScreenEventChange: (ScreenEvent) -> Unit
    ) {
        // Widgets already loaded are reused: the state becomes success and no reload is started.
        if (mutableListOfWidgets.isNotEmpty()) {
            mutableState.value = UiState.UISuccess
            onScreenTriggerEvent(ScreenEvent.WaitingEvent, pageId, onCurrentScreenEventChange)
            return
        }
        onScreenTriggerEvent(ScreenEvent.OnLoadingEvent, pageId, onCurrentScreenEventChange)
        viewModelScope.launch {
            onScreenTriggerEvent(ScreenEvent.OnDataSuccessEvent, pageId, onCurrentScreenEventChange)
        }
    }

    //----------------------------

    //---------------------------MyStuff()

    fun getPurchasedDelivery(onCurrentScreenEventChange: (ScreenEvent) -> Unit = {}) {
        // Does nothing when no user is logged in; the list state keeps its previous value.
        if (Utils.isUserLogged(securePrefsDataStore)) {
            // Page 1 shows a full loading state; any later page shows PAGINATING instead.
            purchasesDeliveryListState =
                if (pageMyStuff == 1) ListState.LOADING else ListState.PAGINATING
            viewModelScope.launch {
                deliveryRepository.getDeliveryList(onApiCallError = {
                    purchasesDeliveryListState = ListState.ERROR
                })?.data?.deliveries
                    ?.also {
                        // The whole delivery list arrives in one response, so no further pages are
                        // expected. An empty list still takes this branch and yields no pairs.
                        purchasesDeliveryListState = ListState.PAGINATION_EXHAUST
                        // Replaces the cached purchases rather than appending to them.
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
        // The observed list is emptied first and refilled with one addAll, so observers see a
        // single change. Deliveries with a null contentId are dropped, and a delivery takes the
        // first cached media with the same contentId.
        mutableDeliveriesMediaModelList.clear()
        val mutableList = mutableListOf<Pair<MediaDTO, DeliveryList.Delivery>>()
        deliveryRepository.purchasedList.map { delivery ->
            mediaContents.firstOrNull { it.contentId == delivery.contentId }?.also {
                mutableList.add(Pair(it, delivery))
            } ?: run {
                delivery.contentId?.also {
                    getContent(it) { media -> mutableList.add(Pair(media, delivery)) }
                }
            }
        }
        mutableDeliveriesMediaModelList.addAll(mutableList)
        // The waiting event is sent only after the list has been refilled.
        viewModelScope.launch { onMyStuffScreenTriggerEvent(ScreenEvent.WaitingEvent, onCurrentScreenEventChange) }
    }

    fun sortPurchasesByPurchaseDateAsc() {
        // With fewer than two items there is nothing to reorder. The sort is in place on the
        // observed list.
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

    fun getPurchaseDate(pair: Pair<MediaDTO, DeliveryList.Delivery>) =
        pair.second.purchaseDate

    fun getEndDrmDate(pair: Pair<MediaDTO, DeliveryList.Delivery>) = pair.second.endDrmDate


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
            ScreenEvent.OnDataSuccessEvent -> {

            }
        }
    }

    private suspend fun performOnMyStuffScreenStart(onCurrentScreenEventChange: (ScreenEvent) -> Unit) {
        // Loading is reported before the fetch is launched, so the screen shows it at once.
        onMyStuffScreenTriggerEvent(ScreenEvent.OnLoadingEvent, onCurrentScreenEventChange)
        viewModelScope.launch {
            getPurchasedDelivery(onCurrentScreenEventChange)
        }
    }

    fun navigateToZoom(media: MediaDTO, categoryId: Int?){
        var route = NavigationItem.Zoom.route
        // For contentId 42 and categoryId 7 this gives "<route>/?id=42&categoryId=7"; without a
        // category only the id parameter is added.
        route = "$route/?id=${media.contentId}"
        if (categoryId != null){
            route = "$route&categoryId=$categoryId"
        }
        getNavigationController().navigate(route)
    }

    /**
     * Paging and list state go back to their initial values before the base class clears the
     * ViewModel.
     */
    override fun onCleared() {
        setPage(1)
        setListState(ListState.IDLE)
        setCanPaginate(false)
        super.onCleared()
    }

    //---------------------------

}
