/*
 * Backs a screen listing the user's purchased media and suggested media, kept in Compose snapshot
 * lists and state flags that the UI reads directly. Screen events pass through
 * onScreenTriggerEvent. OnStartEvent reports a loading event, then starts the purchases fetch and
 * the suggestions collection, and each of these reports WaitingEvent or a network error back
 * through the same callback. Purchases come from the user's delivery list, matched to moviesList
 * by contentId, and any ids not found there are requested through requireContent. The four sort
 * methods reorder the media/delivery pairs in place.
 */
package com.fenvitix.playvod.viewmodels

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.fenvitix.playvod.events.ListState
import com.fenvitix.playvod.events.ScreenEvent
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.datasource.models.user.DeliveryList
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.utils.Utilities

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MyStuffViewModel(
    private val moviesList: List<MediaDTO>,
    private val userRepository: UserRepository,
    private val securePrefsDataStore: SecurePrefsDataStore,
    private val suggestionsList: Flow<List<MediaDTO>?>,
    private val requireContent: (callback: (MediaDTO) -> Unit, contentId: Int) -> Unit,
    val goToZoom: (MediaDTO) -> Unit,
    val goToSettings: () -> Unit
) : ViewModel() {
    /**
     * Ends as UISuccess after every purchases fetch, even when the repository's onError set
     * UIError earlier in the same coroutine.
     */
    private val mutableState = MutableStateFlow<UiState>(UiState.UISuccess)
    val state: StateFlow<UiState> = mutableState.asStateFlow()

    val highlightContent: MutableState<MediaDTO?> = mutableStateOf<MediaDTO?>(null)

    val mutableListOfWidgets: SnapshotStateList<Widget> = mutableStateListOf<Widget>()
    val listHomeRubric = mutableStateOf<List<RubricListDTO.RubricModel>?>(null)
    private var page by mutableStateOf(1)
    var canPaginate by mutableStateOf(true)

    var suggestionsListState by mutableStateOf(ListState.IDLE)
    var purchasesListState by mutableStateOf(ListState.IDLE)

    private var rubricIdsString = ""
    private var suggestionsJob: Job? = null
    var mutableSuggestionsList = mutableStateListOf<MediaDTO>()
    var mutablePurchasesList = mutableStateListOf<MediaDTO>()
    /**
     * Filled at the same time as mutablePurchasesList, so both hold the same media, but only this
     * list is reordered by the sort methods.
     */
    var mutableDeliveriesMediaDTOList = mutableStateListOf<Pair<MediaDTO, DeliveryList.Delivery>>()


    fun getSuggestionRubricId(onCurrentScreenEventChange: (ScreenEvent) -> Unit = {}) {
        // Fetches only when nothing is loaded yet and no fetch is pending or finished. A second
        // call after a successful load finds a non-empty list and goes to the else branch, which
        // only reports success and WaitingEvent.
        if (mutableSuggestionsList.isEmpty() && (suggestionsListState == ListState.IDLE || suggestionsListState == ListState.ERROR)) {

            suggestionsListState = if (page == 1) ListState.LOADING else ListState.PAGINATING
            // Cancelling the previous collector keeps two collectors from appending the same
            // emission twice.
            suggestionsJob?.cancel()
            suggestionsJob = viewModelScope.launch {

                // Every emission of the flow is handled, not just the first. Non-null lists are
                // appended rather than replaced, and WaitingEvent is sent after each one.
                suggestionsList.collect { list ->
                    if (list != null) {
                        mutableSuggestionsList.addAll(list)
                        suggestionsListState = ListState.PAGINATION_EXHAUST
                    } else {
                        suggestionsListState = ListState.ERROR

                    }
                    onScreenTriggerEvent(ScreenEvent.WaitingEvent, onCurrentScreenEventChange)
                }
            }

        } else {
            viewModelScope.launch {

                mutableState.value = UiState.UISuccess
                onScreenTriggerEvent(ScreenEvent.WaitingEvent, onCurrentScreenEventChange)
            }
        }

    }

    fun getPurchasedMedia(onCurrentScreenEventChange: (ScreenEvent) -> Unit = {}) {
        // Unlike the suggestions method, there is no else branch here, so when purchases are
        // already loaded or the user is logged out the callback is never called.
        if (mutablePurchasesList.isEmpty() && isUserLogged()) {
            purchasesListState = if (page == 1) ListState.LOADING else ListState.PAGINATING
            viewModelScope.launch {

                userRepository.getDeliveryList(
                    onError = {
                        mutableState.value = UiState.UIError(it)
                    }
                )?.data?.deliveries.let {
                    if (it == null) {
                        purchasesListState = ListState.ERROR
                        onScreenTriggerEvent(
                            ScreenEvent.OnNetworkErrorEvent, onCurrentScreenEventChange
                        )
                    } else {
                        purchasesListState = ListState.PAGINATION_EXHAUST
                        // Each delivery's contentId is looked up in the local moviesList. A null
                        // delivery matches nothing and falls through to the empty else branch.
                        it.forEach { delivered ->
                            val mediaDTO = moviesList.firstOrNull { media ->
                                media.contentId == delivered?.contentId
                            }

                            when {
                                mediaDTO != null && delivered != null -> {
                                    mutablePurchasesList.add(mediaDTO)
                                    mutableDeliveriesMediaDTOList.add(mediaDTO to delivered)
                                }
                                // The requireContent callback adds entries whenever the content is
                                // delivered, so these items can land after the locally matched
                                // ones rather than in delivery-list order.
                                delivered != null -> {
                                    // Media not in the local list: ask for it, then add it when it arrives
                                    delivered.contentId?.let { contentId ->
                                        requireContent.invoke({ media ->
                                            mutablePurchasesList.add(media)
                                            mutableDeliveriesMediaDTOList.add(media to delivered)
                                        }, contentId)
                                    }
                                }
                                else -> {}
                            }
                        }
                    }
                }
                mutableState.value = UiState.UISuccess
                onScreenTriggerEvent(ScreenEvent.WaitingEvent, onCurrentScreenEventChange)
            }
        }
    }

    fun sortPurchasesByPurchaseDateAsc() {
        if (mutableDeliveriesMediaDTOList.size > 1) {
            // compareValues ranks null below any value, so pairs without a parseable purchaseDate
            // sort first. The list is sorted only when it holds two or more pairs.
            mutableDeliveriesMediaDTOList.sortWith { p0, p1 ->
                compareValues(
                    p0.second.purchaseDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time,
                    p1.second.purchaseDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time
                )
            }
        }
    }

    /**
     * Same pattern as the purchase-date sort, keyed on endDrmDate. Pairs with no parseable
     * expiration date come first.
     */
    fun sortPurchasesByExpirationDateAsc() {
        if (mutableDeliveriesMediaDTOList.size > 1) {
            mutableDeliveriesMediaDTOList.sortWith { p0, p1 ->
                compareValues(
                    p0.second.endDrmDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time,
                    p1.second.endDrmDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time
                )
            }
        }
    }

    fun sortPurchasesByPurchaseDateDesc() {
        if (mutableDeliveriesMediaDTOList.size > 1) {
            // Passing p1 before p0 reverses the order, so the newest purchases come first and
            // pairs without a date sort last.
            mutableDeliveriesMediaDTOList.sortWith { p0, p1 ->
                compareValues(
                    p1.second.purchaseDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time,
                    p0.second.purchaseDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time
                )
            }
        }
    }

    fun sortPurchasesByExpirationDateDesc() {
        if (mutableDeliveriesMediaDTOList.size > 1) {
            // Descending by endDrmDate: the latest expiration comes first, and pairs without a
            // parseable date sort last.
            mutableDeliveriesMediaDTOList.sortWith { p0, p1 ->
                compareValues(
                    p1.second.endDrmDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time,
                    p0.second.endDrmDate?.let { Utilities.stringToDate(it, "yyyy-MM-dd HH:mm:ss") }?.time
                )
            }
        }
    }

    /**
     * Returns the raw string, not the parsed date used for sorting.
     */
    fun getPurchaseDate(pair: Pair<MediaDTO, DeliveryList.Delivery>): String? {
        return pair.second.purchaseDate
    }

    /**
     * Saves the onboarding flag through the secure prefs store.
     */
    fun saveShowOnBoardingSaved(value: Boolean) {
        securePrefsDataStore.saveShowOnBoarding(value)
    }

    /**
     * Passes each handled event on to the callback. Only OnStartEvent also starts work, and
     * unlisted events are ignored.
     */
    suspend fun onScreenTriggerEvent(
        event: ScreenEvent, onCurrentScreenEventChange: (ScreenEvent) -> Unit
    ) {
        when (event) {
            ScreenEvent.WaitingEvent -> {
                onCurrentScreenEventChange(ScreenEvent.WaitingEvent)

            }
            //First load of screen
            ScreenEvent.OnStartEvent -> {

                onCurrentScreenEventChange(ScreenEvent.OnStartEvent)
                // For example, OnStartEvent makes the callback see OnStartEvent, then
                // OnLoadingEvent, then WaitingEvent or OnNetworkErrorEvent from each fetch.
                performOnScreenStart(onCurrentScreenEventChange)
            }

            //Display the loader
            ScreenEvent.OnLoadingEvent -> {

                onCurrentScreenEventChange(ScreenEvent.OnLoadingEvent)
            }
            ScreenEvent.OnNetworkErrorEvent -> {
                onCurrentScreenEventChange(ScreenEvent.OnNetworkErrorEvent)
            }
            else -> {
            }
        }
    }

    private suspend fun performOnScreenStart(onCurrentScreenEventChange: (ScreenEvent) -> Unit) {
        onScreenTriggerEvent(
            ScreenEvent.OnLoadingEvent, onCurrentScreenEventChange
        ) //Launch loading + Fetch from api
        // Both methods launch their own coroutines and return at once, so the purchases fetch and
        // the suggestions collection run at the same time.
        viewModelScope.launch {
            getPurchasedMedia(onCurrentScreenEventChange)
            getSuggestionRubricId(onCurrentScreenEventChange)
        }
    }

    fun isUserLogged(): Boolean {
        // Login status is read from the secure prefs store, and getPurchasedMedia checks it before
        // fetching.
        return Utils.isUserLogged(securePrefsDataStore)
    }
}
