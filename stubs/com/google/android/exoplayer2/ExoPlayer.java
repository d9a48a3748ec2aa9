// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the engine state (playback state, playWhenReady, position on
// a media clock, timeline), prepares the media source and its first period, asks the track selector, waits for the
// selected streams to be ready and takes their errors, sends renderer messages on its playback thread and tells the
// listeners of state changes and errors. It decodes and renders nothing: it is not a player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.SampleStream;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Drives a fake engine from one Runnable that the application looper reruns every
 * renderingIntervalMs: it rethrows source, period and stream errors, moves BUFFERING to READY,
 * delivers positioned messages whose time has come and ends at the window's duration. Unlike the
 * library, whose loop runs on the playback thread, only message delivery uses that thread here.
 * Only window 0 and its first period are played, and the position is positionUs advanced by system
 * time times speed.
 */
public class ExoPlayer implements Player {

  public static final class Builder {
    private final Context context;
    private final Renderer[] renderers;
    private TrackSelector trackSelector;
    private LoadControl loadControl;
    private BandwidthMeter bandwidthMeter;
    private Looper looper = Looper.getMainLooper();
    /**
     * Stored but never read: the stub's clock always runs from SystemClock, while the library's
     * follows an enabled renderer's clock (the audio renderer's) and falls back to a standalone
     * clock.
     */
    private boolean useStandaloneMediaClock;
    private long releaseTimeoutMs;

    public Builder(Context context, Renderer... renderers) {
      this.context = context;
      this.renderers = renderers;
    }

    public Builder setTrackSelector(TrackSelector trackSelector) { this.trackSelector = trackSelector; return this; }
    public Builder setLoadControl(LoadControl loadControl) { this.loadControl = loadControl; return this; }
    public Builder setBandwidthMeter(BandwidthMeter bandwidthMeter) { this.bandwidthMeter = bandwidthMeter; return this; }
    public Builder setLooper(Looper looper) { this.looper = looper; return this; }
    /** Fork: the position follows the system clock instead of the audio renderer's clock. */
    public Builder useStandaloneMediaClock(boolean use) { this.useStandaloneMediaClock = use; return this; }
    /** Fork: how long release waits for the playback thread. */
    public Builder releaseTimeoutMs(long releaseTimeoutMs) { this.releaseTimeoutMs = releaseTimeoutMs; return this; }

    public ExoPlayer build() {
      return new ExoPlayer(this);
    }
  }

  private static final int TICK_MS = 10;

  private final Renderer[] renderers;
  private final TrackSelector trackSelector;
  @Nullable private final LoadControl loadControl;
  private final Handler appHandler;
  private final HandlerThread playbackThread;
  private final Handler playbackHandler;
  private final long releaseTimeoutMs;
  private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
  private final List<PlayerMessage> positionedMessages = new ArrayList<>();
  private final Timeline.Window window = new Timeline.Window();
  private final Timeline.Period period = new Timeline.Period();
  private final AudioAttributes audioAttributes = AudioAttributes.DEFAULT;

  private int playbackState = STATE_IDLE;
  private boolean playWhenReady;
  private boolean isLoading;
  private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
  /**
   * Kept and returned but never applied: seeks go straight to MediaPeriod.seekToUs, whereas the
   * library first adjusts the target with these parameters through getAdjustedSeekPositionUs.
   */
  private SeekParameters seekParameters = SeekParameters.DEFAULT;
  private Timeline timeline = Timeline.EMPTY;
  @Nullable private Object manifest;
  @Nullable private MediaSource mediaSource;
  @Nullable private MediaSource.MediaSourceCaller sourceCaller;
  @Nullable private MediaPeriod mediaPeriod;
  private boolean periodPrepared;
  private SampleStream[] streams = new SampleStream[0];
  private long positionUs;
  private long clockStartElapsedMs = -1;
  private long pendingSeekPositionUs = C.TIME_UNSET;
  private int renderingIntervalMs = TICK_MS;
  /**
   * Stored but never sent to any renderer; in the library the strategy reaches the video renderers
   * as a message.
   */
  private int videoChangeFrameRateStrategy;
  private boolean released;

