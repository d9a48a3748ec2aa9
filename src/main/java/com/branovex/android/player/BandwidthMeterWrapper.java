/*
 * Estimates bandwidth by acting as its own TransferListener. Network bytes are summed while at
 * least one network transfer is open, and when the last one ends the total becomes a
 * bits-per-second estimate. Once a delegate meter is set, getBitrateEstimate asks it instead,
 * while the counting here continues.
 */
package com.branovex.android.player;

import android.os.Handler;
import android.os.SystemClock;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * The player's bandwidth meter: measures network transfers itself, or asks a delegate meter when
 * one is set.
 */
public class BandwidthMeterWrapper implements BandwidthMeter, TransferListener {
    private final Handler handler;
    private BandwidthMeter delegate;
    private long bytes;
    private long startMs;
    /**
     * Counts open network transfers: the timer starts when the count rises from 0, and the
     * estimate is taken when it falls back to 0.
     */
    private int streams;
    private long bitrateEstimate;

    public BandwidthMeterWrapper(Handler handler) {
        this.handler = handler;
    }

    public void setDelegate(BandwidthMeter delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized long getBitrateEstimate() {
        return delegate != null ? delegate.getBitrateEstimate() : bitrateEstimate;
    }

    @Override
    public TransferListener getTransferListener() {
        return this;
    }

    @Override
    public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork && streams++ == 0) {
            startMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        if (isNetwork) {
            bytes += bytesTransferred;
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (isNetwork && --streams == 0) {
            long elapsedMs = SystemClock.elapsedRealtime() - startMs;
            // A zero elapsed time keeps the previous estimate instead of dividing by zero, but the
            // counted bytes are still discarded.
            if (elapsedMs > 0) {
                // Bytes times 8000 over milliseconds gives bits per second; for example, 1,000,000
                // bytes in 2,000 ms gives 4,000,000.
                bitrateEstimate = bytes * 8000 / elapsedMs;
            }
            bytes = 0;
        }
    }
}
