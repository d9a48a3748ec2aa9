package com.branovex.android.player;

import android.content.Context;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmConfiguration;
import com.google.android.exoplayer2.RendererCapabilities;

/**
 * Renderer plugin for Widevine-protected audio and video: the renderers are the clear ones, given
 * the controller's DRM session manager, which opens the DRM sessions and fetches the licences.
 */
public class DrmTrackRendererPlugin extends ClearTrackRendererPlugin {

    class DrmBuilder extends Builder {

        @Override
        public TrackRendererContainer createRenderer(Type type, PlayerController controller, DrmConfiguration drmConfiguration) {
            if (!isTypeSupported(type, drmConfiguration)) {
                return null;
            }
            BranovexDrmSessionManager drmSessionManager = getDrmSessionManager(type, controller, drmConfiguration);
            if (type == Type.Audio) {
                return new TrackRendererContainer(createAudioRenderer(controller.getContext(), controller.getMediaCodecSelector(),
                        controller.getMainHandler(), new AudioTrackListener(controller.getPlayerListeners()), controller,
                        drmSessionManager), null);
            }
            return new TrackRendererContainer(createVideoRenderer(controller.getContext(), controller.getMediaCodecSelector(),
                    controller.getMainHandler(), new VideoTrackListener(controller.getPlayerListeners()), controller,
                    drmSessionManager), null);
        }

        @Override
        public boolean isTypeSupported(Type type, DrmConfiguration drmConfiguration) {
            return drmConfiguration != null && (type == Type.Video && drmConfiguration.resolvedDrm() == Drm.Widevine
                    || type == Type.Audio && drmConfiguration.resolvedAudioDrm() == Drm.Widevine);
        }

        @Override
        public RendererCapabilities getRendererCapabilities(Context context, Type type, DrmConfiguration config) {
            // As for clear tracks, from a renderer built without a handler, listener or controller.
            if (!isTypeSupported(type, config)) {
                return null;
            }
            BranovexDrmSessionManager drmSessionManager = new BranovexDrmSessionManager(type, config);
            return type == Type.Audio
                    ? createAudioRenderer(context, new DefaultMediaCodecSelector(), null, null, null, drmSessionManager)
                    : createVideoRenderer(context, new DefaultMediaCodecSelector(), null, null, null, drmSessionManager);
        }

        /**
         * The controller's session manager for the type, registered with the controller on first
         * use; audio and video share one (type Other) when they use the same DRM.
         */
        private BranovexDrmSessionManager getDrmSessionManager(Type type, PlayerController controller, DrmConfiguration drmConfiguration) {
            BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager) controller.getDrmSessionManager(type);
            if (drmSessionManager == null) {
                drmSessionManager = new BranovexDrmSessionManager(
                        drmConfiguration.resolvedDrm() == drmConfiguration.resolvedAudioDrm() ? Type.Other : type, drmConfiguration);
                controller.registerDrmSession(drmSessionManager);
            }
            return drmSessionManager;
        }
    }

    @Override
    public TrackRendererBuilder create() {
        return new DrmBuilder();
    }
}
