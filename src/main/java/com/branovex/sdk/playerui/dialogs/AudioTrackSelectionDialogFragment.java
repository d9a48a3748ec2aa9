/*
 * Lists the controller's audio tracks and can leave out tracks whose codecs
 * PlayerController.isSupportedAudioCodec rejects. The chosen track is set back on the controller.
 */
package com.branovex.sdk.playerui.dialogs;

import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.utils.Converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects the audio track.
 */
public class AudioTrackSelectionDialogFragment extends AbstractSelectionDialog<AudioTrack> {
    /**
     * Defaults to true and is set only through newInstance, not stored in the arguments, so a
     * re-created fragment lists all tracks.
     */
    private boolean showUnsupportedCodecs = true;

    /**
     * @param showUnsupportedCodecs whether tracks with codecs the player does not support are listed
     */
    public static AudioTrackSelectionDialogFragment newInstance(IPlayerView player, String title, boolean allowDisable,
                                                                boolean showUnsupportedCodecs, Converter<AudioTrack, String> converter) {
        AudioTrackSelectionDialogFragment instance = new AudioTrackSelectionDialogFragment();
        // Must be set before init, because init already calls getAll to build the labels, and
        // getAll reads this flag.
        instance.showUnsupportedCodecs = showUnsupportedCodecs;
        return init(instance, player, title, allowDisable, converter);
    }

    @Override
    protected AudioTrack getCurrent(IPlayerView player) {
        return player.getPlayerController().getAudioTrack();
    }

    @Override
    protected List<AudioTrack> getAll(IPlayerView player) {
        List<AudioTrack> tracks = new ArrayList<>();
        for (AudioTrack track : player.getPlayerController().getAudioTracks()) {
            // onClick runs the same filter again, so a clicked row maps to an index in the same
            // filtered list the labels came from.
            if (showUnsupportedCodecs || PlayerController.isSupportedAudioCodec(track.getCodecs())) {
                tracks.add(track);
            }
        }
        return tracks;
    }

    @Override
    protected void applySelection(IPlayerView player, AudioTrack selected) {
        player.getPlayerController().setAudioTrack(selected);
    }
}
