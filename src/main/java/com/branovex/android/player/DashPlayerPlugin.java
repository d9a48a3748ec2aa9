/*
 * Provides DASH playback for the player: capability queries, DRM init data, the media source and
 * the renderer set. createMediaSource turns a PlayerConfig, its live settings (or the SDK
 * defaults) and controller-supplied data sources, retry counters, selectors, CMCD and DRM managers
 * into one configured DashMediaSource factory, and then builds the source from the content URL.
 * createRendererContainers and getRendererCapabilities both go through BasePlayerModelBuilder for
 * the same track types, so what is reported matches what is created.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.RetryCounter;

import java.util.ArrayList;
import java.util.List;

public final class DashPlayerPlugin implements PlayerPlugin {
    private static final String TAG = "DashPlayerPlugin";

    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context, DrmConfiguration drmConfiguration) {
        // Each type is queried on its own, and a missing one is logged and skipped rather than
        // failing the whole query.
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<RendererCapabilities> result = new ArrayList<>();

        RendererCapabilities videoCapabilities = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Video, drmConfiguration);
        if (videoCapabilities != null) {
            result.add(videoCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Video);
        }

        RendererCapabilities audioCapabilities = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Audio, drmConfiguration);
        if (audioCapabilities != null) {
            result.add(audioCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Audio);
        }

        RendererCapabilities subtitleCapabilities = builder.getRendererCapabilities(context, TrackRendererPlugin.Type.Subtitle, drmConfiguration);
        if (subtitleCapabilities != null) {
            result.add(subtitleCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Subtitle);
        }

        // Callers get null instead of an empty array when no type is available.
        return result.isEmpty() ? null : result.toArray(new RendererCapabilities[result.size()]);
    }

    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier modifier) {
        return new DashDrmInitDataProvider(modifier);
    }

    @Override
    public MediaSource createMediaSource(final PlayerConfig playerConfig, boolean shiftTimeScale,
                                         final PlayerController playerController) {
        // Stays -1 unless the live configuration sets a latency. Either value is passed on to
        // setLivePresentationDelayMs below.
        int liveEdgeLatencyMs = -1;

        final LiveConfiguration config;
        if (playerConfig.liveConfiguration != null) {
            config = playerConfig.liveConfiguration;
        } else {
            // Without a live configuration on the player config, the SDK defaults are used for
            // every live setting below.
            config = SdkConsts.DEFAULT_LIVE_CONFIGURATION;
        }

        if (config.liveEdgeLatencyMs != -1) {
            liveEdgeLatencyMs = config.liveEdgeLatencyMs;
        }

        final boolean mergeVideo = playerConfig != null ? playerConfig.mergeVideoTracks : PlayerSDK.MERGE_VIDEO_TRACKS;

        final boolean keepPlaybackPosition = config.snapToSegmentStart;

        final long availabilityTimeOffsetOverwriteMs = (config.availabilityStartTimeOffsetOverwriteMs != C.TIME_UNSET ? config.availabilityStartTimeOffsetOverwriteMs : C.TIME_UNSET);
        final long timesyncSafetyMs = (config.timesyncSafetyMs != 0L ? config.timesyncSafetyMs : 0L);

        // The chunk source reads through modifier data source 1, and the manifest loads through
        // modifier data source 0.
        final DashMediaSource.Factory factory = new DashMediaSource.Factory((new DefaultDashChunkSource.Factory(playerController.getModifierDataSourceFactory(1)))
                , playerController.getModifierDataSourceFactory(0)
                , keepPlaybackPosition
                , timesyncSafetyMs);

        long maxCue = 0;
        // Only subtitle subsample type 2 changes the cue limit, to Long.MAX_VALUE. The limit goes
        // both to the manifest parser and to createMediaSource.
        if (playerConfig.subtitleSubSampleType == 2) {
            maxCue = Long.MAX_VALUE;
        }

        // Manifest and segment loads each get their own counter, built from separate retry
        // configurations.
        factory.setManifestRetryCounter(playerConfig.networkConfiguration.manifestRetryConfiguration.toCounter());
        factory.setSegmentsRetryCounter(playerConfig.networkConfiguration.segmentsRetryConfiguration.toCounter());

        // Attaches the player config as the source's tag.
        factory.setTag(playerConfig);

        if (playerController.getCmcdConfigurationFactory() != null) {
            // A fresh CMCD configuration is built for each media source. With the DEFAULT factory,
            // each call produces a new random session id.
            factory.setCmcdConfiguration(playerController.getCmcdConfigurationFactory().createCmcdConfiguration(playerConfig));
        }

        final ExternalSourceSelector externalSourceSelector = playerController.getExternalSourceSelector();
        if (externalSourceSelector != null) {
            factory.setSourceErrorListener(new MediaSource.SourceErrorListener() {
                @Override
                public MediaSource.SourceErrorListener.SourceData onError(String text, Exception e, RetryCounter retryCounter) {
                    ExternalSourceSelector.SourceData data = externalSourceSelector.onError(text, e);
                    return data != null ? data.convert() : null;
                }
            });
        }
        factory.setSourceSelectorFactory(playerController.getInternalSourceSelectorFactory());
        factory.setLivePresentationDelayMs(liveEdgeLatencyMs);
        long minLiveUpdate = config.minManifestUpdatePeriodMs;

        // The parser gets the manifest prescan flag, video track merging, the minimum live update
        // period, the availability offset override and the cue limit computed above.
        factory.setManifestParser(new MPDParser(PlayerSDK.PRESCAN_DASH_MANIFESTS, mergeVideo, minLiveUpdate, availabilityTimeOffsetOverwriteMs, maxCue));

        CustomUtcTimingElement customUtcTimingElement = config.customUtcTimingElement;
        if (customUtcTimingElement != null) {
            // The custom timing element is used only when configured. Its force flag is passed
            // through as given.
            factory.setCustomUTCTimingElement(new UtcTimingElement(customUtcTimingElement.schemeIdUri, customUtcTimingElement.value), customUtcTimingElement.force);
        }

        // Zero or negative intervals leave the factory's notification setting untouched.
        if (config.notifyManifestIntervalMs > 0) {
            factory.setNotifyManifestIntervalMs(config.notifyManifestIntervalMs);
        }

        factory.setClipPeriods(playerConfig != null ? playerConfig.clipPeriods : PlayerSDK.CLIP_PERIODS);

        factory.setForceInStreamDrmInitData(playerConfig != null ? playerConfig.forceInStreamDrmInitData : PlayerSDK.FORCE_IN_STREAM_DRM_INIT_DATA);
        factory.setGroupTrickPlayAdaptations(false);
        factory.setEnableWorkaroundEveryVideoFrameIsSyncFrame(playerConfig != null ? playerConfig.enableWorkaroundEveryVideoFrameIsSyncFrame : PlayerSDK.ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME);

        if (playerConfig.positionUs != 0) {
            // Start from the provided offset instead of the manifest start time.
            factory.setWindowStartPositionOverride(playerConfig.positionUs);
        }

        // Video and audio get their session managers separately from the controller, so each type
        // can use its own DRM session.
        factory.setVideoDrmSessionManager(playerController.getDrmSessionManager(TrackRendererPlugin.Type.Video));
        factory.setAudioDrmSessionManager(playerController.getDrmSessionManager(TrackRendererPlugin.Type.Audio));

        // Must run before createMediaSource so the timeline manager can ask this factory for the
        // initial position.
        if (shiftTimeScale) {
            playerController.getTimelineManager().setInitialPositionProvider(factory);
        }

        final DashMediaSource source = factory.createMediaSource(Uri.parse(playerConfig.contentUrl), maxCue);
        // Chunk load events are delivered on the controller's main handler.
        source.addEventListener(
                playerController.getMainHandler(),
                new ChunkSampleSourceListener(playerController));

        return source;
    }

    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(PlayerController controller, DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        BasePlayerModelBuilder builder = new BasePlayerModelBuilder();
        List<TrackRendererPlugin.TrackRendererContainer> result = new ArrayList<>();

        // The order is video, audio, subtitle, then optionally image, then metadata. A failure for
        // the first three types propagates to the caller.
        result.add(builder.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Video));
        result.add(builder.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Audio));
        result.add(builder.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Subtitle));

        // A missing image renderer is logged as a warning, and playback goes on without
        // thumbnails.
        try {
            result.add(builder.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Image));
        } catch (BranovexPlayerException e) {
            Log.w(TAG, e.getMessage() + " Maybe you forgot to register the thumbnails plugin!");
        }

        // Metadata output runs on the main handler's looper, so callbacks reach the controller on
        // that thread.
        final MetadataRenderer metadataRenderer = new MetadataRenderer(new MetadataRendererOutput(controller),
                controller.getMainHandler().getLooper());

        result.add(new TrackRendererPlugin.TrackRendererContainer(metadataRenderer, null));

        return result;
    }

    @Override
    public boolean isFormatSupported(int contentType,
                                     DrmConfiguration drmConfiguration) {
        // Only content type 0 is accepted. The DRM configuration does not affect the answer.
        return contentType == 0;
    }
}
