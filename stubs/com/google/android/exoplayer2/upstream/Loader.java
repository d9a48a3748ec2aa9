// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: runs loadables on its own thread and reports to the caller's looper, retrying by a RetryCounter (fork); not a player.
package com.google.android.exoplayer2.upstream;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.annotation.Nullable;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Loader {

  public interface Loadable {
    void cancelLoad();
    void load() throws IOException, InterruptedException;
  }

  public interface Callback<T extends Loadable> {
    void onLoadCompleted(T loadable, long elapsedRealtimeMs, long loadDurationMs, RetryCounter retryCounter);
    void onLoadCanceled(T loadable, long elapsedRealtimeMs, long loadDurationMs, boolean released, RetryCounter retryCounter);
    LoadErrorAction onLoadError(T loadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, RetryCounter retryCounter);
  }

  public static final class LoadErrorAction {
    private final boolean retry;
    private final boolean fatal;

    private LoadErrorAction(boolean retry, boolean fatal) {
      this.retry = retry;
      this.fatal = fatal;
    }

    public boolean isRetry() { return retry; }
  }

  public static final LoadErrorAction RETRY = new LoadErrorAction(true, false);
  public static final LoadErrorAction DONT_RETRY = new LoadErrorAction(false, false);
  public static final LoadErrorAction DONT_RETRY_FATAL = new LoadErrorAction(false, true);

  private final ExecutorService executor;
  @Nullable private volatile Loadable current;
  @Nullable private volatile IOException fatalError;
  private volatile boolean released;

  public Loader(String threadName) {
    executor = Executors.newSingleThreadExecutor(r -> new Thread(r, threadName));
  }

  public boolean isLoading() { return current != null; }

  public void maybeThrowError() throws IOException {
    if (fatalError != null) throw fatalError;
  }

  /** Starts the load; returns the elapsed real time at start. */
  public <T extends Loadable> long startLoading(T loadable, Callback<T> callback, RetryCounter retryCounter) {
    // With no looper on the calling thread this stub posts results to the main looper, where the
    // library's Loader requires a looper and fails a check.
    Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
    Handler handler = new Handler(looper);
    long startMs = SystemClock.elapsedRealtime();
    current = loadable;
    RetryCounter counter = retryCounter.copy();
    executor.execute(() -> runLoad(loadable, callback, counter, handler, startMs));
    return startMs;
  }

  private <T extends Loadable> void runLoad(T loadable, Callback<T> callback, RetryCounter counter, Handler handler, long startMs) {
    IOException error = null;
    boolean canceled = false;
    try {
      loadable.load();
    } catch (InterruptedException e) {
      canceled = true;
    } catch (IOException e) {
      error = e;
    } catch (RuntimeException e) {
      error = new IOException(e);
    }
    final IOException loadError = error;
    final boolean wasCanceled = canceled || released;
    handler.post(() -> {
      long now = SystemClock.elapsedRealtime();
      if (wasCanceled) {
        current = null;
        callback.onLoadCanceled(loadable, now, now - startMs, released, counter);
      } else if (loadError == null) {
        current = null;
        callback.onLoadCompleted(loadable, now, now - startMs, counter);
      } else {
        LoadErrorAction action = callback.onLoadError(loadable, now, now - startMs, loadError, counter);
        if (action.retry && counter.retry() && !released) {
          // The retry starts again at once, where the library's Loader first waits a retry delay.
          executor.execute(() -> runLoad(loadable, callback, counter, handler, startMs));
        } else {
          current = null;
          if (action.fatal || action.retry) fatalError = loadError;
        }
      }
    });
  }

  public void cancelLoading() {
    Loadable l = current;
    if (l != null) l.cancelLoad();
  }

  public void release() {
    released = true;
    cancelLoading();
    executor.shutdown();
  }
}
