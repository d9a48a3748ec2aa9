/*
 * Builds the body of a season picker for a selected series: a bold, centered, one-line title, then
 * a lazy list with one row per child of the series. Tapping a row records its index as the
 * selected season, empties the shared episode list, asks the view model to fill it with that
 * season's contents, stores the list size as the episode count, and closes the picker. The caller
 * owns the state objects and shares them with this picker.
 */
package com.fenvitix.playvod.ui.main.zoom

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.fenvitix.playvod.R
import com.fenvitix.playvod.ui.home.HomeViewModel
import com.synelin.datasource.datamodels.dto.MediaDTO

internal class ZoomContentLambda(
    private val seriesSelected: MediaDTO,
    private val seasonsEpisodes: SnapshotStateList<MediaDTO>,
    private val selectedSeasonState: MutableState<Int>,
    private val homeViewModel: HomeViewModel,
    private val selectedEpisodesState: MutableState<Int>,
) {
    @Composable
    operator fun invoke(
        close: () -> Unit,
    ) {
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 8.dp,
                    end = 8.dp,
                    bottom = 16.dp,
                ),
            text = seriesSelected.title.toString(),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Visible,
            maxLines = 1,
            style = MaterialTheme
                .typography.h5
                .copy(fontWeight = FontWeight.Bold),
        )
        LazyColumn(
            modifier = Modifier.fillMaxHeight(),
        ){
            // A null children list leaves the column empty. Each row label is the season string
            // formatted with the child's mediaPosition, which becomes "null" when that value is
            // missing.
            seriesSelected.children?.let { children ->
                itemsIndexed(
                    children,
                ) { index, _ ->
                    ModalElementList(
                        index,
                        {
                            // Select the season, then reload its episodes
                            selectedSeasonState.value = index
                            // Clearing first removes the previous season's episodes before the new
                            // ones are requested.
                            seasonsEpisodes.clear()
                            // A missing child or contentId skips the load, but the rest of the
                            // handler still runs.
                            seriesSelected.children?.get(index)?.contentId?.let {
                                homeViewModel.getContentsOfASeason(
                                    it.toInt(),
                                    seasonsEpisodes,
                                )
                            }
                            // Stores the size as it stands right after the request call. It is 0
                            // unless that call filled the list before returning.
                            selectedEpisodesState.value = seasonsEpisodes.size
                            close()
                        },
                        stringResource(
                            R.string.SEASON,
                            seriesSelected
                                .children?.get(index)
                                ?.mediaPosition.toString()
                        ),
                        children.size,
                    )
                }
            }
        }
    }
}
