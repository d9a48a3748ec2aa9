/*
 * Each load() call runs licence acquisition on a new background thread. The thread waits for SDK
 * start-up, builds a PlayerConfig from the URL and DRM configuration, and asks the controller for
 * the matching plugin. It then downloads the DRM init data over HTTP and passes both entries to
 * the controller's fetchLicenses. Results come back through a main-looper Handler, so the callback
 * runs on the main thread, and the controller is destroyed there afterwards. The nested Builder
 * only copies its four arguments into the new instance.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.UserAgent;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

/**
 * Loads the licence of a content for offline playback: reads the DRM init data of the content with
 * its player plugin and hands it to the DRM licence managers of a controller. The callback is
 * told on the main thread.
 */
public class DrmLicenseLoader {

    public interface Callback {
        void onLicenseLoaded(String offlineId);

        void onLicenseError(BranovexPlayerException error);
    }

    private final Context context;
    private final String contentUrl;
    private final DrmConfiguration drmConfiguration;
    private final Callback callback;

    private DrmLicenseLoader(Builder builder) {
        this.context = builder.context;
        this.contentUrl = builder.contentUrl;
        this.drmConfiguration = builder.drmConfiguration;
        this.callback = builder.callback;
    }

    public void load() {
        // A new controller is made for each load, used only to find the plugin and fetch the
        // licences, and then destroyed.
        final PlayerController controller = new PlayerController(context);
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                PlayerSDK.waitForInitialization();
                PlayerConfig config = new PlayerConfig.Builder(contentUrl).drmConfiguration(drmConfiguration).get();
                PlayerPlugin plugin = controller.getPlayerPlugin(config);
                PlayerPlugin.DrmInitDataProvider provider = plugin != null ? plugin.createDrmInitDataProvider(null) : null;
                if (provider == null) {
                    // Reached when no plugin matches the content or the plugin gives no init data
                    // provider; it is reported with codes 2 and 11.
                    throw new BranovexPlayerException(2, 11, "No playback plugin is found", null);
                }
                Pair<DrmInitData, DrmInitData> initData = provider.getDrmInitData(
                        new DefaultHttpDataSource(new UserAgent().toString(), 8000, 8000, true, null, null), contentUrl);
                controller.fetchLicenses(initData.first, initData.second);
                // The offline id is read when the posted task runs on the main thread, which is
                // after fetchLicenses has returned.
                main.post(() -> callback.onLicenseLoaded(drmConfiguration.offlineId));
            } catch (Throwable e) {
                final BranovexPlayerException error = e instanceof BranovexPlayerException
                        ? (BranovexPlayerException) e : BranovexPlayerException.createFatal(e, 19);
                main.post(() -> callback.onLicenseError(error));
            } finally {
                // Posted after the success or error task, so the callback runs before destroy in
                // the main queue. This keeps the controller's teardown on the main thread.
                main.post(controller::destroy);
            }
        }, "DrmLicenseLoader").start();
    }

    public static class Builder {
        private final Context context;
        private final String contentUrl;
        private final DrmConfiguration drmConfiguration;
        private final Callback callback;

        public Builder(Context context, String contentUrl, DrmConfiguration drmConfiguration, Callback callback) {
            this.context = context;
            this.contentUrl = contentUrl;
            this.drmConfiguration = drmConfiguration;
            this.callback = callback;
        }

        public DrmLicenseLoader get() {
            return new DrmLicenseLoader(this);
        }
    }
}