  private final Runnable tick = this::doSomeWork;

  private ExoPlayer(Builder builder) {
    this.renderers = builder.renderers;
    this.trackSelector = builder.trackSelector;
    this.loadControl = builder.loadControl;
    this.releaseTimeoutMs = builder.releaseTimeoutMs;
    this.appHandler = new Handler(builder.looper);
    this.playbackThread = new HandlerThread("ExoPlayer:Playback");
    playbackThread.start();
    this.playbackHandler = new Handler(playbackThread.getLooper());
    if (trackSelector != null) {
      trackSelector.init(this::onTrackSelectionsInvalidated, builder.bandwidthMeter);
    }
  }

  @Nullable @Override
  public AudioComponent getAudioComponent() {
    return () -> audioAttributes;
  }

  @Override public void addListener(EventListener listener) { listeners.addIfAbsent(listener); }
  @Override public void removeListener(EventListener listener) { listeners.remove(listener); }
  @Override public int getPlaybackState() { return playbackState; }
  @Override public boolean getPlayWhenReady() { return playWhenReady; }

  public PlayerMessage createMessage(PlayerMessage.Target target) {
    return new PlayerMessage(this::sendMessage, target, playbackHandler);
  }

  private void sendMessage(PlayerMessage message) {
    if (message.getPositionMs() != C.TIME_UNSET) {
      positionedMessages.add(message);
      return;
    }
    deliver(message);
  }

  private void deliver(PlayerMessage message) {
    playbackHandler.post(() -> {
      try {
        message.getTarget().handleMessage(message.getType(), message.getPayload());
      } catch (ExoPlaybackException e) {
        appHandler.post(() -> onError(e));
      } finally {
        message.markAsProcessed(true);
      }
    });
  }

  // Preparation.

  public void prepare(MediaSource mediaSource) {
    stopInternal(true);
    this.mediaSource = mediaSource;
    timeline = Timeline.EMPTY;
    setPlaybackState(STATE_BUFFERING);
    sourceCaller = this::onSourceInfoRefreshed;
    if (loadControl != null) loadControl.onPrepared();
    mediaSource.prepareSource(sourceCaller, null);
    scheduleTick(0);
  }

  private void onSourceInfoRefreshed(MediaSource source, Timeline newTimeline) {
    if (source != mediaSource) return;
    boolean first = timeline.isEmpty();
    timeline = newTimeline;
    manifest = newTimeline.isEmpty() ? null : newTimeline.getWindow(0, window).manifest;
    for (EventListener l : listeners) {
      l.onTimelineChanged(newTimeline, first ? TIMELINE_CHANGE_REASON_PREPARED : TIMELINE_CHANGE_REASON_DYNAMIC);
    }
    if (mediaPeriod == null && !newTimeline.isEmpty()) {
      newTimeline.getWindow(0, window);
      long startUs = pendingSeekPositionUs != C.TIME_UNSET ? pendingSeekPositionUs : window.defaultPositionUs;
      pendingSeekPositionUs = C.TIME_UNSET;
      positionUs = startUs;
      Object uid = newTimeline.getUidOfPeriod(window.firstPeriodIndex);
      MediaSource.MediaPeriodId id = new MediaSource.MediaPeriodId(uid, 0);
      MediaPeriod p = source.createPeriod(id, loadControl != null ? loadControl.getAllocator() : null, startUs + window.positionInFirstPeriodUs);
      mediaPeriod = p;
      p.prepare(new MediaPeriod.Callback() {
        @Override public void onPrepared(MediaPeriod prepared) { appHandler.post(() -> onPeriodPrepared(prepared, id)); }
        // Ignored: nothing here calls continueLoading or asks LoadControl.shouldContinueLoading,
        // while the library's loop resumes loading when the load control allows it.
        @Override public void onContinueLoadingRequested(MediaPeriod source) {}
      }, startUs + window.positionInFirstPeriodUs);
    }
  }

