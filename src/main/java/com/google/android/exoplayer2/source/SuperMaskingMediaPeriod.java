/*
 * Stands in as a MediaPeriod while a Loader fetches an object from which the real MediaSource is
 * built. The constructor starts that load, and when it completes, is canceled or fails, the
 * provider turns the loaded object into a MediaSource, which is prepared and then asked for the
 * inner period. Player calls are forwarded to that inner period, and its prepare and
 * continue-loading callbacks are passed back with this wrapper as the period. prepare() and
 * creation of the inner period may happen in either order; whichever comes second starts the inner
 * prepare. An optional start-position override is applied when the inner period is created or
 * prepared, and at the first track selection made at the prepare position.
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.RetryCounter;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public final class SuperMaskingMediaPeriod<T extends Loader.Loadable> implements MediaPeriod, MediaPeriod.Callback {

    /**
     * Set by prepare(); while null, createPeriod builds the inner period but leaves preparing it
     * to a later prepare() call.
     */
    private MediaPeriod.Callback callback;
    public final MediaSource.MediaPeriodId id;
    private PrepareErrorListener listener;
    /**
     * Null until the load has finished and the provider has returned a source.
     */
    public MediaSource mediaSource;
    /**
     * Null until the source has reported its timeline and createPeriod has run its second branch;
     * the delegating methods below need it set.
     */
    private MediaPeriod mediaPeriod;
    private final MediaSourceProvider<T> provider;
    private final Allocator allocator;

    /**
     * Makes the listener receive at most one prepare error per instance, even though
     * maybeThrowPrepareError is called repeatedly.
     */
    private boolean notifiedPrepareError;
    /**
     * Becomes true on the first source info refresh, after which createPeriod builds the inner
     * period instead of preparing the source.
     */
    private boolean sourcePrepared = false;
    /**
     * Kept so that releasePeriod can release the source that was prepared with it.
     */
    private MediaSource.MediaSourceCaller sourceCaller;
    private long preparePositionUs;
    /**
     * Holds the sentinel value assigned in the constructor while no override is set; any other
     * value replaces the prepare position.
     */
    private long preparePositionOverrideUs;

    public SuperMaskingMediaPeriod(final MediaSource.MediaPeriodId id, Allocator allocator, long preparePositionUs, Loader loader, final T loadable, final Loader.Callback<? super T> callback, MediaSourceProvider<T> provider) {
        this.id = id;
        this.allocator = allocator;
        this.provider = provider;
        this.preparePositionUs = preparePositionUs;
        // Each of the three outcomes first forwards to the caller's callback and then builds the
        // source, so the caller sees the load result before source preparation starts.
        loader.startLoading(loadable, new Loader.Callback<T>() {
            @Override
            public void onLoadCanceled(T loaded, long elapsedRealtimeMs, long loadDurationMs, boolean released, RetryCounter retryCounter) {
                callback.onLoadCanceled(loaded, elapsedRealtimeMs, loadDurationMs, released, retryCounter);
                // A canceled load still goes through the provider and on to period creation.
                SuperMaskingMediaPeriod.this.mediaSource = SuperMaskingMediaPeriod.this.provider.onLoadDone(loaded);
                SuperMaskingMediaPeriod.this.createPeriod(id);
            }

            @Override
            public void onLoadCompleted(T loaded, long elapsedRealtimeMs, long loadDurationMs, RetryCounter retryCounter) {
                callback.onLoadCompleted(loaded, elapsedRealtimeMs, loadDurationMs, retryCounter);
                SuperMaskingMediaPeriod.this.mediaSource = SuperMaskingMediaPeriod.this.provider.onLoadDone(loaded);
                SuperMaskingMediaPeriod.this.createPeriod(id);
            }

            @Override
            public Loader.LoadErrorAction onLoadError(T loaded, long elapsedRealtimeMs, long loadDurationMs, IOException error, RetryCounter retryCounter) {
                Loader.LoadErrorAction onLoadError = callback.onLoadError(loaded, elapsedRealtimeMs, loadDurationMs, error, retryCounter);
                SuperMaskingMediaPeriod.this.mediaSource = SuperMaskingMediaPeriod.this.provider.onLoadDone(loaded);
                // The error action chosen by the caller's callback is returned unchanged after the
                // source has been built.
                SuperMaskingMediaPeriod.this.createPeriod(id);
                return onLoadError;
            }
        }, RetryCounter.DEFAULT_NO_RETRIES);
        this.preparePositionOverrideUs = -9223372036854775807L;
    }

    public void setPrepareErrorListener(PrepareErrorListener prepareErrorListener) {
        this.listener = prepareErrorListener;
    }

    public long getPreparePositionUs() {
        return this.preparePositionUs;
    }

    /**
     * Takes effect only if set before the inner period is created or prepared;
     * getPreparePositionUs keeps returning the original position.
     */
    public void overridePreparePositionUs(long preparePositionOverrideUs) {
        this.preparePositionOverrideUs = preparePositionOverrideUs;
    }

    private void createPeriod(final MediaSource.MediaPeriodId mediaPeriodId) {
        Log.e(">>>", "SuperMaskingMediaPeriod - createPeriod - sourcePrepared? " + this.sourcePrepared);
        new Throwable().printStackTrace();
        // The first call only starts preparing the source and returns; onSourceInfoRefreshed then
        // calls createPeriod again, which takes the second branch.
        if (!this.sourcePrepared) {
            this.mediaSource.prepareSource(this.sourceCaller = new MediaSource.MediaSourceCaller() {
                @Override
                public void onSourceInfoRefreshed(MediaSource mediaSource, Timeline timeline) {
                    SuperMaskingMediaPeriod.this.sourcePrepared = true;
                    // Later timeline refreshes find the period already built and do not create a
                    // second one.
                    if (SuperMaskingMediaPeriod.this.mediaPeriod == null) {
                        SuperMaskingMediaPeriod.this.createPeriod(mediaPeriodId);
                    }
                }
            }, null);
            return;
        }
        // Example: with a prepare position of 0 and an override of 10_000_000, the inner period is
        // created and prepared at 10_000_000.
        long preparePositionWithOverride = getPreparePositionWithOverride(this.preparePositionUs);
        this.mediaPeriod = this.mediaSource.createPeriod(mediaPeriodId, this.allocator, preparePositionWithOverride);
        // If prepare() has not been called yet, it prepares the inner period itself once it
        // arrives.
        if (this.callback != null) {
            Log.e(">>>", "SuperMaskingMediaPeriod - mediaPeriod.prepare - from createPeriod");
            this.mediaPeriod.prepare(this, preparePositionWithOverride);
        }
    }

    /**
     * Does nothing if the source was never prepared.
     */
    public void releasePeriod() {
        // The period is released before the source that created it, and both fields are cleared so
        // a repeated call does nothing.
        if (this.mediaPeriod != null) {
            this.mediaSource.releasePeriod(this.mediaPeriod);
            this.mediaPeriod = null;
        }
        if (this.sourceCaller != null) {
            this.mediaSource.releaseSource(this.sourceCaller);
            this.sourceCaller = null;
        }
    }

    @Override
    public void prepare(MediaPeriod.Callback callback, long positionUs) {
        // Stored first, so an inner period created later can be prepared from createPeriod.
        this.callback = callback;
        if (this.mediaPeriod != null) {
            Log.e(">>>", "SuperMaskingMediaPeriod - mediaPeriod.prepare - from prepare");
            this.mediaPeriod.prepare(this, getPreparePositionWithOverride(this.preparePositionUs));
        }
    }

    @Override
    public void maybeThrowPrepareError() throws IOException {
        try {
            if (this.mediaPeriod != null) {
                this.mediaPeriod.maybeThrowPrepareError();
            } else if (this.mediaSource != null) {
                this.mediaSource.maybeThrowSourceInfoRefreshError();
            }
        } catch (IOException e) {
            // Without a listener the error propagates on every call; with one, the first error is
            // reported and every error is swallowed.
            if (this.listener == null) {
                throw e;
            }
            if (!this.notifiedPrepareError) {
                this.notifiedPrepareError = true;
                this.listener.onPrepareError(this.id, e);
            }
        }
    }

    @Override
    public TrackGroupArray getTrackGroups() {
        // This and the other castNonNull delegates expect the inner period to exist, which holds
        // once onPrepared has been forwarded.
        return Util.castNonNull(this.mediaPeriod).getTrackGroups();
    }

    @Override
    public Object getManifest() {
        return Util.castNonNull(this.mediaPeriod).getManifest();
    }

    @Override
    public long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        // The override applies once, and only when selecting at the prepare position.
        long preparePositionWithOverride = this.preparePositionOverrideUs;
        // Example: prepare position 0 and override 5_000_000; selecting at 0 uses 5_000_000 and
        // clears the override, so a later selection at 0 uses 0.
        if (preparePositionWithOverride != -9223372036854775807L && positionUs == this.preparePositionUs) {
            this.preparePositionOverrideUs = -9223372036854775807L;
        } else {
            preparePositionWithOverride = positionUs;
        }
        return Util.castNonNull(this.mediaPeriod).selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, preparePositionWithOverride);
    }

    @Override
    public void discardBuffer(long positionUs, boolean toKeyframe) {
        Util.castNonNull(this.mediaPeriod).discardBuffer(positionUs, toKeyframe);
    }

    @Override
    public long readDiscontinuity() {
        return Util.castNonNull(this.mediaPeriod).readDiscontinuity();
    }

    @Override
    public long getBufferedPositionUs() {
        return Util.castNonNull(this.mediaPeriod).getBufferedPositionUs();
    }

    @Override
    public long getBackBufferedPositionUs() { return mediaPeriod.getBackBufferedPositionUs(); }

    @Override
    public long seekToUs(long positionUs) {
        return Util.castNonNull(this.mediaPeriod).seekToUs(positionUs);
    }

    @Override
    public long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        return Util.castNonNull(this.mediaPeriod).getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    @Override
    public long getNextLoadPositionUs() {
        return Util.castNonNull(this.mediaPeriod).getNextLoadPositionUs();
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        Util.castNonNull(this.mediaPeriod).reevaluateBuffer(positionUs);
    }

    @Override
    public boolean continueLoading(long positionUs) {
        // Before the inner period exists these report false instead of failing.
        return this.mediaPeriod != null && this.mediaPeriod.continueLoading(positionUs);
    }

    @Override
    public boolean isLoading() {
        return this.mediaPeriod != null && this.mediaPeriod.isLoading();
    }

    @Override
    public void onContinueLoadingRequested(MediaPeriod mediaPeriod) {
        // Forwards with this wrapper as the period, so the player never sees the inner period.
        Util.castNonNull(this.callback).onContinueLoadingRequested(this);
    }

    @Override
    public void onPrepared(MediaPeriod mediaPeriod) {
        Log.e(">>>", "SuperMaskingMediaPeriod - mediaPeriod.prepare - onPrepared!");
        Util.castNonNull(this.callback).onPrepared(this);
    }

    private long getPreparePositionWithOverride(long positionUs) {
        // Used for creation and prepare; unlike selectTracks, it does not clear the override.
        return this.preparePositionOverrideUs != -9223372036854775807L ? this.preparePositionOverrideUs : positionUs;
    }

    public interface MediaSourceProvider<T> {
        MediaSource onLoadDone(T loadable);
    }

    public interface PrepareErrorListener {
        void onPrepareError(MediaSource.MediaPeriodId mediaPeriodId, IOException error);
    }
}
