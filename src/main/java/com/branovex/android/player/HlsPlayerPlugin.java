/*
 * Builds ExoPlayer HLS media sources and the renderers that play them, using the settings in a
 * PlayerConfig and the services a PlayerController provides. createMediaSource reads an
 * experimental SDK flag on each call to pick an interstitial-capable factory or a plain
 * HlsMediaSource factory. Both factories are configured the same way: manifest and segment
 * requests go through CustomHlsDataSourceFactory, and the retry counters, live tuning, start
 * position and CMCD are applied. The built source then gets an event listener and a clear-key
 * cache, and that cache is kept on the controller. Renderer capabilities and containers come from
 * BasePlayerModelBuilder for video, audio and subtitle, and the containers also get a metadata
 * renderer.
 */
package com.branovex.android.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.metadata.MetadataRenderer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsExtractorFactory;
import com.google.android.exoplayer2.source.hls.HlsInterstitialMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.util.ArrayList;
import java.util.List;

public final class HlsPlayerPlugin implements PlayerPlugin {
    private static final String TAG = "ExtractorPlayerPlugin";

    @Override
    public boolean isFormatSupported(int format, DrmConfiguration drmConfiguration) {
        // Only format code 1 is accepted, and the DRM configuration plays no part in the decision.
        return format == 1;
    }

    @Override
    public RendererCapabilities[] getRendererCapabilities(Context context,
                                                          final DrmConfiguration drmConfiguration) {
        // Video, audio and subtitle are queried in that order; a type with no capabilities is
        // logged and skipped rather than failing the whole query.
        List<RendererCapabilities> rendererCapabilities = new ArrayList<RendererCapabilities>();
        BasePlayerModelBuilder m = new BasePlayerModelBuilder();

        RendererCapabilities videoCapabilities = m.getRendererCapabilities(context, TrackRendererPlugin.Type.Video, drmConfiguration);
        if (videoCapabilities != null) {
            rendererCapabilities.add(videoCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Video);
        }

        RendererCapabilities audioCapabilities = m.getRendererCapabilities(context, TrackRendererPlugin.Type.Audio, drmConfiguration);
        if(audioCapabilities != null) {
            rendererCapabilities.add(audioCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Audio);
        }

        RendererCapabilities subtitleCapabilities = m.getRendererCapabilities(context, TrackRendererPlugin.Type.Subtitle, drmConfiguration);
        if(subtitleCapabilities != null) {
            rendererCapabilities.add(subtitleCapabilities);
        } else {
            Log.w(TAG, "No renderer capabilities for type " + TrackRendererPlugin.Type.Subtitle);
        }

        // An empty result becomes null rather than an empty array, so callers must null-check; if
        // only audio returns capabilities, the result is a one-element array.
        return !rendererCapabilities.isEmpty() ? rendererCapabilities.toArray(new RendererCapabilities[rendererCapabilities.size()]) : null;
    }

