package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;

import org.junit.Test;

/** The store stand-in lists the offers but sells nothing and owns nothing. */
public class PurchaseTest extends UiTestBase {

    @Test
    public void tappingAnOfferEndsInTheStoresRefusalAndLeavesTheVisitorOnTheOffersUnsubscribed() {
        HomeActivity home = openHomeWithoutTutorial();
        tap(home, "All offers");
        SubscriptionFragment offers = page(home, SubscriptionFragment.class);
        ViewGroup tiles = offers.getView().findViewById(R.id.product_layout);
        waitFor(() -> tiles.getChildCount() > 0);
        tiles.getChildAt(0).performClick();
        // listed, a transaction opened on the server, then the store takes no payment
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.probably_no_gacc))));
        assertSame(offers, page(home, SubscriptionFragment.class));
        assertFalse(home.subscriptionManager.isSubscribed());
    }

    @Test
    public void restoringPurchasesWithNoneOwnedSaysSo() {
        HomeActivity home = openHomeWithoutTutorial();
        tapMenu(home, home.getString(R.string.info));
        page(home, InfoFragment.class).getView().findViewById(R.id.sub_restore).performClick();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.no_subscriptions))));
    }
}
