/*
 * Gives each of the fourteen PlayerListener callbacks an empty body, so a subclass overrides only
 * the events it needs. A callback added to the interface but not here must be written by every
 * concrete subclass.
 */
package com.branovex.android.player;

import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.VideoTrackQuality;
import java.util.List;

/**
 * A {@link PlayerListener} that does nothing; override the events of interest.
 */
public abstract class AbstractPlayerListener implements PlayerListener {
    @Override public void onStateChanged(PlayerController.State state) {}
    @Override public void onError(BranovexPlayerException error) {}
    @Override public void onFatalErrorOccurred(BranovexPlayerException error) {}
    @Override public void onSeekTo(long positionMs) {}
    @Override public void onSeekCompleted() {}
    @Override public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {}
    @Override public void onSeekRangeChanged(long startMs, long endMs) {}
    @Override public void onPlaybackPositionChanged(long playbackPositionMs) {}
    @Override public void onDisplayChanged(DisplayInfo displayInfo, boolean canPlay) {}
    /**
     * The duration arrives in microseconds, unlike the millisecond positions of the seek and
     * position callbacks.
     */
    @Override public void onDurationChanged(long durationUs) {}
    @Override public void onSpeedChanged(float speed) {}
    @Override public void onPlayerModelChanged() {}
    @Override public void onVideoKeyStatusChanged(List<VideoTrackQuality> tracks) {}
    @Override public void onFullyBuffered() {}
}
