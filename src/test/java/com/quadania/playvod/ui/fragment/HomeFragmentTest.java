/*
 * Checks home first for a visitor and then for a subscriber. A visitor sees three rubric rows and
 * no slider. After logging in, the home page shows a three-page slider, and tapping the page on
 * screen opens that title's movie page. settle runs the main looper for a fixed time after the
 * login, because the reload it waits for has no single view to poll.
 */
package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.HomeScreenBaseAdapter;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class HomeFragmentTest extends UiTestBase {

    @Test
    public void homeShowsTheRubricRowsAndASubscriberTheSliderWhosePageOpensTheTitle() {
        HomeActivity home = openHomeWithoutTutorial();
        ListView rows = home.findViewById(R.id.list);
        // The ListView wraps its adapter in a HeaderViewListAdapter, so the home adapter is
        // unwrapped to read its rubrics.
        HomeScreenBaseAdapter adapter = (HomeScreenBaseAdapter) ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // The labels are returned only once the count is exactly 3, so a partly filled adapter
        // keeps the wait polling.
        assertEquals(List.of("A la une", "Films", "Series"),
                waitFor(() -> adapter.getCount() == 3 ? adapter.getItems().stream().map(DBRubric::getLabel).collect(Collectors.toList()) : null));
        assertEquals(View.GONE, home.findViewById(R.id.viewpager).getVisibility()); // a visitor gets the prompt instead
        waitFor(() -> { // the rows show their titles a poster high (Films' list is measured before its titles come)
            View title = withText(home, "Films");
            View list = title == null ? null : ((View) title.getParent()).findViewById(R.id.section_list);
            return list != null && ((ViewGroup) list).getChildCount() > 0 && list.getHeight() > 0;
        });

        logIn(home, "anna@mail.example", "anna1234");
        page(home, MyMovieFragment.class);
        waitFor(() -> withText(home, "days left"));
        settle(); // a log-in reloads the home rubrics' titles, the slider's among them
        tapMenu(home, home.getString(R.string.menu_home));
        page(home, HomeFragment.class);

        // The slider is taken only when it is visible and has an adapter, not just when the view
        // exists.
        ViewPager slider = waitFor(() -> {
            ViewPager p = home.findViewById(R.id.viewpager);
            return p != null && p.getVisibility() == View.VISIBLE && p.getAdapter() != null ? p : null;
        });
        assertEquals(3, slider.getAdapter().getCount());
        // The page on screen is the child whose left edge equals the pager's scroll offset; at
        // scrollX 0 that is the first page, and its neighbours sit one page width to either side.
        View shown = waitFor(() -> {
            for (int i = 0; i < slider.getChildCount(); i++) {
                if (slider.getChildAt(i).getLeft() == slider.getScrollX()) {
                    return slider.getChildAt(i);
                }
            }
            return null;
        });
        shown.performClick();
        page(home, MovieFragment.class);
        assertNotNull(waitFor(() -> withText(home, "Le Dernier Train")));
    }

    /**
     * Unlike waitFor it has no condition and never advances the looper's clock. For about 1.5 s it
     * runs only work already due, such as results posted from other threads during the 20 ms
     * sleeps.
     */
    private void settle() {
        for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end; ) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
