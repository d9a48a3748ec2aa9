/*
 * Routes each request to one of four plugins. The first plugin in list order whose
 * isFormatSupported accepts the content type and DRM configuration creates the media source and
 * the renderers, so list order decides which plugin wins when several match. Renderer capabilities
 * and DRM init data providers are not routed by content type; they always come from the first list
 * entry.
 */
package com.branovex.android.player;

import android.content.Context;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.Arrays;
import java.util.List;

/**
 * The player plugin the SDK registers itself: hands each content type to its plugin (DASH, HLS,
 * progressive, IPTV).
 */
public class DefaultPlayerPlugin implements PlayerPlugin {
    /**
     * Order matters: pluginFor scans from index 0, and index 0 is also used directly for
     * capabilities and DRM init data providers.
     */
    private final List<PlayerPlugin> plugins = Arrays.asList(new DashPlayerPlugin(), new HlsPlayerPlugin(),
            new ExtractorPlayerPlugin(), new IPTVPlayerPlugin());

    /**
     * Returns null when no plugin accepts the pair; isFormatSupported turns that into false.
     */
    private PlayerPlugin pluginFor(int contentType, DrmConfiguration drmConfiguration) {
        for (PlayerPlugin plugin : plugins) {
            if (plugin.isFormatSupported(contentType, drmConfiguration)) {
                return plugin;
            }
        }
        return null;
    }

    /**
     * Throws IllegalArgumentException instead of returning null, so callers creating sources or
     * renderers never receive a null plugin.
     */
    private PlayerPlugin pluginFor(PlayerConfig config) {
        PlayerPlugin plugin = pluginFor(config.contentType, config.drmConfiguration);
        if (plugin == null) {
            throw new IllegalArgumentException("Unsupported content type " + config.contentType);
        }
        return plugin;
    }

    /**
     * The capabilities are the same for every content type; the DASH plugin gives them.
     */
    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration) {
        return plugins.get(0).getRendererCapabilities(context, drmConfiguration);
    }

    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier modifier) {
        // The modifier goes to the first plugin whatever the content type, so every content type
        // gets that plugin's provider.
        return plugins.get(0).createDrmInitDataProvider(modifier);
    }

    @Override
    public MediaSource createMediaSource(PlayerConfig playerConfig, boolean shiftTimeScale, PlayerController controller) {
        return pluginFor(playerConfig).createMediaSource(playerConfig, shiftTimeScale, controller);
    }

    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController controller,
                                                                                     DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        // The plugin is chosen from the controller's current config; the drmConfiguration argument
        // is only passed through to it.
        return pluginFor(controller.getPlayerConfig()).createRendererContainers(controller, drmConfiguration);
    }

    @Override
    public boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration) {
        return pluginFor(contentType, drmConfiguration) != null;
    }
}
