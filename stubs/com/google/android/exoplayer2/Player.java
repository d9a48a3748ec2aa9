// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the player contract, its states and listener callbacks; not a player.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Player contract whose listener callbacks default to no-ops; it declares far fewer methods than
 * the library's Player, with no repeat mode or volume controls.
 */
public interface Player {
  int STATE_IDLE = 1;
  int STATE_BUFFERING = 2;
  int STATE_READY = 3;
  int STATE_ENDED = 4;

  int REPEAT_MODE_OFF = 0;

  int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
  int DISCONTINUITY_REASON_SEEK = 1;
  int DISCONTINUITY_REASON_SEEK_ADJUSTMENT = 2;
  int DISCONTINUITY_REASON_AD_INSERTION = 3;
  int DISCONTINUITY_REASON_INTERNAL = 4;

  int TIMELINE_CHANGE_REASON_PREPARED = 0;
  int TIMELINE_CHANGE_REASON_RESET = 1;
  int TIMELINE_CHANGE_REASON_DYNAMIC = 2;

  /**
   * These carry no IntDef value list, unlike the library's, so lint checks no arguments.
   */
  @Retention(RetentionPolicy.SOURCE) @interface RepeatMode {}
  @Retention(RetentionPolicy.SOURCE) @interface DiscontinuityReason {}
  @Retention(RetentionPolicy.SOURCE) @interface TimelineChangeReason {}

  /**
   * Only the getter: the library's AudioComponent also sets attributes and volume.
   */
  interface AudioComponent {
    AudioAttributes getAudioAttributes();
  }

  interface EventListener {
    default void onTimelineChanged(Timeline timeline, @TimelineChangeReason int reason) {}
    default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {}
    default void onLoadingChanged(boolean isLoading) {}
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
    default void onIsPlayingChanged(boolean isPlaying) {}
    default void onRepeatModeChanged(@RepeatMode int repeatMode) {}
    default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
    default void onPlayerError(ExoPlaybackException error) {}
    default void onPositionDiscontinuity(@DiscontinuityReason int reason) {}
    default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}
    default void onSeekProcessed() {}
    /** Fork: a period has been prepared and its tracks selected. */
    default void onPeriodPrepared(MediaPeriod mediaPeriod, TrackSelectionArray trackSelections) {}
    /** Fork: the whole content is buffered. */
    default void onFullyBuffered() {}
  }

  abstract class DefaultEventListener implements EventListener {}

  @Nullable AudioComponent getAudioComponent();
  void addListener(EventListener listener);
  void removeListener(EventListener listener);
  int getPlaybackState();
  void setPlayWhenReady(boolean playWhenReady);
  boolean getPlayWhenReady();
  void seekToDefaultPosition();
  void seekTo(long positionMs);
  void seekTo(int windowIndex, long positionMs);
  void setPlaybackParameters(@Nullable PlaybackParameters playbackParameters);
  PlaybackParameters getPlaybackParameters();
  void release();
  Timeline getCurrentTimeline();
  @Nullable Object getCurrentManifest();
  int getCurrentPeriodIndex();
  int getCurrentWindowIndex();
  long getDuration();
  long getCurrentPosition();
  long getBufferedPosition();
  int getBufferedPercentage();
  boolean isCurrentWindowLive();
  boolean isPlayingAd();
  long getContentDuration();
  long getContentPosition();
}
