/*
 * Opens home on a first launch, where the tutorial dialog is shown, and walks its three-page pager
 * to the last page. Tapping that page's picture must open the subscription page and remove the
 * tutorial dialog.
 */
package com.quadania.playvod.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.fragment.SubscriptionFragment;
import com.quadania.playvod.ui.fragment.TutorialThirdFragment;

import org.junit.Test;

public class TutorialDialogFragmentTest extends UiTestBase {

    @Test
    public void theTutorialPagesThroughItsScreensAndItsPictureOpensTheOffers() {
        HomeActivity home = openHome();
        TutorialDialogFragment tutorial = (TutorialDialogFragment) home.getSupportFragmentManager().findFragmentByTag("tag_tutorial_dialog");
        ViewPager pager = tutorial.getView().findViewById(R.id.tutorial_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, tutorial.getView().findViewById(R.id.indicator).getVisibility());
        // Paged one step at a time to the third page, index 2, as swiping would do.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        idle();
        // The third page's fragment is searched among the dialog's child fragments and accepted
        // only once its view exists, since right after the page change that view may not be there
        // yet.
        Fragment third = waitFor(() -> tutorial.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TutorialThirdFragment && f.getView() != null).findFirst().orElse(null));
        third.getView().findViewById(R.id.image).performClick();
        idle();
        page(home, SubscriptionFragment.class);
        // The tag lookup gives null once the dialog has been removed from home's fragment manager.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("tag_tutorial_dialog"));
    }
}
