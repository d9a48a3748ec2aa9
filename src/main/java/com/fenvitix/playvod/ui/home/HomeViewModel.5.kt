package com.fenvitix.playvod.ui.home

import android.util.Log
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore

class HomeViewModel(
    private val loggedInUseCase: LoggedInUseCase,
    private val connectivityProvider: ConnectivityProvider,
    private val getRubricsUseCase: GetRubricsUseCase,
    private val languageCodeUseCase: GetLanguageCodeUseCase,
    private val libraryManager: LibraryManager,
    private val getPlaylistUseCase: GetPlaylistUseCase,
    private val saveDownloadUseCase: SaveDownloadUseCase,
    private val libraryDownloadService: LibraryDownloadService,
    private val smartConfigApi: SmartConfigApi,
    private val updateUserInfoUseCase: UpdateUserInfoUseCase,
    private val getLocalDataUseCase: GetLocalDataUseCase,
    private val filterRubricListByID: FilterRubricListByID,
    private val filterContentListByID: FilterContentListByID,
    private val filterContentListByRubric: FilterContentListByRubric,
    private val getRubricListByIdUseCase: GetRubricListByIdUseCase,
    private val offlineDataManager: OfflineDataManager,
    private val galaxyActivityServiceApi: GalaxyActivityServiceApi,
    private val localDataRepository: LocalDataRepository,
    private val customTokenUseCase: CustomTokenUseCase,
    val retrieveCGUseCase: RetrieveCGUseCase,
    val userInfoUseCase: UserInfoUseCase,
    val retrieveTokenUseCase: RetrieveTokenUseCase,
    private val securePrefsDataStore: SecurePrefsDataStore,
    private val libraryLoadBalance: LibraryLoadBalance? = null,
    private val smartConfig: Config? = null,
    private val analyticsUseCaseFacade: AnalyticsUseCaseFacade,
    private val thumbnailUseCase: ThumbnailUseCase,
    private val cacheDataStore: CacheDataStore
) : ViewModel() {

    val mutableListOfWidgets = mutableStateListOf<Widget>()


    // Loads the first batch of contents for parentRub into the shared DataManager map, trying four
    // sources in turn. If none has content, the rubric falls back to its sub-rubrics. Only the
    // mutableListOfWidgets passed in is changed, not the property of the same name.
    suspend fun fetchNextPageOfRubric(
        parentRub: MediaRepresentable,
        mutableListOfWidgets: SnapshotStateList<Widget>
    ) {

        val mDatamutableMapOfRubricAndContents =
            DataManager.mutableMapOfRubricAndContents

        // A rubric seen for the first time gets page 1 and an empty contents list. Entries live in
        // DataManager, so they outlive this ViewModel.
        val pageAndContents = mDatamutableMapOfRubricAndContents.getOrPut(parentRub) {
            mutableIntStateOf(1) to mutableStateListOf()
        }
        val page = pageAndContents.first

        Log.d(
            "fetchNextPageOfRubric",
            "parent content type: ${parentRub.contentType} ${parentRub.id}"
        )

        val pageIndx = page.intValue

        // Only page 1 is ever fetched. Any successful source moves the page to 2, so later calls
        // return here at once. An all-empty result leaves it at 1, so the next call retries.
        if (pageIndx != 1) return

        // Each content endpoint is tried in turn; the first non-empty result is published.
        // A failing request counts as an empty result.

        // Paged content collection
        val mediaList = try {
            // Given the guard above, this always requests page 1 with ITEMS_PER_PAGE items.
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

        // A null id stops the chain at the first source even when nothing was added. The page then
        // stays at 1.
        if (mediaList?.isNotEmpty() == true || parentRub.id == null) {
            mediaList?.forEach { addOrUpdateMediaCategories(it) }
            mediaList?.toCollection(pageAndContents.second!!)
            if (mediaList?.isNotEmpty() == true) {
                Log.d(
                    "fetchNextPageOfRubric",
                    "publishing-content-Collection rubric: ${parentRub.title } ${parentRub.id}"
                )
                // The page advances only when items were added. Without that, the call would retry
                // the next time.
                page.intValue++
            }
            return
        }

        // Paged content list of the rubric
        val contentList = try {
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
            contentList?.toCollection(pageAndContents.second!!)
            if (contentList?.isNotEmpty() == true) {
                Log.d(
                    "fetchNextPageOfRubric",
                    "publishing-content-list rubric: ${parentRub.title } ${parentRub.id}"
                )
                page.intValue++
            }
            return
        }

        // Content list by collection
        val collectionList = try {
            // This source takes no paging arguments.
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
            collectionList?.toCollection(pageAndContents.second!!)
            if (collectionList?.isNotEmpty() == true) {
                Log.d(
                    "fetchNextPageOfRubric",
                    " content-list-by-collection rubric: ${parentRub.title } ${parentRub.id}"
                )
                page.value++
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

        // Unlike the sources above, a null id does not end the chain here.
        if (!collectionContents.isNullOrEmpty()) {
            collectionContents.forEach { addOrUpdateMediaCategories(it) }
            collectionContents.toCollection(pageAndContents.second!!)
            if (!collectionContents.isNullOrEmpty()) {
                Log.d(
                    "fetchNextPageOfRubric",
                    "content-collection rubric: ${parentRub.title } ${parentRub.id}"
                )
                page.intValue++
            }
        } else {
            // No content at all: the rubric is shown through its sub-rubrics instead
            try {
                // Any exception in this block, including the cast of parentRub to RubricModel, is
                // swallowed and leaves the page unchanged.
                val rubList = filterRubricListByID(parentRub.id.toLong())
                val rubricData = DataManager.mutableMapOfRubricAndRubrics.getOrPut(
                    parentRub as RubricListDTO.RubricModel
                ) {
                    mutableIntStateOf(1) to mutableStateListOf()
                }.second

                // With no sub-rubrics, both map entries are dropped. A later call then starts
                // again from page 1 and retries every source.
                if (rubList != null && rubList.size == 0) {

                    val found = rubricData?.first()
                    DataManager.mutableMapOfRubricAndRubrics.remove(found)

                    DataManager.mutableMapOfRubricAndContents.remove(parentRub)
                } else if (rubricData != null) {
                    Log.d(
                        "fetchNextPageOfRubric",
                        "publishing-rubric-list rubric: ${parentRub.title } ${parentRub.id}"
                    )
                    // The horizontal content row for this rubric becomes a categories row backed
                    // by rubricData. The sub-rubrics are added to that list after the swap.
                    mutableListOfWidgets.replaceAll {
                        if (it is Widget.ListHorizontal && (it.categoryRub == parentRub.rubricId)) {
                            Widget.CategoriesListHorizontal(
                                title = parentRub.title,
                                list = rubricData
                            )
                        } else it
                    }
                    // Moving past page 1 stops later calls from redoing the fallback.
                    page.value++

                    rubList?.toCollection(rubricData)
                }


            } catch (e: Exception) {
            }
        }

    }

}
