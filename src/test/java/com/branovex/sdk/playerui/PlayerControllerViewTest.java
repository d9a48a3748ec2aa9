/*
 * Builds a PlayerControllerView in a Robolectric activity and binds it to a new PlayerController.
 * It checks that each of the nine playback and selection buttons in the layout exists and has a
 * click listener once bound, and that the seek bar exists. unbind is called last.
 */
package com.branovex.sdk.playerui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.branovex.android.player.PlayerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerViewTest {

    @Test
    public void bindsToAControllerWithTheButtonsOfItsLayout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayerControllerView view = new PlayerControllerView(activity);
        PlayerController controller = new PlayerController(activity);

        view.bind(controller);

        int[] buttons = {R.id.presto_play_pause_button, R.id.presto_rewind_button, R.id.presto_fastforward_button,
                R.id.presto_skip_back_button, R.id.presto_skip_forward_button, R.id.presto_select_audio_button,
                R.id.presto_select_subtitle_button, R.id.presto_select_video_button, R.id.presto_select_scale_button};
        for (int id : buttons) {
            View button = view.findViewById(id);
            assertNotNull(button);
            // Checked after bind, so each listener must be set by the time bind returns.
            assertTrue(button.hasOnClickListeners());
        }
        assertNotNull(view.findViewById(R.id.presto_seek_bar));
        view.unbind();
    }
}
