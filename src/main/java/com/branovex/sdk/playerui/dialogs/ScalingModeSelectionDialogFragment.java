/*
 * Offers two scaling modes and applies them by scaling the first SurfaceView or TextureView found
 * in the player's view tree, not through the player. The current mode is read back from that view:
 * a horizontal scale above 1 counts as crop. allowDisable is always false here, so each row maps
 * directly to one of the two list entries.
 */
package com.branovex.sdk.playerui.dialogs;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.android.player.IPlayerView;
import com.branovex.utils.Converter;
import com.google.android.exoplayer2.C;

import java.util.Arrays;
import java.util.List;

/**
 * Selects how the video fills the player view: fit (letterboxed) or fit with cropping (the video
 * surface is scaled to fill the view).
 */
public class ScalingModeSelectionDialogFragment extends AbstractSelectionDialog<Integer> {

    /**
     * Labels the scaling modes (C.VIDEO_SCALING_MODE_*).
     */
    public static class ScalingModeConverter implements Converter<Integer, String> {
        @Override
        public String convert(Integer input) {
            // Any value other than the crop mode, including null, is labelled "Fit".
            return input != null && input == C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING ? "Crop" : "Fit";
        }
    }

    public static ScalingModeSelectionDialogFragment newInstance(IPlayerView player, String title, Converter<Integer, String> converter) {
        return init(new ScalingModeSelectionDialogFragment(), player, title, false, converter);
    }

    @Override
    protected Integer getCurrent(IPlayerView player) {
        View surface = findSurface(player.getRootView());
        // With no surface found, the mode reads as fit.
        return surface != null && surface.getScaleX() > 1f ? C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING : C.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    }

    @Override
    protected List<Integer> getAll(IPlayerView player) {
        return Arrays.asList(C.VIDEO_SCALING_MODE_SCALE_TO_FIT, C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }

    @Override
    protected void applySelection(IPlayerView player, Integer selected) {
        ViewGroup root = player.getRootView();
        View surface = findSurface(root);
        // A surface without a size yet gives no ratio and would divide by zero, so the selection
        // is ignored.
        if (surface == null || surface.getWidth() == 0 || surface.getHeight() == 0) {
            return;
        }
        float scale = 1f;
        if (selected != null && selected == C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING) {
            // The larger of the two ratios makes the surface cover the root in both directions.
            // For example, a 1920x1080 root and a 1920x800 surface give max(1.0, 1.35) = 1.35,
            // which crops the sides.
            scale = Math.max((float) root.getWidth() / surface.getWidth(), (float) root.getHeight() / surface.getHeight());
        }
        surface.setScaleX(scale);
        surface.setScaleY(scale);
    }

    /**
     * Depth-first search that returns the first surface-type view, checking each view before its
     * children.
     */
    private static View findSurface(View view) {
        if (view instanceof SurfaceView || view instanceof TextureView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View surface = findSurface(group.getChildAt(i));
                if (surface != null) {
                    return surface;
                }
            }
        }
        return null;
    }
}
