/*
 * Player plugin for progressive content that ExoPlayer's default extractors read directly; it
 * claims only C.TYPE_OTHER. It builds a ProgressiveMediaSource wired to the controller's media
 * data source factory, segment retry settings and per-type DRM session managers, and creates
 * video, audio and subtitle renderers through BasePlayerModelBuilder. Capabilities and renderer
 * containers are both produced in video, audio, subtitle order.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

final class ExtractorPlayerPlugin implements PlayerPlugin {
    private static final String TAG = "ExtractorPlayerPlugin";

    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration) {
        final BasePlayerModelBuilder rendererBuilder = new BasePlayerModelBuilder();
        List<RendererCapabilities> rendererCapabilities = new ArrayList<>();
        RendererCapabilities renderer = rendererBuilder.getRendererCapabilities(context, TrackRendererPlugin.Type.Video, drmConfiguration);
        if (renderer != null) {
            rendererCapabilities.add(renderer);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Video);
        }
        renderer = rendererBuilder.getRendererCapabilities(context, TrackRendererPlugin.Type.Audio, drmConfiguration);
        if (renderer != null) {
            rendererCapabilities.add(renderer);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Audio);
        }
        renderer = rendererBuilder.getRendererCapabilities(context, TrackRendererPlugin.Type.Subtitle, drmConfiguration);
        if (renderer != null) {
            rendererCapabilities.add(renderer);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Subtitle);
        }
        return rendererCapabilities.isEmpty() ? null : rendererCapabilities.toArray(new RendererCapabilities[rendererCapabilities.size()]);
    }

    @Override
    public PlayerPlugin.DrmInitDataProvider createDrmInitDataProvider(ManifestModifier manifestModifier) {
        return new ExtractorInitDataProvider();
    }

    @Override
    public MediaSource createMediaSource(PlayerConfig playerConfig, boolean b, PlayerController playerController) {
        // Data source built for C.DATA_TYPE_MEDIA requests, so whatever the controller applies to
        // media requests also applies here.
        DataSource.Factory dsf = playerController.getModifierDataSourceFactory(C.DATA_TYPE_MEDIA);
        DefaultExtractorsFactory df = new DefaultExtractorsFactory();
        ProgressiveMediaSource.Factory msf = new ProgressiveMediaSource.Factory(dsf, df);
        // Retry behaviour for failed loads follows the configured segment retry settings.
        msf.setRetryCounter(playerConfig.networkConfiguration.segmentsRetryConfiguration.toCounter());
        msf.setVideoDrmSessionManager(playerController.getDrmSessionManager(TrackRendererPlugin.Type.Video));
        msf.setAudioDrmSessionManager(playerController.getDrmSessionManager(TrackRendererPlugin.Type.Audio));
        // A position of 0 is treated as unset, so a requested start of exactly zero cannot be told
        // apart from no override.
        if (playerConfig.positionUs != 0) {
            msf.setWindowStartPositionOverride(playerConfig.positionUs);
        }
        // When the flag is set, the factory is also registered with the timeline manager as its
        // initial position provider.
        if (b) {
            playerController.getTimelineManager().setInitialPositionProvider(msf);
        }
        // The whole player config is attached to the source as its tag.
        msf.setTag(playerConfig);
        ProgressiveMediaSource source = msf.createMediaSource(Uri.parse(playerConfig.contentUrl));
        // Load events are delivered on the controller's main handler.
        source.addEventListener(playerController.getMainHandler(), new ChunkSampleSourceListener(playerController));
        return source;
    }

    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController playerController, DrmConfiguration config) throws BranovexPlayerException {
        final BasePlayerModelBuilder builder =  new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> trackRendererContainers = new ArrayList<>();
        trackRendererContainers.add(builder.createRenderer(playerController, config, TrackRendererPlugin.Type.Video));
        trackRendererContainers.add(builder.createRenderer(playerController, config, TrackRendererPlugin.Type.Audio));
        trackRendererContainers.add(builder.createRenderer(playerController, config, TrackRendererPlugin.Type.Subtitle));
        return trackRendererContainers;
    }

    @Override
    public boolean isFormatSupported(int contentType, DrmConfiguration drmConfiguration) {
        // The DRM configuration is not consulted; only the content type decides.
        return contentType == C.TYPE_OTHER;
    }
}
