package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;

import org.junit.Test;

public class MovieListPagingTest extends UiTestBase {

    @Test
    public void menuCategoryLoadsItsSecondPageWhenScrolledToTheEnd() {
        HomeActivity home = openHomeWithoutTutorial();
        tapMenu(home, "Comedie");
        MovieListFragment list = page(home, MovieListFragment.class);
        RecyclerView grid = list.getView().findViewById(R.id.recycler);
        MovieGridAdapter adapter = (MovieGridAdapter) grid.getAdapter();
        waitFor(() -> adapter.getData().size() == 10); // one page: 10 of the 11 free titles
        grid.scrollToPosition(adapter.getItemCount() - 1);
        assertEquals(11, (int) waitFor(() -> adapter.getData().size() > 10 ? adapter.getData().size() : null));
    }
}
