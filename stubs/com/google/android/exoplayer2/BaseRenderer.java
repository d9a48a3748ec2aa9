// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: base of renderers: keeps state, stream and offset and reads samples from the stream; not a player.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.source.SampleStream;

public abstract class BaseRenderer implements Renderer, RendererCapabilities {
  private final int trackType;
  private int state;
  @Nullable private SampleStream stream;
  @Nullable private Format[] streamFormats;
  private long streamOffsetUs;
  private boolean streamIsFinal;
  private boolean readingPositionEnd;
  private boolean feedYieldEnabled;

  public BaseRenderer(int trackType) {
    this.trackType = trackType;
  }

  @Override public final int getTrackType() { return trackType; }
  @Override public final RendererCapabilities getCapabilities() { return this; }
  @Override public final int getState() { return state; }
  @Override public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException { return ADAPTIVE_NOT_SUPPORTED; }
  @Override public void experimental_setFeedYieldEnabled(boolean enabled) { feedYieldEnabled = enabled; }

  @Override
  public final void enable(RendererConfiguration configuration, Format[] formats, SampleStream stream,
      long positionUs, boolean joining, long offsetUs) throws ExoPlaybackException {
    // No state is checked before any transition here, and the configuration is dropped.
    // ExoPlayer's BaseRenderer keeps the configuration and throws IllegalStateException on an
    // out-of-order call, such as enable when not disabled.
    state = STATE_ENABLED;
    onEnabled(joining);
    replaceStream(formats, stream, offsetUs);
    onPositionReset(positionUs, joining);
  }

  @Override
  public final void start() throws ExoPlaybackException {
    state = STATE_STARTED;
    onStarted();
  }

  @Override
  public final void replaceStream(Format[] formats, SampleStream stream, long offsetUs) throws ExoPlaybackException {
    this.stream = stream;
    this.streamFormats = formats;
    this.streamOffsetUs = offsetUs;
    readingPositionEnd = false;
    onStreamChanged(formats, offsetUs);
  }

  @Override
  public final void resetPosition(long positionUs) throws ExoPlaybackException {
    streamIsFinal = false;
    readingPositionEnd = false;
    onPositionReset(positionUs, false);
  }

  @Override
  public final void stop() throws ExoPlaybackException {
    state = STATE_ENABLED;
    onStopped();
  }

  @Override
  public final void disable() {
    state = STATE_DISABLED;
    stream = null;
    streamFormats = null;
    streamIsFinal = false;
    onDisabled();
  }

  @Override
  public final void reset() {
    onReset();
  }

  @Override
  public void handleMessage(int messageType, @Nullable Object payload) throws ExoPlaybackException {}

  protected void onEnabled(boolean joining) throws ExoPlaybackException {}
  protected void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {}
  protected void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {}
  protected void onStarted() throws ExoPlaybackException {}
  protected void onStopped() throws ExoPlaybackException {}
  protected void onDisabled() {}
  protected void onReset() {}

  protected final Format[] getStreamFormats() { return streamFormats; }

  protected final boolean isSourceReady() {
    return readingPositionEnd ? streamIsFinal : stream != null && stream.isReady();
  }

  /** Reads from the enabled stream; the buffer's time is moved by the stream offset. */
  protected final int readSource(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) {
    if (stream == null) {
      return C.RESULT_NOTHING_READ;
    }
    int result = stream.readData(formatHolder, buffer, formatRequired);
    if (result == C.RESULT_BUFFER_READ) {
      if (buffer.isEndOfStream()) {
        readingPositionEnd = true;
        // Nothing in this stub sets streamIsFinal. So an end-of-stream buffer always reads as
        // nothing read, and isSourceReady turns false after it. In ExoPlayer,
        // setCurrentStreamFinal lets that buffer through.
        return streamIsFinal ? C.RESULT_BUFFER_READ : C.RESULT_NOTHING_READ;
      }
      // Only sample times are shifted here. ExoPlayer also moves a read format's subsample offset
      // by the stream offset.
      buffer.timeUs += streamOffsetUs;
    }
    return result;
  }
}
