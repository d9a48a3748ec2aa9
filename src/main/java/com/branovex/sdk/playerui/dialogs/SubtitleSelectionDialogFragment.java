/*
 * Lists the controller's subtitle tracks and sets the chosen one on the controller. With
 * allowDisable, the first row passes null to setSubtitleTrack.
 */
package com.branovex.sdk.playerui.dialogs;

import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.utils.Converter;

import java.util.List;

/**
 * Selects the subtitle track; "disable" turns subtitles off.
 */
public class SubtitleSelectionDialogFragment extends AbstractSelectionDialog<SubtitleTrack> {

    public static SubtitleSelectionDialogFragment newInstance(IPlayerView player, String title, boolean allowDisable,
                                                              Converter<SubtitleTrack, String> converter) {
        return init(new SubtitleSelectionDialogFragment(), player, title, allowDisable, converter);
    }

    @Override
    protected SubtitleTrack getCurrent(IPlayerView player) {
        return player.getPlayerController().getSubtitleTrack();
    }

    @Override
    protected List<SubtitleTrack> getAll(IPlayerView player) {
        // Returned as given. The base class reads this list once for the labels and again on
        // click, so a row maps to the intended track only while the list keeps its order.
        return player.getPlayerController().getSubtitleTracks();
    }

    @Override
    protected void applySelection(IPlayerView player, SubtitleTrack selected) {
        player.getPlayerController().setSubtitleTrack(selected);
    }
}
