/*
 * Drives a PlayerController end to end under Robolectric against a local backend. initSdk starts
 * the backend, sets a licence loader with no valid key and waits for the SDK. open saves a
 * PlayerConfig into a Bundle and records each state change and fatal error in the caller's lists,
 * and await runs the main looper until a condition holds. One test plays clear HLS and checks its
 * tracks, pause, seek and play before the licence refusal; the other plays protected DASH and
 * expects the refusal first.
 */
package com.branovex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.branovex.SimpleLicenseLoader;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.drm.DrmTodayException;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.quadania.backend.BackendServer;
import com.quadania.device.DeviceSession;
import com.quadania.device.ShadowMediaDrm;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Each test calls this before opening a controller. The licence loader is swapped in before
     * the wait, and DeviceSession.decoders() runs only once the SDK has finished starting.
     */
    static void initSdk(Context context) throws Exception {
        BackendServer.start(); // ApplicationVOD has started the SDK
        // Licence data that is no key, so that the register server decides (and refuses).
        PlayerSDK.licenseLoader = new SimpleLicenseLoader("unlicensed");
        // The wait runs on its own thread while this thread keeps running the main looper through
        // await, so work the SDK posts to the looper can finish in the meantime.
        Thread waiting = new Thread(() -> {
            try {
                PlayerSDK.waitForInitialization();
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        });
        waiting.start();
        await(() -> !waiting.isAlive());
        DeviceSession.decoders();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        // Twenty seconds at most. Each round checks the condition, fails with "timed out" once
        // past the deadline, runs the due looper tasks, then sleeps 10 ms, so a condition met by
        // looper work is seen on the next round.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Opens the config's content in a new controller, as the players do, keeping its states and fatal errors. */
    static PlayerController open(PlayerConfig config, List<PlayerController.State> states, List<BranovexPlayerException> fatal) {
        // The listener is in place before open, so the first state change and any early fatal
        // error are recorded.
        PlayerController controller = new PlayerController(ApplicationProvider.getApplicationContext());
        controller.addPlayerListener(new AbstractPlayerListener() {
            @Override
            public void onStateChanged(PlayerController.State state) {
                states.add(state);
            }

            @Override
            public void onFatalErrorOccurred(BranovexPlayerException error) {
                fatal.add(error);
            }
        });
        Bundle bundle = new Bundle();
        config.save(bundle);
        bundle.putInt("INTENT_SECONDARY_DISPLAY", 8); // no secondary display checks
        controller.open(bundle);
        return controller;
    }

    private File write(String name, String text) throws Exception {
        File f = new File(folder.getRoot(), name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void opensClearStreamPlaysPausesSeeksListsTracksUntilLicenceRefused() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        initSdk(context);
        StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        // Ten segments of 6 s each make 60 s, which getDuration reports in microseconds as
        // 60,000,000.
        for (int i = 0; i < 10; i++) {
            media.append("#EXTINF:6.0,\nseg").append(i).append(".ts\n");
        }
        write("low.m3u8", media + "#EXT-X-ENDLIST\n");
        write("high.m3u8", media + "#EXT-X-ENDLIST\n");
        // Two audio renditions in group a, en listed before fr, and two variants with the same
        // codec. The test expects these as one video track with two qualities and two audio
        // tracks, with en selected.
        File master = write("master.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"low.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"Francais\",LANGUAGE=\"fr\",URI=\"low.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e\",AUDIO=\"a\"\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=426x240,CODECS=\"avc1.4d401e\",AUDIO=\"a\"\nhigh.m3u8\n");

        final List<PlayerController.State> states = new ArrayList<>();
        final List<BranovexPlayerException> fatal = new ArrayList<>();
        PlayerController controller = open(new PlayerConfig.Builder("file://" + master.getAbsolutePath()).get(), states, fatal);
        await(() -> states.contains(PlayerController.State.Playing));

        assertEquals(1, controller.getVideoTracks().size());
        assertEquals(2, controller.getVideoTracks().get(0).getQualities().size());
        assertEquals(2, controller.getAudioTracks().size());
        assertEquals("en", controller.getAudioTrack().getLanguage());
        assertEquals(60_000_000L, controller.getDuration());
        // Each of pause, setPosition and play is checked right after the call, with no looper run
        // in between, so the change must be visible at once.
        controller.pause();
        assertEquals(PlayerController.State.Pausing, controller.getPlayerState());
        controller.setPosition(30_000_000L);
        // Positions are in microseconds, so 30,000,000 is the midpoint of the 60-second stream.
        assertEquals(30_000_000L, controller.getPosition());
        controller.play();
        assertEquals(PlayerController.State.Playing, controller.getPlayerState());

        // Clear playback still ends in a fatal error because the licence loader holds no key. The
        // check asks only that the message contain "licence refused".
        await(() -> !fatal.isEmpty());
        assertEquals(23, fatal.get(0).getType());
        assertTrue(fatal.get(0).getMessage(), fatal.get(0).getMessage().contains("licence refused"));
    }

    /**
     * A Widevine stream, as the front ends open a bought film: its DRM session sends the device's licence request to
     * the DRMtoday licence server, which refuses it, and the playback ends in the SDK's licence error before it plays.
     */
    @Test
    @Config(shadows = ShadowMediaDrm.class) // the device's Widevine CDM
    public void drmStreamSendsItsLicenceRequestAndEndsInTheLicenceRefusal() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        initSdk(context);
        // The same protection element, with its pssh box, goes into both adaptation sets, so both
        // the audio and the video are protected.
        String protection = "<ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">"
                + "<cenc:pssh>AAAAMnBzc2gAAAAA7e+LqXnWSs6jyCfc1R0h7QAAABISEAAAAAAAAMDeAAAAAAAAAGU=</cenc:pssh></ContentProtection>";
        File mpd = write("drm.mpd", "<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" "
                + "xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\" mediaPresentationDuration=\"PT2M\"><Period id=\"p\">"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">" + protection
                + "<SegmentTemplate duration=\"4\" media=\"v$Number$.m4s\"/>"
                + "<Representation id=\"v\" bandwidth=\"800000\" width=\"640\" height=\"360\" codecs=\"avc1.4d401e\"/></AdaptationSet>"
                + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"fr\">" + protection
                + "<Representation id=\"a\" bandwidth=\"128000\" codecs=\"mp4a.40.2\"/></AdaptationSet></Period></MPD>");

        final List<PlayerController.State> states = new ArrayList<>();
        final List<BranovexPlayerException> fatal = new ArrayList<>();
        // The DRM configuration reaches the controller only through
        // PlayerConfig.Builder.drmConfiguration and the bundle that open saves.
        open(new PlayerConfig.Builder("file://" + mpd.getAbsolutePath())
                .drmConfiguration(new DrmTodayConfiguration.Builder("https://lic.drmtoday.com", "1001", "session-1",
                        "fenvitix", "asset-101-stream", Drm.Widevine).authToken("token-1").get())
                .get(), states, fatal);

        await(() -> {
            // idleFor moves the looper's clock forward 10 ms before running due tasks, so delayed
            // tasks the player schedules come due. Plain idle() would only run tasks that are
            // already due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // the player's clock runs while it waits
            return !fatal.isEmpty();
        });
        // The cause is cast to DrmTodayException, so a failure of another kind shows up as a
        // ClassCastException rather than as an assertion failure.
        assertEquals(15, fatal.get(0).getType());
        DrmTodayException refusal = (DrmTodayException) fatal.get(0).getCause();
        assertEquals(403, refusal.responseCode);
        assertTrue(refusal.getMessage(), refusal.getMessage().contains("licence refused"));
        assertFalse(states.contains(PlayerController.State.Playing));
    }
}
