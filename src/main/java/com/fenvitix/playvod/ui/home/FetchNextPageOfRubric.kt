/*
 * Loads the next page of one rubric's contents into the shared rubric map kept by DataManager.
 * Each map entry pairs a page counter with the list of items loaded so far, and both are Compose
 * state, so widgets bound to the pair update as pages arrive. The page counter advances only when
 * a page returns items. An empty or failed fetch therefore leaves the counter where it was, and
 * the next call asks for the same page again.
 */
package com.fenvitix.playvod.ui.home

import android.util.Log
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import com.fenvitix.playvod.utils.Utils
import com.synelin.datasource.DataManager
import com.synelin.datasource.GalaxyService
import com.synelin.datasource.datamodels.MediaRepresentable
import com.synelin.datasource.datamodels.dto.MediaDTO
import kotlin.coroutines.cancellation.CancellationException

suspend fun HomeViewModel.fetchNextPageOfRubric(rub: MediaRepresentable) {
    // This creates the entry on first use with page 1 and an empty list, so the run block below
    // always finds a pair.
    if (DataManager.mutableMapOfRubricAndContents[rub] == null) {
        DataManager.mutableMapOfRubricAndContents[rub] = (mutableIntStateOf(1) to mutableStateListOf<MediaDTO>())
    }

    DataManager.mutableMapOfRubricAndContents[rub]?.run {
        // first holds the next page index, second the contents loaded so far
        val result = try {
            // The request uses the current counter as its page. For example, a first call asks for
            // page 1, and if that page returns 20 items, the list grows by 20 and the counter
            // becomes 2.
            GalaxyService.getContentListFor(
                campaignId = smartConfig?.galaxy?.campaignID?.toInt(),
                rubricIds = rub.id,
                languageCode = smartConfig?.let {
                    Utils.languageCodeLogic(it, securePrefsDataStore.getLanguageCodeString())
                },
                countryCode = smartConfig?.galaxy?.countryCode,
                itemsPerPage = ITEMS_PER_PAGE,
                page = first.intValue
            )?.data?.contentList
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the coroutine stops normally instead of the cancellation
            // being logged as a failed request.
            throw e
        } catch (e: Exception) {
            Log.e("fetchNextPageOfRubric", "content list request failed for rubric: ${rub.id}", e)
            // Any other failure is logged and treated like a missing result, so nothing is
            // appended and the page is not advanced.
            null
        }
        result?.forEach {
            addOrUpdateMediaCategories(it)
        }
        result?.let {
            second!!.addAll(it)
        }
        if (!result.isNullOrEmpty()) {
            Log.d(
                "fetchNextPageOfRubric",
                "publishing-content-list rubric: ${rub.title} ${rub.id}"
            )
            // This is reached only when the page returned at least one item.
            first.intValue++
        }
    }
}
