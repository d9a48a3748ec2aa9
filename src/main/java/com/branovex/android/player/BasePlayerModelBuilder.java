/*
 * Chooses renderer builders for a track type. Each lookup asks every registered plugin for a
 * builder and appends the SDK's DRM and clear builders. It takes the first non-default builder
 * that supports the type and protection configuration, else the first supporting default builder.
 * The same search backs both renderer capabilities and renderer creation. Creation throws a player
 * exception when no builder matches or the chosen one returns no container.
 */
package com.branovex.android.player;

import android.content.Context;
import com.branovex.android.PlayerSDK;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.google.android.exoplayer2.RendererCapabilities;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the renderer of a track type with the registered renderer plugins: the first plugin that
 * supports the type and the DRM (or CAS) configuration is used; a default builder is used when no
 * other supports it, and the SDK's own renderers (Widevine-protected, then clear) are the defaults of
 * last resort.
 */
public class BasePlayerModelBuilder {

    /**
     * Builds a fresh list on every call, so each lookup creates new builders from all plugins; the
     * two built-in builders always come after the registered ones.
     */
    private static List<TrackRendererPlugin.TrackRendererBuilder> builders() {
        List<TrackRendererPlugin.TrackRendererBuilder> builders = new ArrayList<>();
        for (TrackRendererPlugin plugin : PlayerSDK.getTrackRendererPlugins()) {
            builders.add(plugin.create());
        }
        builders.add(new DrmTrackRendererPlugin().create());
        builders.add(new ClearTrackRendererPlugin().create());
        return builders;
    }

    private static TrackRendererPlugin.TrackRendererBuilder find(TrackRendererPlugin.Type type, DrmConfiguration drm) {
        TrackRendererPlugin.TrackRendererBuilder fallback = null;
        for (TrackRendererPlugin.TrackRendererBuilder builder : builders()) {
            if (builder.isTypeSupported(type, drm)) {
                // A non-default match ends the search at once, even when a supporting default
                // builder came earlier in the list.
                if (!builder.isDefault()) {
                    return builder;
                }
                // Only the first supporting default is kept: if defaults D1 then D2 both support
                // the type and no non-default does, D1 is returned.
                if (fallback == null) {
                    fallback = builder;
                }
            }
        }
        return fallback;
    }

    public RendererCapabilities getRendererCapabilities(Context context, TrackRendererPlugin.Type type, DrmConfiguration config) {
        TrackRendererPlugin.TrackRendererBuilder builder = find(type, config);
        // Gives null when no builder supports the type, where createRenderer would throw.
        return builder != null ? builder.getRendererCapabilities(context, type, config) : null;
    }

    public TrackRendererPlugin.TrackRendererContainer createRenderer(PlayerController controller, DrmConfiguration drmConfiguration,
                                                                     TrackRendererPlugin.Type type) throws BranovexPlayerException {
        TrackRendererPlugin.TrackRendererBuilder builder = find(type, drmConfiguration);
        TrackRendererPlugin.TrackRendererContainer container = builder != null ? builder.createRenderer(type, controller, drmConfiguration) : null;
        if (container == null) {
            // The message names the type, and the DRM when a configuration is given, whether no
            // builder matched or the builder returned null.
            throw new BranovexPlayerException(2, 11, "No renderer plugin found for " + type
                    + (drmConfiguration != null ? " with DRM " + drmConfiguration.drm : ""), null);
        }
        return container;
    }

    public TrackRendererPlugin.TrackRendererContainer createRenderer(PlayerController controller, CasConfiguration casConfiguration,
                                                                     TrackRendererPlugin.Type type) throws BranovexPlayerException {
        // Repeats the search of find with the CAS configuration in place of the DRM one, using the
        // same rule of non-default first, else the first default.
        TrackRendererPlugin.TrackRendererBuilder found = null;
        for (TrackRendererPlugin.TrackRendererBuilder builder : builders()) {
            if (builder.isTypeSupported(type, casConfiguration)) {
                if (!builder.isDefault()) {
                    found = builder;
                    break;
                }
                if (found == null) {
                    found = builder;
                }
            }
        }
        TrackRendererPlugin.TrackRendererContainer container = found != null ? found.createRenderer(type, controller, casConfiguration) : null;
        if (container == null) {
            throw new BranovexPlayerException(2, 11, "No renderer plugin found for " + type + " with CAS", null);
        }
        return container;
    }
}
