/*
 * Registers two pieces with PlayerSDK that together attach subtitle rendering to a player. A
 * renderer plugin builds a SubtitlesTrackRenderer for subtitle tracks, and a controller plugin
 * creates a SubtitlesComponent for each controller. The component finds the SubtitlesView in the
 * layout by id. When the renderer is built, it is stored in the controller's component, which then
 * forwards onComponentViewsChanged to it. The renderer receives view changes only if that
 * component already exists when createRenderer runs.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.TrackRendererPlugin;
import com.branovex.android.utils.ViewScanner;
import com.google.android.exoplayer2.RendererCapabilities;

import java.util.Collection;

/**
 * Renders subtitles with the {@link SubtitlesTrackRenderer} into the {@link SubtitlesView} of the
 * player's layout.
 */
public class SubtitlesPlugin extends Plugin {

    @Override
    protected void register() {
        PlayerSDK.register(new SubtitlesRendererPlugin());
        PlayerSDK.register(new SubtitlesControllerPlugin());
    }

    @Override
    public String getId() {
        return "subtitles-native";
    }

    /**
     * Creates the subtitles renderer, with the controller's subtitles view.
     */
    private static class SubtitlesRendererPlugin implements TrackRendererPlugin, TrackRendererPlugin.TrackRendererBuilder {
        @Override
        public TrackRendererBuilder create() {
            // One instance serves as both plugin and builder, so create returns itself.
            return this;
        }

        @Override
        public TrackRendererContainer createRenderer(Type type, PlayerController controller, DrmConfiguration drmConfiguration) {
            // Returning null means this plugin builds no renderer for other track types.
            if (type != Type.Subtitle) {
                return null;
            }
            // Uses the view the controller holds under the subtitles id, and the looper of the
            // controller's main handler.
            SubtitlesTrackRenderer renderer = new SubtitlesTrackRenderer(
                    (SubtitlesView) controller.getComponentView(R.id.presto_branovex_subtitles_view),
                    controller.getMainHandler().getLooper(), controller);
            SubtitlesComponent component = controller.getComponent(SubtitlesComponent.class);
            if (component != null) {
                // Links the renderer to the component so that later view changes reach it.
                component.renderer = renderer;
            }
            return new TrackRendererContainer(renderer, R.id.presto_branovex_subtitles_view);
        }

        @Override
        public TrackRendererContainer createRenderer(Type type, PlayerController controller, CasConfiguration casConfiguration) {
            // CAS playback builds the same renderer, with no DRM configuration.
            return createRenderer(type, controller, (DrmConfiguration) null);
        }

        @Override
        public boolean isDefault() {
            return false;
        }

        @Override
        public boolean isTypeSupported(Type type, CasConfiguration casConfiguration) {
            return type == Type.Subtitle;
        }

        @Override
        public boolean isTypeSupported(Type type, DrmConfiguration drmConfiguration) {
            return type == Type.Subtitle;
        }

        @Override
        public RendererCapabilities getRendererCapabilities(Context context, Type type, DrmConfiguration config) {
            // Returns the shared capabilities constant for subtitles, and null for other types.
            return type == Type.Subtitle ? SubtitlesTrackRenderer.RENDERER_CAPABILITIES : null;
        }
    }

    /**
     * Finds the subtitles view in the player's layout and hands view changes to the renderer.
     */
    private static class SubtitlesControllerPlugin implements PlayerControllerPlugin {
        @Override
        public Component create(PlayerController playerController) {
            return new SubtitlesComponent();
        }
    }

    static class SubtitlesComponent implements PlayerControllerPlugin.VisualComponent {
        private SubtitlesTrackRenderer renderer;

        @Override
        public Class id() {
            // Uses the runtime class as the component id.
            return getClass();
        }

        @Override
        public void onOpenBundle(PlayerController playerController, Bundle bundle) {
        }

        @Override
        public void onOpenState(PlayerController playerController, PlayerConfig playerConfig) {
        }

        @Override
        public void onDestroy(PlayerController playerController) {
            // Drops the link, so a destroyed controller no longer forwards view changes to the
            // renderer.
            renderer = null;
        }

        @Override
        public void onComponentViewsChanged(PlayerController player) {
            // Before createRenderer has run there is no renderer, and view changes are ignored.
            if (renderer != null) {
                renderer.onComponentViewsChanged(player);
            }
        }

        @Override
        public Collection<Pair<Integer, View>> scanComponentViews(ViewGroup content) {
            // Collects the SubtitlesView registered under the subtitles id from the inflated
            // content.
            return ViewScanner.scanComponentView(content, R.id.presto_branovex_subtitles_view, SubtitlesView.class);
        }
    }
}
