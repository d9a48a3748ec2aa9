/*
 * Writes a one-segment VOD HLS playlist to a temporary folder and starts PlaybackActivity on its
 * file URL. It then follows the SDK player inside the activity until that player reports a fatal
 * error. A listener records the errors. It is attached after create, when the player view exists,
 * and before start and resume.
 */
package com.synelin.playermanager.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.quadania.backend.BackendServer;
import com.synelin.playermanager.R;
import com.synelin.playermanager.utilities.BundleBuilder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
    /**
     * TemporaryFolder creates a fresh folder before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * As front end B starts a stream (Utils.startPlayerWithStreamUrl). The app has no licence key: the SDK refuses
     * to play, and the refusal reaches the activity's player as its fatal error.
     */
    @Test
    public void opensTheStreamInTheSdkPlayerUntilTheLicenceIsRefused() throws Exception {
        BackendServer.start();
        Context context = ApplicationProvider.getApplicationContext();
        File media = new File(folder.getRoot(), "media.m3u8");
        Files.write(media.toPath(), ("#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-PLAYLIST-TYPE:VOD\n"
                + "#EXTINF:6.0,\nseg0.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(context, PlaybackActivity.class).putExtras(new BundleBuilder()
                .put("INTENT_URL", "file://" + media.getAbsolutePath())
                .put("INTENT_SECONDARY_DISPLAY", 8)
                .get());

        // Only create runs here, so the listener can be added before the activity is started.
        ActivityController<PlaybackActivity> controller = Robolectric.buildActivity(PlaybackActivity.class, intent).create();
        PlayerView playerView = controller.get().findViewById(R.id.player_view);
        final List<BranovexPlayerException> fatal = new ArrayList<>();
        playerView.getPlayerController().addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onFatalErrorOccurred(BranovexPlayerException error) {
                fatal.add(error);
            }
        });
        controller.start().resume();
        // The player's configuration must hold the intent's URL unchanged.
        assertEquals("file://" + media.getAbsolutePath(), playerView.getPlayerController().getPlayerConfig().contentUrl);

        // Polls for up to 20 seconds. Each round idles the main looper to run posted work, then
        // sleeps 10 ms; it stops at the first fatal error.
        long end = System.currentTimeMillis() + 20000;
        while (fatal.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the first error is checked, for type 23 and a message holding "licen" in lower
        // case, so both "Licence" and "license" pass.
        assertTrue("no licence refusal", !fatal.isEmpty());
        assertEquals(23, fatal.get(0).getType());
        assertTrue(fatal.get(0).getMessage(), fatal.get(0).getMessage().toLowerCase().contains("licen"));
        controller.pause().stop().destroy();
    }
}
