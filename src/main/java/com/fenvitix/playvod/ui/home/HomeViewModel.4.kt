package com.fenvitix.playvod.ui.home

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.tracker.SnowPlowTracker
import com.fenvitix.playvod.user.repositories.UserRepository
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaDTOListToMediaRepresentableSnapshotList
import com.synelin.datasource.datamodels.RubricModelListToMediaRepresentableSnapshotList
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.playermanager.managers.DownloadManager
import com.synelin.playvod.datasource.starzplayrepository.StarzPlayRepository
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import com.synelin.playvod.datasource.virgowatchrepository.SmartVideoRepository
import com.synelin.playvod.logger.logs.DebugEvents
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import unnamed.clickOnDownloadPlay

@HiltViewModel
class HomeViewModel @Inject constructor(
    private val smartVideoRepository: SmartVideoRepository,
    private val deliveryRepository: UserRepository,
    private val starzPlayRepository: StarzPlayRepository,
    private val securePrefsDataStore: SecurePrefsDataStore
) :
    ViewModel() {

    fun startPlayer(
        context: Context,
        token: String,
        mediaModel: MediaDTO
    ) {
        SnowPlowTracker.trackContentConsumption(
            mediaModel,
            "${mediaModel.categories}",
            null,
            campaignID = smartConfig?.galaxy?.campaignID
        )

        // Tracking has already run by this point, so media without a contentId is tracked but
        // never played.
        val contentId = mediaModel.contentId ?: return
        // A downloaded copy is played offline instead of being streamed
        DownloadManager.downloads.firstOrNull { it.id == contentId.toString() }?.let { download ->
            if (DownloadManager.checkState(download)) {

                clickOnDownloadPlay(
                    download,
                    deliveryList = downloadDeliveryList?.filter { "${it.contentId}" == download.id },
                    updateListInDownloadSection = { delivery ->
                        setDownloadDeliveryList(
                            delivery
                        )
                    },
                    context
                )
                DownloadManager.startPlaybackFor(download, context)
            }
            // Returns even when checkState fails, so a listed download never falls back to
            // streaming.
            return
        }

        if (Utils.hasDrm(mediaModel)) {
            val orderType = getOrderType(mediaModel)

            // DRM playback needs an order type, so a null result stops here and shows an error
            // instead of starting the player.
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
                isKliento = smartConfig?.userAccounting == "kliento",
                countryCode
            )

        } else {
            Utils.startPlayerWithStreamUrl(context, token)
        }
    }

    // 5 for free content, 1 for subscribed users on SVOD content, 3 for logged users on other sales modes
    fun getOrderType(media: MediaDTO): Int? {
        // Branch order sets precedence: free content gets 5 even for subscribed users. A
        // subscribed user on non-SVOD content gets 3 only if also logged in. A null salesMode on
        // paid content gives null.
        return when {
            media.isFree -> {
                5
            }
            media.salesMode?.let { Utils.isUserSubscribed(securePrefsDataStore) && salesModeIsSVod(it) } == true ->
                1
            media.salesMode?.let { Utils.isUserLogged(securePrefsDataStore) && salesModeNotSVod(it) } == true ->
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
        // Unlike startPlayer, a null order type returns without setting an error state.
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
            isKliento = smartConfig?.userAccounting == "kliento",
            countryCode = countryCode,
            campaignId = smartConfig?.galaxy?.campaignID
        )
    }

    fun getContent(contentId: Int, callback: (MediaDTO) -> Unit) {
        // Cached media is passed back at once. Otherwise it is fetched by id and cached before the
        // callback runs.
        val media = mediaContents.firstOrNull { it.contentId == contentId }
        if (media == null) {
            viewModelScope.launch {
                try {
                    val result = GalaxyService.getContentListForCollection(
                        smartConfig?.galaxy?.campaignID?.toInt(),
                        smartConfig?.let { Utils.languageCodeLogic(it, securePrefsDataStore.languageCodeString) },
                        smartConfig?.galaxy?.countryCode,
                        contentIds = contentId
                    )

                    // An empty or null result calls neither the callback nor sets an error.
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

    private fun getHomeContents() {
        viewModelScope.launch {
            homeRubricList?.forEach { rubric ->
                var list = DataManager.mutableMapOfRubricAndContents[rubric]?.second?.MediaDTOListToMediaRepresentableSnapshotList()
                if (list == null) {
                    list = DataManager.mutableMapOfRubricAndRubrics[rubric]?.second?.RubricModelListToMediaRepresentableSnapshotList()
                }
                // A page is fetched only when the list is empty. A rubric missing from both maps
                // gives null and is skipped.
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

    fun fetchNextPageOfRubric(id: Long) {
        // Only keys of the contents map are searched, and results always go to the home widget
        // list.
        val parentRub = DataManager.mutableMapOfRubricAndContents.keys.firstOrNull { it.id.toLong() == id }
        if (parentRub != null) {
            viewModelScope.launch {
                fetchNextPageOfRubric(parentRub, mutableListOfWidgets)
            }
        }
    }

}