  private void onPeriodPrepared(MediaPeriod prepared, MediaSource.MediaPeriodId id) {
    if (prepared != mediaPeriod || released) return;
    periodPrepared = true;
    TrackSelectionArray selections = selectTracks(prepared, id);
    if (selections == null) return;
    for (EventListener l : listeners) l.onPeriodPrepared(prepared, selections);
    maybeBecomeReady();
  }

  @Nullable
  private TrackSelectionArray selectTracks(MediaPeriod prepared, MediaSource.MediaPeriodId id) {
    TrackGroupArray groups = prepared.getTrackGroups();
    TrackSelectionArray selections = new TrackSelectionArray(new TrackSelection[renderers.length]);
    if (trackSelector != null) {
      RendererCapabilities[] caps = new RendererCapabilities[renderers.length];
      for (int i = 0; i < renderers.length; i++) caps[i] = renderers[i].getCapabilities();
      try {
        // The streams go to no renderer: the stub keeps them only to poll isReady and
        // maybeThrowError, whereas the library enables each renderer with its stream.
        TrackSelectorResult result = trackSelector.selectTracks(caps, groups, id, timeline);
        selections = result.selections;
        streams = new SampleStream[renderers.length];
        prepared.selectTracks(selections.getAll(), new boolean[renderers.length],
            streams, new boolean[renderers.length], positionUs);
        trackSelector.onSelectionActivated(result.info);
      } catch (ExoPlaybackException e) {
        onError(e);
        return null;
      }
    }
    if (loadControl != null) loadControl.onTracksSelected(renderers, groups, selections);
    for (EventListener l : listeners) l.onTracksChanged(groups, selections);
    return selections;
  }

  private void onTrackSelectionsInvalidated() {
    appHandler.post(() -> {
      MediaPeriod p = mediaPeriod;
      if (p != null && periodPrepared && !released) {
        selectTracks(p, new MediaSource.MediaPeriodId(timeline.getUidOfPeriod(0), 0));
      }
    });
  }

  /**
   * READY needs only a prepared period and ready streams; the library also asks
   * LoadControl.shouldStartPlayback and the renderers.
   */
  private void maybeBecomeReady() {
    for (SampleStream stream : streams) {
      if (stream != null && !stream.isReady()) return;
    }
    if (playbackState == STATE_BUFFERING && periodPrepared) {
      setPlaybackState(STATE_READY);
    }
  }

  // The work loop: errors of the source and period, the media clock, positioned messages, the end.

  private void scheduleTick(long delayMs) {
    appHandler.removeCallbacks(tick);
    appHandler.postDelayed(tick, delayMs);
  }

  private void doSomeWork() {
    if (released || playbackState == STATE_IDLE || playbackState == STATE_ENDED) return;
    try {
      if (mediaSource != null) mediaSource.maybeThrowSourceInfoRefreshError();
      if (mediaPeriod != null && !periodPrepared) mediaPeriod.maybeThrowPrepareError();
      for (SampleStream stream : streams) {
        if (stream != null) stream.maybeThrowError();
      }
    } catch (IOException e) {
      onError(ExoPlaybackException.createForSource(e));
      return;
    }
    if (mediaPeriod != null && periodPrepared) {
      maybeBecomeReady();
      boolean loading = mediaPeriod.isLoading();
      if (loading != isLoading) {
        isLoading = loading;
        for (EventListener l : listeners) l.onLoadingChanged(loading);
      }
    }
    long now = currentPositionUs();
    for (PlayerMessage m : new ArrayList<>(positionedMessages)) {
      if (C.msToUs(m.getPositionMs()) <= now) {
        positionedMessages.remove(m);
        deliver(m);
      }
    }
    long durationUs = windowDurationUs();
    // Ends by the clock alone: with durationUs 10,000,000 the first tick reading at least that
    // ends playback, whereas the library waits for every renderer to report ended.
    if (playbackState == STATE_READY && durationUs != C.TIME_UNSET && !isCurrentWindowLive() && now >= durationUs) {
      positionUs = durationUs;
      clockStartElapsedMs = -1;
      setPlaybackState(STATE_ENDED);
      return;
    }
    scheduleTick(renderingIntervalMs);
  }

