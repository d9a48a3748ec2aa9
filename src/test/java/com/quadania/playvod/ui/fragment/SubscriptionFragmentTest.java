/*
 * Taps "All offers" on the home screen, checks that a SubscriptionFragment page opens, and polls
 * until its product_layout holds at least one tile.
 */
package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;

import org.junit.Test;

public class SubscriptionFragmentTest extends UiTestBase {

    @Test
    public void allOffersListsTheOffers() {
        HomeActivity home = openHomeWithoutTutorial();
        tap(home, "All offers");
        SubscriptionFragment offers = page(home, SubscriptionFragment.class);
        ViewGroup tiles = offers.getView().findViewById(R.id.product_layout);
        assertTrue(waitFor(() -> tiles.getChildCount() > 0));
    }
}
