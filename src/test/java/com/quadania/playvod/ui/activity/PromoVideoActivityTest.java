package com.quadania.playvod.ui.activity;

import static org.junit.Assert.assertTrue;

import com.quadania.playvod.ui.UiTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PromoVideoActivityTest extends UiTestBase {

    @Test
    public void promoVideoPlaysUntilSkipped() {
        PromoVideoActivity promo = Robolectric.buildActivity(PromoVideoActivity.class,
                PromoVideoActivity.getIntent(app, "https://www.dispatcher.example/promo.mp4")).setup().get();
        tap(promo, "Skip");
        assertTrue(promo.isFinishing());
    }
}
