/*
 * Checks under Robolectric that starting the application brings the player SDK up without the test
 * doing so. The test polls a private initialized flag by reflection while running the main looper.
 * It then expects the application context, the subtitles and downloader plugins with the renderer
 * and controller plugins they add, and a manifest licence loader with no licence to give.
 */
package com.branovex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.branovex.ManifestLicenseLoader;
import com.branovex.sdk.downloader.DownloaderPlugin;
import com.branovex.sdk.subtitles.SubtitlesPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayerSDKTest {

    /** ApplicationVOD starts the SDK: key store, subtitles and downloader plugins, then init. */
    @Test
    public void theApplicationStartsTheSdkWithItsPlugins() throws Throwable {
        Context context = ApplicationProvider.getApplicationContext();
        // Up to 500 rounds of 10 ms, about five seconds in all. Each round runs the queued
        // main-looper tasks, which Robolectric does not run unless told to.
        for (int i = 0; i < 500 && !initialized(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Reached whether or not the polling loop saw the flag set.
        PlayerSDK.waitForInitialization();

        assertEquals(context, PlayerSDK.getContext());
        assertNotNull(PlayerSDK.getPlugin(SubtitlesPlugin.class));
        assertNotNull(PlayerSDK.getPlugin(DownloaderPlugin.class));
        // the subtitles plugin registers its renderer and its view component
        assertTrue(PlayerSDK.getTrackRendererPlugins().size() > 0);
        assertTrue(PlayerSDK.getPlayerControllerPlugins().size() > 0);
        // no licence key is given: the manifest licence loader has none to send
        assertTrue(PlayerSDK.licenseLoader instanceof ManifestLicenseLoader);
        try {
            PlayerSDK.licenseLoader.getLicenseData();
            fail("a licence was found");
        } catch (IllegalStateException expected) {
        }
    }

    private static boolean initialized() {
        try {
            // The flag is read as a static field through getBoolean(null). A missing field fails
            // the test with an AssertionError rather than reading as false.
            java.lang.reflect.Field f = PlayerSDK.class.getDeclaredField("initialized");
            f.setAccessible(true);
            return f.getBoolean(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
