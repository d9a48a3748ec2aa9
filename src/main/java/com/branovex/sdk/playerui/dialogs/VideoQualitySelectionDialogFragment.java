/*
 * Lists the controller's video qualities and applies the chosen one through setVideoQuality; a
 * null choice from the disable row is passed on as is.
 */
package com.branovex.sdk.playerui.dialogs;

import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Converter;

import java.util.List;

/**
 * Selects the quality of the video track; "disable" (null) returns to the adaptive selection.
 */
public class VideoQualitySelectionDialogFragment extends AbstractSelectionDialog<VideoTrackQuality> {

    public static VideoQualitySelectionDialogFragment newInstance(IPlayerView player, String title, boolean allowDisable,
                                                                  Converter<VideoTrackQuality, String> converter) {
        return init(new VideoQualitySelectionDialogFragment(), player, title, allowDisable, converter);
    }

    @Override
    protected VideoTrackQuality getCurrent(IPlayerView player) {
        PlayerController controller = player.getPlayerController();
        // A quality mode of -1 reads as no fixed quality, so the current value is null. That
        // selects the disable row when allowDisable is set, and no row otherwise.
        return controller.getVideoQualityMode() == -1 ? null : controller.getVideoQuality();
    }

    @Override
    protected List<VideoTrackQuality> getAll(IPlayerView player) {
        return player.getPlayerController().getVideoQualities();
    }

    @Override
    protected void applySelection(IPlayerView player, VideoTrackQuality selected) {
        player.getPlayerController().setVideoQuality(selected);
    }
}
