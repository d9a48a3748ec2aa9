/*
 * Supplies the default builder for audio and video renderers that play content without DRM. The
 * builder rejects any DRM or CAS configuration, so those cases must be handled by other plugins.
 * Both renderer factories read decoder fallback and feed-yield settings from the controller's
 * PlayerConfig and fall back to PlayerSDK constants when there is no controller or config. The
 * same factories build real renderers for playback and throwaway instances for capability queries.
 */
package com.branovex.android.player;

import android.content.Context;
import android.os.Handler;

import com.branovex.android.PlayerSDK;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.utils.Codecs;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.audio.AudioMismatchListener;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

public class ClearTrackRendererPlugin implements TrackRendererPlugin {

    /**
     * A new instance is returned by each create() call. It holds no state of its own.
     */
    class Builder implements TrackRendererBuilder {

        @Override
        public TrackRendererContainer createRenderer(Type type, PlayerController controller, DrmConfiguration drmConfiguration) {
            // Other types, or a non-null DRM configuration, make this return null rather than
            // throw.
            if (isTypeSupported(type, drmConfiguration)) {
                switch (type) {
                    case Audio:
                        MediaCodecAudioRenderer mediaCodecAudioRenderer = createAudioRenderer(controller.getContext(),
                                controller.getMediaCodecSelector(), controller.getMainHandler(),
                                new AudioTrackListener(controller.getPlayerListeners()), controller, null);
                        // Built with a null DRM session manager. The second container slot is left
                        // empty.
                        return new TrackRendererContainer(mediaCodecAudioRenderer, null);
                    case Video:
                        ExtendedMediaCodecVideoTrackRenderer videoRenderer = createVideoRenderer(controller.getContext(),
                                controller.getMediaCodecSelector(), controller.getMainHandler(),
                                new VideoTrackListener(controller.getPlayerListeners()), controller, null);
                        return new TrackRendererContainer(videoRenderer, null);
                }
            }

            return null;
        }

        @Override
        public TrackRendererContainer createRenderer(Type type, PlayerController controller, CasConfiguration casConfiguration) throws BranovexPlayerException {
            // CAS content is never handled here. This matches isTypeSupported for
            // CasConfiguration, which always returns false.
            return null;
        }

        @Override
        public boolean isDefault() {
            return true;
        }

        @Override
        public boolean isTypeSupported(Type type, CasConfiguration castConfig) {
            return false;
        }

        @Override
        public boolean isTypeSupported(Type type, DrmConfiguration drmConfiguration) {
            // Only Audio and Video with no DRM configuration at all are accepted. Subtitle and
            // other types return false.
            return (type == Type.Audio || type == Type.Video) && drmConfiguration == null;
        }

        @Override
        public RendererCapabilities getRendererCapabilities(Context context, Type type, DrmConfiguration config) {
            if (!isTypeSupported(type, config)) {
                return null;
            }

            switch (type) {
                case Audio:
                    // The renderer is built without a handler, listener or controller and is used
                    // only as a RendererCapabilities object. Feed yield therefore stays on and the
                    // decoder fallback comes from PlayerSDK.
                    return createAudioRenderer(context, new DefaultMediaCodecSelector(),
                            null, null, null, null);
                case Video:
                    return createVideoRenderer(context, new DefaultMediaCodecSelector(),
                            null, null, null, null);
            }

            return null;
        }

        MediaCodecAudioRenderer createAudioRenderer(Context context,
                                                            MediaCodecSelector mediaCodecSelector,
                                                            Handler eventHandler,
                                                            AudioRendererEventListener eventListener,
                                                            PlayerController controller,
                                                            DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
            // Feed yield defaults to on and is turned off only by an explicit buffer configuration
            // on the controller's config.
            PlayerConfig config = null;
            AudioMismatchListener audioMismatchListener = null;
            boolean enableAudioFeedYield = true;

            if (controller != null) {
                config = controller.getPlayerConfig();
                audioMismatchListener = controller.getAudioMismatchListener();

                if (config != null && config.bufferConfiguration != null) {
                    enableAudioFeedYield = config.bufferConfiguration.audioFeedYieldEnabled;
                }
            }

            // The audio sink gets an empty processor chain.
            AudioProcessor[] audioProcessors = new AudioProcessor[0];

            final MediaCodecAudioRenderer audioRenderer =
                    new MediaCodecAudioRenderer(context,
                            Codecs.createAudioCodecAdapterFactory(),
                            mediaCodecSelector,
                            drmSessionManager,
                            null,
                            true,
                            config != null ? config.audioDecoderFallback : PlayerSDK.ENABLE_AUDIO_DECODER_FALLBACK,
                            eventHandler,
                            eventListener,
                            new DefaultAudioSink(context,
                                    AudioCapabilitiesManager.getInstance(context).getAudioCapabilities(),
                                    audioProcessors,
                                    false,
                                    audioMismatchListener
                            ));

            // Applied after construction, so it overrides any setting the constructor may have
            // chosen.
            audioRenderer.experimental_setFeedYieldEnabled(enableAudioFeedYield);

            return audioRenderer;
        }

        ExtendedMediaCodecVideoTrackRenderer createVideoRenderer(Context context,
                                                                         MediaCodecSelector mediaCodecSelector,
                                                                         Handler eventHandler,
                                                                         VideoRendererEventListener eventListener,
                                                                         PlayerController controller,
                                                                         DrmSessionManager<FrameworkMediaCrypto> drmSessionManager) {
            PlayerConfig config = null;
            boolean enableVideoFeedYield = true;
            // This value is filled from pushBlackScreenOnDispose and passed to the renderer's
            // pushBlackOnPause parameter.
            boolean pushBlackOnPause = false;

            if (controller != null) {
                config = controller.getPlayerConfig();

                if (config != null) {
                    pushBlackOnPause = config.pushBlackScreenOnDispose;

                    if (config.bufferConfiguration != null) {
                        enableVideoFeedYield = config.bufferConfiguration.videoFeedYieldEnabled;
                    }
                }
            }

            final ExtendedMediaCodecVideoTrackRenderer videoRenderer =
                    new ExtendedMediaCodecVideoTrackRenderer(context,
                            Codecs.createVideoCodecAdapterFactory(),
                            mediaCodecSelector,
                            5000L,
                            drmSessionManager,
                            true,
                            eventHandler,
                            eventListener,
                            PlayerSDK.DROPPED_VIDEO_FRAME_COUNT_TO_NOTIFY,
                            pushBlackOnPause,
                            config != null ? config.videoDecoderFallback : PlayerSDK.ENABLE_VIDEO_DECODER_FALLBACK,
                            config != null ? config.unsecureDecoderFallback : PlayerSDK.ENABLE_UNSECURE_DECODER_FALLBACK);
            videoRenderer.experimental_setFeedYieldEnabled(enableVideoFeedYield);

            return videoRenderer;
        }
    }

    @Override
    public TrackRendererBuilder create() {
        return new Builder();
    }
}
