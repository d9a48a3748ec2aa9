/*
 * A callback interface for playback events: an implementer is told of state changes, recoverable
 * and fatal errors, seeks and position updates, and changes to the video, display, tracks and
 * buffering.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;
import java.util.List;

/**
 * Receives the player's state, position, error and model events.
 */
public interface PlayerListener {
    void onStateChanged(PlayerController.State state);

    void onError(BranovexPlayerException error);

    void onFatalErrorOccurred(BranovexPlayerException error);

    void onSeekTo(long positionMs);

    void onSeekCompleted();

    void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);

    void onSeekRangeChanged(long startMs, long endMs);

    void onPlaybackPositionChanged(long playbackPositionMs);

    void onDisplayChanged(DisplayInfo displayInfo, boolean canPlay);

    /**
     * Unlike the other time parameters here, which are named in milliseconds, the duration is
     * named in microseconds.
     */
    void onDurationChanged(long durationUs);

    void onSpeedChanged(float speed);

    void onPlayerModelChanged();

    void onVideoKeyStatusChanged(List<VideoTrackQuality> tracks);

    void onFullyBuffered();
}
