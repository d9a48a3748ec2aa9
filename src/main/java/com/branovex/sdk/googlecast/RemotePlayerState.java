/*
 * Holds the receiver's track lists and the current audio, subtitle and video quality selections;
 * GoogleCastManager makes a new one on each load, and its select methods set the selection fields
 * directly.
 */
package com.branovex.sdk.googlecast;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of the stream on the cast receiver and the selected ones.
 */
public class RemotePlayerState {
    /**
     * The getters return these very lists, not copies, so any change a caller makes is seen
     * through every reference to this state.
     */
    final List<AudioTrack> audioTracks = new ArrayList<>();
    final List<SubtitleTrack> subtitleTracks = new ArrayList<>();
    final List<VideoTrackQuality> videoQualities = new ArrayList<>();
    AudioTrack audioTrack;
    SubtitleTrack subtitleTrack;
    VideoTrackQuality videoQuality;

    public List<AudioTrack> getAudioTracks() {
        return audioTracks;
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return subtitleTracks;
    }

    public List<VideoTrackQuality> getVideoQualities() {
        return videoQualities;
    }

    public AudioTrack getAudioTrack() {
        return audioTrack;
    }

    public SubtitleTrack getSubtitleTrack() {
        return subtitleTrack;
    }

    public VideoTrackQuality getVideoQuality() {
        return videoQuality;
    }
}