    @NonNull
    @Override
    public MediaSource createMediaSource(@NonNull PlayerConfig playerConfig,
                                         boolean disablePeriodFlatteningOnIntialPositionProvider,
                                         @NonNull PlayerController controller) {

        // The flag is read on every call, so changing it affects only sources created afterwards.
        if(PlayerSDK.EXPERIMENTAL.enableHlsInterstitials) {
            // Factory 0 from the controller serves manifests and factory 1 serves segments,
            // matching the constructor's parameter order.
            final HlsInterstitialMediaSource.Factory factory = new HlsInterstitialMediaSource.Factory(
                    new CustomHlsDataSourceFactory(controller.getModifierDataSourceFactory(0),
                            controller.getModifierDataSourceFactory(1)));

            factory.setExtractorFactory(HlsExtractorFactory.DEFAULT);
            factory.setManifestRetryCounter(playerConfig.networkConfiguration.manifestRetryConfiguration.toCounter());
            factory.setSegmentsRetryCounter(playerConfig.networkConfiguration.segmentsRetryConfiguration.toCounter());

            // Without a live configuration the SDK default is used, so the four live settings
            // below are always applied.
            LiveConfiguration conf = playerConfig.liveConfiguration != null ? playerConfig.liveConfiguration : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
            factory.setLiveTailSegmentIndex(conf.hlsLiveTailSegmentIndex);
            factory.setLiveEdgeLatency(conf.liveEdgeLatencyMs);
            factory.snapToSegmentStart(conf.snapToSegmentStart);
            factory.setPlaylistUpdateTargetDurationCoefficient(conf.hlsPlaylistUpdateTargetDurationCoefficient, conf.hlsForcePlaylistUpdateTargetDuration);

            // A position of 0 means no override, so the factory's own default window start is used
            // and an explicit start at 0 cannot be forced here.
            if (playerConfig.positionUs != 0L) {
                factory.setWindowStartPositionOverride(playerConfig.positionUs);
            }
            if (disablePeriodFlatteningOnIntialPositionProvider) {
                // The factory itself is registered as the timeline manager's initial position
                // provider only when the caller asks for it.
                controller.getTimelineManager().setInitialPositionProvider(factory);
            }
            // The tag is set to the PlayerConfig so the config can be recovered from the timeline
            // later.
            factory.setTag(playerConfig);
            factory.setAllowChunklessPreparation(playerConfig.allowHlsChunklessPreparation);
            // CMCD is configured only when the controller has a CMCD factory, and each source gets
            // a configuration built from this PlayerConfig.
            if (controller.getCmcdConfigurationFactory() != null) {
                factory.setCmcdConfiguration(controller.getCmcdConfigurationFactory().createCmcdConfiguration(playerConfig));
            }

            HlsInterstitialMediaSource out = factory.createMediaSource(Uri.parse(playerConfig.contentUrl));
            // Load events from the source are delivered on the controller's main handler.
            out.addEventListener(controller.getMainHandler(), new ChunkSampleSourceListener(controller));

            // The interstitial listener is forwarded only when both the SDK wrapper and the
            // ExoPlayer listener it wraps are non-null.
            final HlsInterstitialListener customListener = controller.EXPERIMENTAL.getHlsInterstitialListener();
            if (customListener != null) {
                final com.google.android.exoplayer2.source.hls.playlist.HlsInterstitialListener exo = customListener.getExoListener();
                if (exo != null) {
                    out.setInterstitialListener(exo);
                }
            }

            // The key cache is created lazily and stored back on the controller, so later calls
            // with the same controller find it there instead of building another.
            HlsClearKeyCache cache = controller.getHlsKeyCache();
            if (cache == null) {
                cache = new MemoryHlsClearKeyCache();
                controller.setHlsKeyCache(cache);
            }
            out.setKeyCache(cache.getExoCache());

            return out;

        } else {

            // This branch repeats the configuration above apart from the interstitial listener, so
            // any change to one branch must be mirrored in the other.
            final HlsMediaSource.Factory factory = new HlsMediaSource.Factory(
                    new CustomHlsDataSourceFactory(controller.getModifierDataSourceFactory(0),
                                                   controller.getModifierDataSourceFactory(1)));

            factory.setExtractorFactory(HlsExtractorFactory.DEFAULT);
            factory.setManifestRetryCounter(playerConfig.networkConfiguration.manifestRetryConfiguration.toCounter());
            factory.setSegmentsRetryCounter(playerConfig.networkConfiguration.segmentsRetryConfiguration.toCounter());

            LiveConfiguration conf = playerConfig.liveConfiguration != null ? playerConfig.liveConfiguration : SdkConsts.DEFAULT_LIVE_CONFIGURATION;
            factory.setLiveTailSegmentIndex(conf.hlsLiveTailSegmentIndex);
            factory.setLiveEdgeLatency(conf.liveEdgeLatencyMs);
            factory.snapToSegmentStart(conf.snapToSegmentStart);
            factory.setPlaylistUpdateTargetDurationCoefficient(conf.hlsPlaylistUpdateTargetDurationCoefficient, conf.hlsForcePlaylistUpdateTargetDuration);

            if (playerConfig.positionUs != 0L) {
                factory.setWindowStartPositionOverride(playerConfig.positionUs);
            }
            if (disablePeriodFlatteningOnIntialPositionProvider) {
                controller.getTimelineManager().setInitialPositionProvider(factory);
            }
            factory.setTag(playerConfig);
            factory.setAllowChunklessPreparation(playerConfig.allowHlsChunklessPreparation);
            if (controller.getCmcdConfigurationFactory() != null) {
                factory.setCmcdConfiguration(controller.getCmcdConfigurationFactory().createCmcdConfiguration(playerConfig));
            }

            HlsMediaSource out = factory.createMediaSource(Uri.parse(playerConfig.contentUrl));
            out.addEventListener(controller.getMainHandler(), new ChunkSampleSourceListener(controller));

            HlsClearKeyCache cache = controller.getHlsKeyCache();
            if (cache == null) {
                cache = new MemoryHlsClearKeyCache();
                controller.setHlsKeyCache(cache);
            }
            out.setKeyCache(cache.getExoCache());

            return out;
        }
    }

    @NonNull
    @Override
    public List<TrackRendererPlugin.TrackRendererContainer> createRendererContainers(@NonNull PlayerController controller,
                                                                                     @Nullable DrmConfiguration drmConfiguration) throws BranovexPlayerException {
        List<TrackRendererPlugin.TrackRendererContainer> renderers = new ArrayList<>();
        BasePlayerModelBuilder m = new BasePlayerModelBuilder();

        // Containers are returned as video, audio, subtitle, then metadata; a
        // BranovexPlayerException from any createRenderer call propagates and no list is returned.
        renderers.add(m.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Video));
        renderers.add(m.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Audio));
        renderers.add(m.createRenderer(controller, drmConfiguration, TrackRendererPlugin.Type.Subtitle));

        // Metadata is delivered to the controller through MetadataRendererOutput on the main
        // handler's looper, and its container has no second component.
        MetadataRenderer metadataRenderer = new MetadataRenderer(new MetadataRendererOutput(controller), controller.getMainHandler().getLooper());
        renderers.add(new TrackRendererPlugin.TrackRendererContainer(metadataRenderer, null));

        return renderers;

    }

    @Override
    public DrmInitDataProvider createDrmInitDataProvider(ManifestModifier modifier) {
        // No DRM init data provider is offered for HLS.
        return null;
    }

    /**
     * Splits HLS loading by data type, so manifests and media can use different
     * controller-supplied factories with different modifiers.
     */
    static private class CustomHlsDataSourceFactory implements HlsDataSourceFactory {

        private final DataSourceFactory manifestDataSourceFactory;
        private final DataSourceFactory segmentDataSourceFactory;

        CustomHlsDataSourceFactory(DataSourceFactory manifestDataSourceFactory,
                                   DataSourceFactory segmentDataSourceFactory) {
            this.manifestDataSourceFactory = manifestDataSourceFactory;
            this.segmentDataSourceFactory = segmentDataSourceFactory;
        }

        @Override
        public DataSource createDataSource(int dataType) {
            // Each call creates a new DataSource; every type other than manifest falls through to
            // the segment factory.
            if(dataType == C.DATA_TYPE_MANIFEST) {
                // Creates a data source for manifest requests.
                return manifestDataSourceFactory.createDataSource();
            } else {
                // Creates a data source for segment, initialization, and key requests.
                return segmentDataSourceFactory.createDataSource();
            }
        }

    }

}
