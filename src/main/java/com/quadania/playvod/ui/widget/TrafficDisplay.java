/*
 * Shows the rate at which this app's process receives network bytes, as text that refreshes about
 * once a second while the view is attached. Attaching runs a runnable at once. It reads the
 * received-byte counter for the process uid from TrafficStats, smooths the change since the last
 * tick, picks a B, KB or MB format string, and reposts itself through the view's handler after one
 * second. Detaching removes the pending post, which ends the loop.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.net.TrafficStats;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quadania.playvod.R;

public class TrafficDisplay extends TextView {

    private static final int BYTES_PER_KB = 1024;
    private static final int KBS_PER_MB = 1024;

    /**
     * State lives across runs: the previous byte counter, a ring buffer of the last ten deltas and
     * the buffer index; because runs are one second apart, each delta is used as bytes per second.
     */
    private Runnable updateTrafficRunnable = new Runnable() {
        private static final int SMOOTH_SIZE = 10;

        private long lastNetworkTraffic;
        private long[] oldValues;
        private int n;

        // The first reading becomes the baseline, so the first delta shown is zero.
        private void init() {
            lastNetworkTraffic = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            oldValues = new long[SMOOTH_SIZE];
        }

        @Override
        public void run() {
            if (oldValues == null) {
                init();
            }

            long newTraffic = TrafficStats.getUidRxBytes(android.os.Process.myUid());
            long bytesPerSecond = smoothen(newTraffic - lastNetworkTraffic);
            lastNetworkTraffic = newTraffic;

            // The unit is chosen from ten times the smoothed rate: a smoothed 200 B/s gives 2000,
            // which is at least 1024, so it is shown in KB as 200/1024, about 0.20.
            long smoothenedBytesPerSecond = bytesPerSecond * SMOOTH_SIZE;
            if (smoothenedBytesPerSecond < BYTES_PER_KB) {
                setText(getResources().getString(R.string.traffic_bps_fmt, bytesPerSecond));
            } else if (smoothenedBytesPerSecond < BYTES_PER_KB * KBS_PER_MB) {
                setText(getResources().getString(R.string.traffic_kbps_fmt, bytesPerSecond / (float) BYTES_PER_KB));
            } else {
                setText(getResources().getString(R.string.traffic_mbps_fmt, bytesPerSecond / (float)BYTES_PER_KB / (float)KBS_PER_MB));
            }

            getHandler().postDelayed(this, 1000);
        }

        // Writes the new delta into the next ring slot, averages all ten slots (unfilled ones
        // count as zero) and returns the mean of that average and the new delta; with only a delta
        // of 1000 stored, total is 1000, average 100, result (100 + 1000) / 2 = 550.
        private long smoothen(long newVal) {
            n = (n + 1) % SMOOTH_SIZE;
            oldValues[n] = newVal;

            int total = 0;
            for (long oldVal : oldValues) {
                total += oldVal;
            }
            int smoothen = total / SMOOTH_SIZE;

            return (smoothen + newVal) / 2;
        }
    };

    public TrafficDisplay(Context context) {
        super(context);
    }

    public TrafficDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrafficDisplay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TrafficDisplay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateTrafficRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this removal the runnable would keep reposting itself after the view leaves the
        // window.
        getHandler().removeCallbacks(updateTrafficRunnable);
        super.onDetachedFromWindow();
    }
}
