/*
 * A callback interface told when the video, audio or subtitle track changes. It is also told when
 * the video quality changes, with the reason code, reason text, buffered duration and bitrate
 * estimate.
 */
package com.branovex.android.player;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;

/**
 * Receives track and quality selection changes.
 */
public interface TrackSelectionListener {
    void onVideoTrackChanged(VideoTrack track);

    void onAudioTrackChanged(AudioTrack track);

    void onSubtitleTrackChanged(SubtitleTrack track);

    void onVideoQualitySelectionChanged(VideoTrackQuality quality, int reason, String reasonInfo, long bufferedDurationUs, long bitrateEstimate);
}
