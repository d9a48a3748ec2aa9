package com.fenvitix.playvod.ui.home

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.fenvitix.playvod.state.UiState
import com.fenvitix.playvod.ui.main.widgets.Widget
import com.fenvitix.playvod.utils.Utils
import com.fenvitix.smartconfig.SmartConfig
import com.fenvitix.smartconfig.datamodels.dto.Config
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.dto.MediaDTO
import com.synelin.datasource.datamodels.dto.RubricListDTO
import com.synelin.playvod.datasource.utils.SecurePrefsDataStore
import kotlinx.coroutines.launch

class HomeViewModel(
    private val securePrefsDataStore: SecurePrefsDataStore
) : ViewModel() {

    val smartConfig: Config? = SmartConfig.getInstance().valueForKey(SmartConfig.CONFIGURATION)


    val highlightContentGenres = mutableStateOf<MediaDTO?>(null)

    val mutableListOfWidgetsOfSeries = mutableStateListOf<Widget>()

    val highlightContentSeries = mutableStateOf<MediaDTO?>(null)

    var seriesMostWatched: Pair<MutableIntState, SnapshotStateList<MediaDTO>>? = null

    var seriesNewRelease: Pair<MutableIntState, SnapshotStateList<MediaDTO>>? = null

    val seriesPaginetedList =
        Pair(mutableIntStateOf(1), mutableStateListOf<MediaDTO>())


    // Category section
    fun fetchCategoryList(rubricModel: RubricListDTO.RubricModel) {
        viewModelScope.launch {
            // Clearing first keeps the previous rubric's widgets and highlight from showing while
            // this one loads.
            mutableListOfWidgetsOfGenres.clear()
            highlightContentGenres.value = null
            // The page counter and item list are cached per rubric, so reopening a rubric reuses
            // its contents. The Grid widget gets this same pair, so items appended below show up
            // in it.
            val pair =
                DataManager.mutableMapOfRubricAndContents.getOrPut(rubricModel) {
                    mutableIntStateOf(1) to mutableStateListOf()
                }
            mutableListOfWidgetsOfGenres.apply {
                add(Widget.Back())
                // Inserting at index 0 puts the separator before Back, so the order is Separator,
                // Back, Grid.
                add(0, Widget.Separator(50.dp))
                add(Widget.Grid(rubricModel.rubricId, rubricModel.rubricTitle, pair))
            }
            // Contents are only requested while the cached list of this rubric is still empty
            if (pair.second?.isEmpty() == true) {
                try {
                    val mediaResponse = GalaxyService.getContentListFor(
                        categoryId = rubricModel.rubricId.toString(),
                        campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                        languageCode = smartConfig?.let {
                            Utils.languageCodeLogic(
                                it,
                                securePrefsDataStore.getLanguageCodeString()
                            )
                        },
                        contentCount = 1000,
                        countryCode = smartConfig?.galaxy?.countryCode,
                        page = 1,
                    )
                    for (item in mediaResponse?.data?.contentList ?: emptyList()) {
                        when (rubricModel.rubricId) {
                            // Only items fetched for the rubric matching freeRubricId are flagged
                            // free.
                            freeRubricId?.rubricId -> {
                                item.isFree = true
                            }
                        }
                        addOrUpdateMediaCategories(item)
                        // Skips items whose contentId is already in the list, so a repeated id is
                        // kept once.
                        if (pair.second?.firstOrNull { it.contentId == item.contentId } == null) {
                            pair.second?.add(item)
                        }
                    }
                    highlightContentGenres.value = mediaResponse?.data?.contentList?.firstOrNull()
                } catch (e: Exception) {
                    // On failure the list stays empty, so the next call for this rubric requests
                    // again.
                    mutableState.value = UiState.UIError(Error(e.message))
                }
            } else {
                highlightContentGenres.value = pair.second?.firstOrNull()
            }
        }
    }

}
