// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: helper of the stand-in sources: a period with known track groups. It is prepared at once, seeks
// anywhere and loads no samples (nothing is decoded); it keeps the selection it is given. A selected encrypted format
// gets a DRM session from the source's session manager of its type, and a stream that is ready once the session has
// its keys and that throws the session's error; not a player.
package com.google.android.exoplayer2.source;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.decoder.DecoderInputBuffer;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FixedTracksMediaPeriod implements MediaPeriod {
  private final TrackGroupArray trackGroups;
  @Nullable private final Object manifest;
  private final DrmSessionManager<?> videoDrmSessionManager;
  private final DrmSessionManager<?> audioDrmSessionManager;
  private List<DrmSession<?>> drmSessions = new ArrayList<>();
  @Nullable private TrackSelection[] selections;
  private long positionUs;
  private boolean released;

  public FixedTracksMediaPeriod(TrackGroupArray trackGroups, @Nullable Object manifest) {
    this(trackGroups, manifest, DrmSessionManager.getDummyDrmSessionManager(), DrmSessionManager.getDummyDrmSessionManager());
  }

  public FixedTracksMediaPeriod(TrackGroupArray trackGroups, @Nullable Object manifest,
      DrmSessionManager<?> videoDrmSessionManager, DrmSessionManager<?> audioDrmSessionManager) {
    this.trackGroups = trackGroups;
    this.manifest = manifest;
    this.videoDrmSessionManager = videoDrmSessionManager;
    this.audioDrmSessionManager = audioDrmSessionManager;
  }

  @Override
  public void prepare(Callback callback, long positionUs) {
    this.positionUs = positionUs;
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    new Handler(looper).post(() -> {
      if (!released) callback.onPrepared(this);
    });
  }

  public void release() {
    released = true;
    releaseSessions(drmSessions);
  }

  private static void releaseSessions(List<DrmSession<?>> sessions) {
    for (DrmSession<?> session : sessions) session.release();
    sessions.clear();
  }

  @Nullable public TrackSelection[] getSelections() { return selections; }

  @Override public void maybeThrowPrepareError() throws IOException {}
  @Override public TrackGroupArray getTrackGroups() { return trackGroups; }
  @Nullable @Override public Object getManifest() { return manifest; }

  @Override
  public long selectTracks(@Nullable TrackSelection[] selections, boolean[] mayRetainStreamFlags,
      @Nullable SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
    this.selections = selections;
    this.positionUs = positionUs;
    List<DrmSession<?>> previous = drmSessions;
    drmSessions = new ArrayList<>();
    for (int i = 0; selections != null && i < selections.length; i++) {
      Format format = selections[i] != null ? selections[i].getSelectedFormat() : null;
      DrmSessionManager<?> manager = format == null ? null : MimeTypes.isVideo(format.sampleMimeType) ? videoDrmSessionManager
          : MimeTypes.isAudio(format.sampleMimeType) ? audioDrmSessionManager : null;
      if (manager != null && format.drmInitData != null && manager.canAcquireSession(format.drmInitData)) {
        DrmSession<?> session = manager.acquireSession(Looper.myLooper(), format.drmInitData);
        drmSessions.add(session);
        if (streams != null) streams[i] = new DrmSampleStream(session);
      }
    }
    releaseSessions(previous);
    return positionUs;
  }

  /** The stream of an encrypted selection: it reads nothing, and waits on its DRM session. */
  private static final class DrmSampleStream implements SampleStream {
    private final DrmSession<?> session;

    DrmSampleStream(DrmSession<?> session) {
      this.session = session;
    }

    @Override public boolean isReady() { return session.getState() == DrmSession.STATE_OPENED_WITH_KEYS; }

    @Override
    public void maybeThrowError() throws IOException {
      DrmSession.DrmSessionException error = session.getError();
      if (session.getState() == DrmSession.STATE_ERROR && error != null) throw error;
    }

    @Override public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, boolean formatRequired) { return C.RESULT_NOTHING_READ; }
    @Override public int skipData(long positionUs) { return 0; }
  }

  @Override public void discardBuffer(long positionUs, boolean toKeyframe) {}
  @Override public long readDiscontinuity() { return C.TIME_UNSET; }
  @Override public long seekToUs(long positionUs) { this.positionUs = positionUs; return positionUs; }
  @Override public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) { return positionUs; }
  @Override public long getBufferedPositionUs() { return positionUs; }
  @Override public long getBackBufferedPositionUs() { return positionUs; }
  @Override public long getNextLoadPositionUs() { return positionUs; }
  @Override public boolean continueLoading(long positionUs) { return false; }
  @Override public boolean isLoading() { return false; }
  @Override public void reevaluateBuffer(long positionUs) {}
}
