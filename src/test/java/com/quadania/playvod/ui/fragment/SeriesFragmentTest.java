package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;

import org.junit.Test;

public class SeriesFragmentTest extends UiTestBase {

    private ViewGroup episodesOf(HomeActivity home, ListView rows, int row, String season, int count) {
        rows.setSelection(row); // brings the season's row on screen
        return waitFor(() -> { // the list makes a new row view at each layout
            View title = withText(home, season);
            ViewGroup episodes = title == null ? null : ((View) title.getParent()).findViewById(R.id.section_list);
            return episodes != null && episodes.getChildCount() == count ? episodes : null;
        });
    }

    @Test
    public void seriesRubricOpensTheSeriesPageWithItsSeasonsAndEpisodes() {
        HomeActivity home = openHomeWithoutTutorial();
        tapMenu(home, "Series");
        MovieListFragment list = page(home, MovieListFragment.class);
        RecyclerView grid = list.getView().findViewById(R.id.recycler);
        MovieGridAdapter adapter = (MovieGridAdapter) grid.getAdapter();
        assertEquals("200", waitFor(() -> adapter.getData().isEmpty() ? null : adapter.getData().get(0).getId()));
        waitFor(() -> grid.findViewHolderForAdapterPosition(adapter.getItemCount() - 1)).itemView.performClick();

        SeriesFragment series = page(home, SeriesFragment.class);
        assertNotNull(waitFor(() -> withText(home, "Les Voisins")));
        assertNotNull(withText(home, "3 episodes"));
        ListView rows = series.getView().findViewById(R.id.list);
        episodesOf(home, rows, 1, "Saison 1", 2);
        episodesOf(home, rows, 2, "Saison 2", 1);
    }
}
