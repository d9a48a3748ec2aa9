package com.branovex.android.player;

import android.content.Context;
import android.util.Pair;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import java.io.IOException;
import java.util.List;

/**
 * Plays one kind of content (by SDK content type): makes its media source and its renderers.
 */
public interface PlayerPlugin {

    /**
     * Reads the DRM init data of the content without playing it (for offline licences): the
     * session key info first, the licence key info second; either may be null.
     */
    interface DrmInitDataProvider {
        Pair<DrmInitData, DrmInitData> getDrmInitData(DataSource dataSource, String contentUrl) throws IOException;
    }

    RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration);

    DrmInitDataProvider createDrmInitDataProvider(ManifestModifier modifier);

    MediaSource createMediaSource(PlayerConfig playerConfig, boolean shiftTimeScale, PlayerController controller);

    List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController controller,
                                                                              DrmConfiguration drmConfiguration) throws BranovexPlayerException;

    boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration);
}