  private long windowDurationUs() {
    return timeline.isEmpty() ? C.TIME_UNSET : timeline.getWindow(0, window).durationUs;
  }

  private boolean isClockRunning() {
    return playbackState == STATE_READY && playWhenReady;
  }

  private long currentPositionUs() {
    if (clockStartElapsedMs < 0) return positionUs;
    long elapsedUs = (SystemClock.elapsedRealtime() - clockStartElapsedMs) * 1000;
    return positionUs + (long) (elapsedUs * playbackParameters.speed);
  }

  private void syncClock() {
    positionUs = currentPositionUs();
    clockStartElapsedMs = isClockRunning() ? SystemClock.elapsedRealtime() : -1;
  }

  private void setPlaybackState(int state) {
    boolean wasPlaying = isClockRunning();
    syncClock();
    playbackState = state;
    syncClock();
    for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, state);
    if (wasPlaying != isClockRunning()) {
      for (EventListener l : listeners) l.onIsPlayingChanged(isClockRunning());
    }
  }

  private void onError(ExoPlaybackException error) {
    stopInternal(false);
    for (EventListener l : listeners) l.onPlayerError(error);
    setPlaybackState(STATE_IDLE);
  }

  // Player controls.

  @Override
  public void setPlayWhenReady(boolean playWhenReady) {
    if (this.playWhenReady == playWhenReady) return;
    boolean wasPlaying = isClockRunning();
    syncClock();
    this.playWhenReady = playWhenReady;
    syncClock();
    for (EventListener l : listeners) l.onPlayerStateChanged(playWhenReady, playbackState);
    if (wasPlaying != isClockRunning()) {
      for (EventListener l : listeners) l.onIsPlayingChanged(isClockRunning());
    }
  }

  @Override public void seekToDefaultPosition() {
    seekTo(timeline.isEmpty() ? 0 : timeline.getWindow(0, window).getDefaultPositionMs());
  }

  @Override public void seekTo(long positionMs) { seekTo(getCurrentWindowIndex(), positionMs); }

  @Override
  public void seekTo(int windowIndex, long positionMs) {
    long targetUs = C.msToUs(Math.max(0, positionMs));
    if (mediaPeriod == null) {
      pendingSeekPositionUs = targetUs;
      positionUs = targetUs;
    } else {
      if (periodPrepared) {
        long offsetUs = timeline.getWindow(0, window).positionInFirstPeriodUs;
        targetUs = mediaPeriod.seekToUs(targetUs + offsetUs) - offsetUs;
      }
      positionUs = targetUs;
      clockStartElapsedMs = isClockRunning() ? SystemClock.elapsedRealtime() : -1;
      if (playbackState == STATE_ENDED) {
        setPlaybackState(STATE_READY);
        scheduleTick(0);
      }
    }
    for (EventListener l : listeners) l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
    appHandler.post(() -> {
      if (!released) for (EventListener l : listeners) l.onSeekProcessed();
    });
  }

  /**
   * Only speed matters in this stub, scaling the clock from this syncClock point on; pitch and
   * skipSilence reach no audio renderer as they do in the library.
   */
  @Override
  public void setPlaybackParameters(@Nullable PlaybackParameters parameters) {
    syncClock();
    playbackParameters = parameters != null ? parameters : PlaybackParameters.DEFAULT;
    for (EventListener l : listeners) l.onPlaybackParametersChanged(playbackParameters);
  }

  @Override public PlaybackParameters getPlaybackParameters() { return playbackParameters; }

  public void setSeekParameters(@Nullable SeekParameters seekParameters) {
    this.seekParameters = seekParameters != null ? seekParameters : SeekParameters.DEFAULT;
  }

  public SeekParameters getSeekParameters() { return seekParameters; }

  /** Fork: how often the playback loop runs, in ms. */
  public void setRenderingInterval(int intervalMs) { this.renderingIntervalMs = Math.max(1, intervalMs); }

  /** Fork (from later versions): whether the surface frame rate follows the video. */
  public void setVideoChangeFrameRateStrategy(int strategy) { this.videoChangeFrameRateStrategy = strategy; }

  private void stopInternal(boolean resetTimeline) {
    appHandler.removeCallbacks(tick);
    positionedMessages.clear();
    if (mediaPeriod != null && mediaSource != null) mediaSource.releasePeriod(mediaPeriod);
    mediaPeriod = null;
    periodPrepared = false;
    streams = new SampleStream[0];
    if (mediaSource != null && sourceCaller != null) mediaSource.releaseSource(sourceCaller);
    sourceCaller = null;
    if (resetTimeline) {
      mediaSource = null;
      timeline = Timeline.EMPTY;
      manifest = null;
    }
    if (loadControl != null) loadControl.onStopped();
  }

  @Override
  public void release() {
    if (released) return;
    stopInternal(true);
    released = true;
    playbackState = STATE_IDLE;
    if (loadControl != null) loadControl.onReleased();
    for (Renderer renderer : renderers) {
      if (renderer.getState() != Renderer.STATE_DISABLED) renderer.disable();
    }
    playbackThread.quitSafely();
    try {
      playbackThread.join(releaseTimeoutMs > 0 ? releaseTimeoutMs : 0);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
    listeners.clear();
  }

  // Position and timeline.

  @Override public Timeline getCurrentTimeline() { return timeline; }
  @Nullable @Override public Object getCurrentManifest() { return manifest; }
  @Override public int getCurrentPeriodIndex() { return timeline.isEmpty() ? 0 : timeline.getWindow(0, window).firstPeriodIndex; }
  @Override public int getCurrentWindowIndex() { return 0; }

  @Override
  public long getDuration() {
    return C.usToMs(windowDurationUs());
  }

  @Override public long getCurrentPosition() { return C.usToMs(currentPositionUs()); }

  /** Fork: the position in the current period, in ms. */
  public long getPositionInPeriod() {
    long offsetUs = timeline.isEmpty() ? 0 : timeline.getWindow(0, window).positionInFirstPeriodUs;
    return C.usToMs(currentPositionUs() + offsetUs);
  }

  @Override
  public long getBufferedPosition() {
    if (mediaPeriod == null || !periodPrepared) return getCurrentPosition();
    long bufferedUs = mediaPeriod.getBufferedPositionUs();
    if (bufferedUs == C.TIME_END_OF_SOURCE) return getDuration() == C.TIME_UNSET ? getCurrentPosition() : getDuration();
    long offsetUs = timeline.getWindow(0, window).positionInFirstPeriodUs;
    return Math.max(getCurrentPosition(), C.usToMs(bufferedUs - offsetUs));
  }

  /** Fork: the earliest position still buffered behind playback, in ms. */
  public long getBackBufferedPosition() {
    if (mediaPeriod == null || !periodPrepared) return getCurrentPosition();
    long offsetUs = timeline.getWindow(0, window).positionInFirstPeriodUs;
    return Math.min(getCurrentPosition(), C.usToMs(mediaPeriod.getBackBufferedPositionUs() - offsetUs));
  }

  @Override
  public int getBufferedPercentage() {
    long duration = getDuration();
    if (duration == C.TIME_UNSET || duration == 0) return 0;
    return (int) Math.min(100, getBufferedPosition() * 100 / duration);
  }

  @Override
  public boolean isCurrentWindowLive() {
    return !timeline.isEmpty() && timeline.getWindow(0, window).isLive;
  }

  @Override public boolean isPlayingAd() { return false; }
  /** The ad group being played, or C.INDEX_UNSET: this engine plays no ad periods. */
  public int getCurrentAdGroupIndex() { return C.INDEX_UNSET; }
  public int getCurrentAdIndexInAdGroup() { return C.INDEX_UNSET; }
  @Override public long getContentDuration() { return getDuration(); }
  @Override public long getContentPosition() { return getCurrentPosition(); }
}
