/*
 * Checks how player plugins handle sources, reusing PlayerControllerTest's initSdk, open and
 * await. A DASH manifest plays and is checked for duration, qualities, language, one period and
 * segment length. An HLS daterange interstitial reaches a listener and becomes an ad group in the
 * timeline. A udp source ends in a fatal error that names CAS. The states and fatal fields collect
 * what each opened controller reports.
 */
package com.branovex.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import androidx.test.core.app.ApplicationProvider;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Adverts;
import com.branovex.android.adverts.HlsInterstitialPlugin;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.hls.HlsInterstitial;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PlayerPluginsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * These lists start fresh for each test, since JUnit makes a new instance per test method.
     */
    private final List<PlayerController.State> states = new ArrayList<>();
    private final List<BranovexPlayerException> fatal = new ArrayList<>();

    private PlayerController open(String name, String content) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        PlayerControllerTest.initSdk(context);
        // Colons and slashes are swapped for underscores to give a plain file name, so a:b/c
        // becomes a_b_c.
        File file = new File(folder.getRoot(), name.replace(':', '_').replace('/', '_'));
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return PlayerControllerTest.open(new PlayerConfig.Builder(name.startsWith("udp") ? name : "file://" + file.getAbsolutePath()).get(),
                states, fatal);
    }

    @Test
    @Config(qualifiers = "w1920dp-h1080dp")
    public void dashPluginPlaysTheManifestsTracks() throws Exception {
        PlayerController controller = open("stream.mpd", "<?xml version=\"1.0\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT2M\">\n"
                + " <Period id=\"p0\">\n"
                + "  <AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">\n"
                + "   <SegmentTemplate duration=\"4\" media=\"v$Number$.m4s\"/>\n"
                + "   <Representation id=\"v1\" bandwidth=\"1000000\" width=\"1280\" height=\"720\" codecs=\"avc1.64001f\"/>\n"
                + "   <Representation id=\"v2\" bandwidth=\"500000\" width=\"640\" height=\"360\" codecs=\"avc1.64001e\"/>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"fr\">\n"
                + "   <Representation id=\"a1\" bandwidth=\"128000\" codecs=\"mp4a.40.2\"/>\n"
                + "  </AdaptationSet>\n"
                + " </Period>\n"
                + "</MPD>\n");
        PlayerControllerTest.await(() -> states.contains(PlayerController.State.Playing));

        // The manifest's PT2M is 120 s, or 120,000,000 µs. The two representations give two
        // qualities, and the only audio set carries lang fr.
        assertEquals(120_000_000L, controller.getDuration());
        assertEquals(2, controller.getVideoQualities().size());
        assertEquals("fr", controller.getAudioTrack().getLanguage());
        assertEquals(1, controller.getTimeline().getPeriods().size());
        // The SegmentTemplate has no timescale attribute, so DASH's default timescale of 1 applies
        // and duration 4 means 4 s, or 4,000,000 µs.
        assertEquals(4_000_000L, DashUtils.getSegmentDurationTimeUs(controller.getPlayer()));
        // Playback then ends with the same error type as the clear HLS test in
        // PlayerControllerTest.
        PlayerControllerTest.await(() -> !fatal.isEmpty());
        assertEquals(23, fatal.get(0).getType());
    }

    @Test
    public void hlsInterstitialsReachTheListenerAndTheTimeline() throws Exception {
        PlayerControllerTest.initSdk(ApplicationProvider.getApplicationContext());
        // The flag is static SDK state, so the finally block sets it back even when an assertion
        // fails.
        PlayerSDK.EXPERIMENTAL.enableHlsInterstitials = true;
        PlayerSDK.register(new HlsInterstitialPlugin());
        final List<HlsInterstitial> interstitials = new ArrayList<>();
        PlayerController controller = new PlayerController(ApplicationProvider.getApplicationContext());
        controller.EXPERIMENTAL.setInterstitialListener(new HlsInterstitialListener() {
            @Override
            public void onInterstitials(Collection<HlsInterstitial> list) {
                interstitials.addAll(list);
            }

            @Override
            public void onInterstitialResolved(HlsInterstitial interstitial, Collection<HlsInterstitial.Asset> assets) {
            }
        });
        try {
            // The daterange starts 12 s after the playlist's program date time and lasts 15.0 s.
            // The assertions expect these as startOffsetUs 12,000,000 and duration 15,000,000.
            StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:6\n#EXT-X-PROGRAM-DATE-TIME:2024-01-01T00:00:00.000Z\n"
                    + "#EXT-X-DATERANGE:ID=\"ad1\",CLASS=\"com.apple.hls.interstitial\",START-DATE=\"2024-01-01T00:00:12.000Z\","
                    + "DURATION=15.0,X-ASSET-LIST=\"ads.json\"\n");
            for (int i = 0; i < 5; i++) {
                playlist.append("#EXTINF:6.0,\nseg").append(i).append(".ts\n");
            }
            File file = new File(folder.getRoot(), "media.m3u8");
            Files.write(file.toPath(), (playlist + "#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8));
            Bundle bundle = new Bundle();
            new PlayerConfig.Builder("file://" + file.getAbsolutePath()).get().save(bundle);
            bundle.putInt("INTENT_SECONDARY_DISPLAY", 8); // no secondary display checks
            controller.open(bundle);
            // The wait needs both the listener's interstitials and a non-empty timeline, since the
            // ad group count is read from that timeline's first period.
            PlayerControllerTest.await(() -> !interstitials.isEmpty() && controller.getPlayer() != null
                    && !controller.getPlayer().getCurrentTimeline().isEmpty());

            assertTrue(Adverts.getProviders().get(0) instanceof HlsInterstitialPlugin);
            HlsInterstitial interstitial = interstitials.get(0);
            assertEquals("ad1", interstitial.id);
            assertEquals(12_000_000L, interstitial.startOffsetUs);
            assertEquals(15_000_000L, interstitial.duration);
            assertEquals(1, controller.getPlayer().getCurrentTimeline()
                    .getPeriod(0, new com.google.android.exoplayer2.Timeline.Period()).getAdGroupCount());
            // The fatal listener is added only after the interstitial checks. The test then just
            // waits for some fatal error and checks no type.
            controller.addPlayerListener(new AbstractPlayerListener() {
                @Override
                public void onFatalErrorOccurred(BranovexPlayerException error) {
                    fatal.add(error);
                }
            });
            PlayerControllerTest.await(() -> !fatal.isEmpty());
        } finally {
            PlayerSDK.EXPERIMENTAL.enableHlsInterstitials = false;
        }
    }

    @Test
    public void iptvStreamOfTheDefaultPluginNeedsACasRenderer() throws Exception {
        // This check runs before open calls initSdk, so it reads the plugin list as the SDK holds
        // it at the start of the test.
        assertTrue(PlayerSDK.getPlayerPlugins().get(PlayerSDK.getPlayerPlugins().size() - 1) instanceof DefaultPlayerPlugin);
        // The empty content is written to a file that is never played, since a udp name is used as
        // the source directly.
        open("udp://127.0.0.1:5004", "");
        PlayerControllerTest.await(() -> !fatal.isEmpty());
        assertEquals(11, fatal.get(0).getType());
        assertTrue(fatal.get(0).getMessage().contains("CAS"));
    }
}
