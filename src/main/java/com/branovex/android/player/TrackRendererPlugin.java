package com.branovex.android.player;

import android.content.Context;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.RendererCapabilities;

/**
 * Makes the renderers of one or more track types.
 */
public interface TrackRendererPlugin {

    enum Type {
        Video,
        Audio,
        Subtitle,
        Image,
        Other
    }

    /**
     * A renderer and the id of the component view it draws into, if any.
     */
    class TrackRendererContainer {
        public final BaseRenderer renderer;
        public final Integer viewId;

        public TrackRendererContainer(BaseRenderer renderer, Integer viewId) {
            this.renderer = renderer;
            this.viewId = viewId;
        }
    }

    interface TrackRendererBuilder {
        TrackRendererContainer createRenderer(Type type, PlayerController controller, DrmConfiguration drmConfiguration) throws BranovexPlayerException;

        TrackRendererContainer createRenderer(Type type, PlayerController controller, CasConfiguration casConfiguration) throws BranovexPlayerException;

        /**
         * Whether the builder is used when no other builder supports a type.
         */
        boolean isDefault();

        boolean isTypeSupported(Type type, CasConfiguration casConfiguration);

        boolean isTypeSupported(Type type, DrmConfiguration drmConfiguration);

        RendererCapabilities getRendererCapabilities(Context context, Type type, DrmConfiguration config);
    }

    TrackRendererBuilder create();
}
