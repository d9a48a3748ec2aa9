package com.branovex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import com.branovex.SimpleLicenseLoader;
import com.branovex.android.PlayerSDK;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.quadania.backend.BackendServer;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static void initSdk(Context context) throws Exception {
        BackendServer.start(); // ApplicationVOD has started the SDK
        // Licence data that is no key, so that the register server decides (and refuses).
        PlayerSDK.licenseLoader = new SimpleLicenseLoader("unlicensed");
        Thread waiting = new Thread(() -> {
            try {
                PlayerSDK.waitForInitialization();
            } catch (Throwable e) {
                throw new AssertionError(e);
            }
        });
        waiting.start();
        await(() -> !waiting.isAlive());
        // The device's decoders (Robolectric lists none).
        for (String mime : new String[] {"video/avc", "audio/mp4a-latm"}) {
            MediaFormat format = mime.startsWith("video") ? MediaFormat.createVideoFormat(mime, 1920, 1080)
                    : MediaFormat.createAudioFormat(mime, 48000, 2);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.test." + mime)
                    .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format)
                            .setColorFormats(mime.startsWith("video") ? new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible} : null)
                            .build())
                    .build());
        }
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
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
        for (int i = 0; i < 10; i++) {
            media.append("#EXTINF:6.0,\nseg").append(i).append(".ts\n");
        }
        write("low.m3u8", media + "#EXT-X-ENDLIST\n");
        write("high.m3u8", media + "#EXT-X-ENDLIST\n");
        File master = write("master.m3u8", "#EXTM3U\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"English\",LANGUAGE=\"en\",URI=\"low.m3u8\"\n"
                + "#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"Francais\",LANGUAGE=\"fr\",URI=\"low.m3u8\"\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=800000,RESOLUTION=640x360,CODECS=\"avc1.4d401e\",AUDIO=\"a\"\nlow.m3u8\n"
                + "#EXT-X-STREAM-INF:BANDWIDTH=400000,RESOLUTION=426x240,CODECS=\"avc1.4d401e\",AUDIO=\"a\"\nhigh.m3u8\n");

        PlayerController controller = new PlayerController(context);
        final List<PlayerController.State> states = new ArrayList<>();
        final List<BranovexPlayerException> fatal = new ArrayList<>();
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
        new PlayerConfig.Builder("file://" + master.getAbsolutePath()).get().save(bundle);
        bundle.putInt("INTENT_SECONDARY_DISPLAY", 8); // no secondary display checks
        controller.open(bundle);
        await(() -> states.contains(PlayerController.State.Playing));

        assertEquals(1, controller.getVideoTracks().size());
        assertEquals(2, controller.getVideoTracks().get(0).getQualities().size());
        assertEquals(2, controller.getAudioTracks().size());
        assertEquals("en", controller.getAudioTrack().getLanguage());
        assertEquals(60_000_000L, controller.getDuration());
        controller.pause();
        assertEquals(PlayerController.State.Pausing, controller.getPlayerState());
        controller.setPosition(30_000_000L);
        assertEquals(30_000_000L, controller.getPosition());
        controller.play();
        assertEquals(PlayerController.State.Playing, controller.getPlayerState());

        await(() -> !fatal.isEmpty());
        assertEquals(23, fatal.get(0).getType());
        assertTrue(fatal.get(0).getMessage(), fatal.get(0).getMessage().contains("licence refused"));
    }
}
