package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class MovieListFragmentTest extends UiTestBase {

    private List<String> ids(MovieGridAdapter adapter) {
        return adapter.getData().stream().map(DBContent::getId).collect(Collectors.toList());
    }

    private List<String> sortBy(HomeActivity home, RecyclerView grid, String order) {
        grid.findViewById(R.id.btn_sort).performClick();
        tapInPopup(home, order);
        MovieGridAdapter adapter = (MovieGridAdapter) grid.getAdapter();
        return waitFor(() -> adapter.getData().size() == 3 ? ids(adapter) : null);
    }

    @Test
    public void categoryListSwitchesFreeAndPaidAndSortsThreeWays() {
        HomeActivity home = openHomeWithoutTutorial();
        tapAllOfRow(home, "Films");
        MovieListFragment list = page(home, MovieListFragment.class);
        RecyclerView grid = list.getView().findViewById(R.id.recycler);
        MovieGridAdapter adapter = (MovieGridAdapter) grid.getAdapter();
        list.getView().findViewById(R.id.paid).performClick();
        waitFor(() -> adapter.getData().size() == 3);
        assertEquals(List.of("101", "104", "102"), sortBy(home, grid, "A-Z"));
        assertEquals(List.of("102", "104", "101"), sortBy(home, grid, "Release year"));
        assertEquals(List.of("104", "102", "101"), sortBy(home, grid, "Latest additions"));
        list.getView().findViewById(R.id.free).performClick();
        assertTrue(waitFor(() -> adapter.getData().isEmpty())); // no free film in this rubric
    }
}
