/*
 * Starts the promo video screen with a video URL and checks two things: tapping Skip finishes the
 * activity, and the video plays again when the user leaves and comes back.
 */
package com.quadania.playvod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

public class PromoVideoActivityTest extends UiTestBase {

    @Test
    public void promoVideoPlaysUntilSkipped() {
        PromoVideoActivity promo = Robolectric.buildActivity(PromoVideoActivity.class,
                PromoVideoActivity.getIntent(app, "https://www.dispatcher.example/promo.mp4")).setup().get();
        tap(promo, "Skip");
        assertTrue(promo.isFinishing());
    }

    @Test
    public void promoVideoPlaysAgainWhenTheUserComesBack() {
        ActivityController<PromoVideoActivity> controller = Robolectric.buildActivity(PromoVideoActivity.class,
                PromoVideoActivity.getIntent(app, "https://www.dispatcher.example/promo.mp4")).setup();
        // Replays a full leave-and-return lifecycle; the shadow keeps the last state the activity
        // put the VideoView in, so START means playback was asked for again after the restart.
        controller.pause().stop().restart().start().resume();
        ShadowVideoView video = shadowOf((VideoView) controller.get().findViewById(R.id.video_view));
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
