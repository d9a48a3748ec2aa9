/*
 * Robolectric UI tests of the series page, reached from the home screen's side menu through the
 * grid of series. openSeries drives that path and returns the SeriesFragment that opens.
 * episodesOf scrolls one season's row into view and finds that row's episode list. Both tests
 * start from openHomeWithoutTutorial and poll with waitFor, each lambda returning null while the
 * screen is not ready yet.
 */
package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.device.ShadowWebView;
import com.quadania.playvod.R;
import com.quadania.playvod.data.model.MenuModel;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class SeriesFragmentTest extends UiTestBase {

    /**
     * Finds the view with the season's title and takes the section_list inside the title's parent.
     * The list is handed back only once it holds exactly count child views; for example, "Saison
     * 1" must show 2 episode rows, so a list with one row so far keeps the poll going.
     */
    private ViewGroup episodesOf(HomeActivity home, ListView rows, int row, String season, int count) {
        rows.setSelection(row); // brings the season's row on screen
        return waitFor(() -> { // the list makes a new row view at each layout
            View title = withText(home, season);
            ViewGroup episodes = title == null ? null : ((View) title.getParent()).findViewById(R.id.section_list);
            return episodes != null && episodes.getChildCount() == count ? episodes : null;
        });
    }

    /**
     * Taps the Series menu entry and waits until the grid's adapter has data with content 200
     * first. It then clicks the grid's last item and returns the SeriesFragment page that this
     * click opens.
     */
    private SeriesFragment openSeries(HomeActivity home) {
        tapMenu(home, "Series");
        MovieListFragment list = page(home, MovieListFragment.class);
        RecyclerView grid = list.getView().findViewById(R.id.recycler);
        MovieGridAdapter adapter = (MovieGridAdapter) grid.getAdapter();
        assertEquals("200", waitFor(() -> adapter.getData().isEmpty() ? null : adapter.getData().get(0).getId()));
        // findViewHolderForAdapterPosition gives null while that position has no bound view, so
        // the wait lasts until the last item is laid out.
        waitFor(() -> grid.findViewHolderForAdapterPosition(adapter.getItemCount() - 1)).itemView.performClick();

        return page(home, SeriesFragment.class);
    }

    @Test
    public void seriesRubricOpensTheSeriesPageWithItsSeasonsAndEpisodes() {
        HomeActivity home = openHomeWithoutTutorial();
        ListView menu = home.findViewById(R.id.menu_list);
        // Reads every menu item's title by position through MenuModel, and keeps polling until
        // "Series" is among them.
        List<String> entries = waitFor(() -> {
            List<String> titles = IntStream.range(0, menu.getCount()).mapToObj(i -> ((MenuModel) menu.getItemAtPosition(i)).getTitle()).collect(Collectors.toList());
            return titles.contains("Series") ? titles : null;
        });
        assertEquals(entries.stream().distinct().collect(Collectors.toList()), entries); // the menu lists each entry once
        SeriesFragment series = openSeries(home);
        assertNotNull(waitFor(() -> withText(home, "Les Voisins")));
        // The count is 3 because the season rows checked below hold 2 and 1 episodes.
        assertNotNull(withText(home, "3 episodes"));
        ListView rows = series.getView().findViewById(R.id.list);
        episodesOf(home, rows, 1, "Saison 1", 2);
        episodesOf(home, rows, 2, "Saison 2", 1);
    }

    @Test
    @Config(shadows = ShadowWebView.class) // the device's web view, which loads the page
    public void anEpisodesPlayGoesOnWhenTheWebViewHasLoadedItsVersion() {
        HomeActivity home = openHomeWithoutTutorial();
        ListView rows = openSeries(home).getView().findViewById(R.id.list);
        // Clicks the play button of the first episode in season 1.
        episodesOf(home, rows, 1, "Saison 1", 2).getChildAt(0).findViewById(R.id.btn_play).performClick();
        assertNotNull(page(home, SubscriptionFragment.class)); // a guest is offered the subscriptions
    }
}
