/*
 * Decides when the player loads media and when it may start playing, using time watermarks and a
 * byte budget over one shared allocator. The constructor and updateBufferConfiguration turn a
 * BufferConfiguration into microsecond thresholds. shouldContinueLoading reads these to switch
 * between filling and draining, and keeps a hysteresis flag for the band between the watermarks.
 * Each switch adds or removes playback priority in the task manager, logs the new state and
 * notifies the listeners. The lifecycle callbacks clear that flag and, on stop or release, the
 * allocator.
 */
package com.branovex.android.player;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.branovex.android.PlayerSDK;
import com.branovex.logutils.Log;
import com.branovex.utils.StringUtils;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.PriorityTaskManager;

import java.util.concurrent.TimeUnit;

class BranovexLoadControl implements LoadControl {

    /**
     * Result codes of getBufferTimeState, which only shouldContinueLoading compares them against.
     */
    private static final int ABOVE_HIGH_WATERMARK = 0;
    private static final int BETWEEN_WATERMARKS = 1;
    private static final int BELOW_LOW_WATERMARK = 2;

    private static final String TAG = "LoadControl";

    private final DefaultAllocator allocator;
    private final PriorityTaskManager priorityTaskManager;
    /**
     * Created on the first isCharging call and then reused for every later battery query.
     */
    private IntentFilter batteryChangedIntentFilter;

    private int targetBufferSize;
    private long maxBufferUs;
    private long minBufferUs;
    private long bufferForPlaybackUs;
    private long bufferForPlaybackAfterRebufferUs;
    private long backBufferDuration;
    private boolean prioritizeTimeOverSizeThresholds;
    private boolean prioritizeInstreamOverManifestDuration;
    private boolean drainWhileCharging;
    /**
     * Hysteresis flag for the band between the watermarks: while it is set, loading goes on up to
     * the high watermark. Every change is mirrored in priorityTaskManager.
     */
    private boolean isBuffering;

    /**
     * May be null when the single-argument constructor is used, so every notification checks it
     * first.
     */
    private final PlayerListeners playerListeners;

    BranovexLoadControl(BufferConfiguration bufferConfiguration) {
        this(bufferConfiguration, null);
    }

    BranovexLoadControl(BufferConfiguration bufferConfiguration, PlayerListeners playerListeners) {
        // The segment size is fixed here. A later updateBufferConfiguration does not change it.
        this.allocator = new DefaultAllocator(true, bufferConfiguration.bufferSegmentSize);
        this.playerListeners = playerListeners;
        this.priorityTaskManager = new PriorityTaskManager();
        updateBufferConfiguration(bufferConfiguration);
    }

    /**
     * Can be called again on a live instance. The new thresholds count on the next
     * shouldStartPlayback or shouldContinueLoading call, but the allocator only gets the new
     * targetBufferSize at the next onTracksSelected.
     */
    public void updateBufferConfiguration(BufferConfiguration configuration) {
        this.targetBufferSize = configuration.bufferSizeBytes;
        // The cast to long comes before the multiplication, so large values do not overflow int:
        // 3,000,000 ms times 1000 gives 3e9, which is past Integer.MAX_VALUE.
        this.minBufferUs = (long) configuration.lowMediaTimeMs * 1000;
        this.maxBufferUs = (long) configuration.highMediaTimeMs * 1000;
        this.bufferForPlaybackUs = (long) configuration.minPlaybackStartMs * 1000;
        this.bufferForPlaybackAfterRebufferUs = (long) configuration.minRebufferStartMs * 1000;
        this.prioritizeTimeOverSizeThresholds = configuration.prioritizeTimeOverSizeThresholds;
        this.prioritizeInstreamOverManifestDuration = configuration.prioritizeInstreamOverManifestDuration;
        this.drainWhileCharging = configuration.drainWhileCharging;
        this.backBufferDuration = (long) configuration.backBufferDurationMs * 1000;
    }

    @Override
    public void onPrepared() {
        // Keeps the allocator's memory and only clears the loading flag and its priority.
        reset(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Pushes the configured byte budget into the allocator each time tracks are selected.
        allocator.setTargetBufferSize(targetBufferSize);
    }

    @Override
    public void onStopped() {
        reset(true);
    }

    @Override
    public void onReleased() {
        reset(true);
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    int getTargetBufferSize() {
        return targetBufferSize;
    }

    public long getMinBufferUs() {
        return minBufferUs;
    }

    public long getMaxBufferUs() {
        return maxBufferUs;
    }

    @Override
    public long getBackBufferDurationUs() {
        return backBufferDuration;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering) {
        // After a rebuffer the second threshold applies. For example, minPlaybackStartMs 2500
        // gives 2,500,000 us, so 3,000,000 us buffered starts playback.
        long playbackBufferDurationUs = rebuffering
                ? bufferForPlaybackAfterRebufferUs
                : bufferForPlaybackUs;
        // A threshold of zero or below starts playback at once. When time is not prioritised, a
        // full byte budget also allows the start.
        return playbackBufferDurationUs <= 0
                || bufferedDurationUs >= playbackBufferDurationUs
                || (!prioritizeTimeOverSizeThresholds && allocator.getTotalBytesAllocated() >= targetBufferSize);
    }

    /**
     * Returns the duration in us that is used to determine if we should keep buffering. If instream
     * durations are prioritized, the smallest of the given known durations is used.
     *
     * @return the duration that should be used to determine if we should buffer in us.
     */
    long selectDurationUs(long playbackPositionUs, long bufferedPositionUs, long durationUs) {
        // Without instream prioritisation, the first value is returned unchanged.
        long positionInsideBuffer = playbackPositionUs;
        if (prioritizeInstreamOverManifestDuration) {
            long maxBufferedPosition = bufferedPositionUs;

            // min BufferedPosition
            if (bufferedPositionUs != C.TIME_UNSET && durationUs != C.TIME_UNSET) {
                maxBufferedPosition = Math.min(bufferedPositionUs, durationUs);
            } else if (bufferedPositionUs == C.TIME_UNSET) {
                // With no buffered position, the duration caps the value. If the duration is also
                // unset, Long.MAX_VALUE is used so the min below keeps the first value.
                maxBufferedPosition = durationUs != C.TIME_UNSET ? durationUs : Long.MAX_VALUE;
            }
            // Example: values 30 s, 20 s and 25 s give min(20 s, 25 s) = 20 s, then min(30 s, 20
            // s) = 20 s.
            positionInsideBuffer = Math.min(playbackPositionUs, maxBufferedPosition);
        }

        return positionInsideBuffer;

    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedPositionUs, long durationUs, int stateState, float rate) {
        // The value selected here is the one compared against the low and high watermarks.
        long positionInsideBuffer = selectDurationUs(playbackPositionUs, bufferedPositionUs, durationUs);

        int bufferTimeState = getBufferTimeState(positionInsideBuffer);
        boolean targetBufferSizeReached = allocator.getTotalBytesAllocated() >= targetBufferSize;
        // Kept so that the priority change and the notification below fire only when the state
        // actually flips.
        boolean wasBuffering = isBuffering;

        // While charging keep filling the buffer between the watermarks
        if (bufferTimeState == BETWEEN_WATERMARKS && !drainWhileCharging && isCharging()) {
            // Forcing the flag on makes the between-watermarks clauses below keep loading while on
            // power. In the time-prioritised branch, a full byte budget still stops loading.
            isBuffering = true;
        }
        if (prioritizeTimeOverSizeThresholds) {
            // Time first: always load below the low watermark, and between the watermarks go on
            // only while already filling and under the byte budget.
            isBuffering = bufferTimeState == BELOW_LOW_WATERMARK || (bufferTimeState == BETWEEN_WATERMARKS && isBuffering && !targetBufferSizeReached);
        } else {
            isBuffering = (!targetBufferSizeReached
                    && (bufferTimeState == BELOW_LOW_WATERMARK || (bufferTimeState == BETWEEN_WATERMARKS && isBuffering)))
                    // Make sure that the starting mode is always our buffer range and not the
                    // size. If we start with a lot of low quality segments the buffer windows
                    // can be very big but the still larger then the target size!
                    || positionInsideBuffer < bufferForPlaybackUs;
        }

        // Changes happen only on transitions, so each add is paired with exactly one remove, here
        // or in reset.
        if (isBuffering != wasBuffering) {
            if (isBuffering) {
                priorityTaskManager.add(C.PRIORITY_PLAYBACK);
            } else {
                priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
            }
        }

        if (isBuffering != wasBuffering) {
            // Fraction of the byte budget in use, for example 6 MB of 12 MB gives 0.5. A zero
            // budget reports 0 instead of dividing by zero.
            float load = targetBufferSize != 0 ? (float) allocator.getTotalBytesAllocated() / targetBufferSize : 0;
            String logReason = isBuffering ? "fill" : "drain";

            Log.d(TAG, String.format(
                    "Loading state changed to '%s'. C:%s A:%s V:%s Low:%s High:%s Playback:%s " +
                            "Speed:%s Load:%s",
                    logReason,
                    StringUtils.stringForTimeMs(TimeUtils.us2ms(playbackPositionUs), false, true),
                    StringUtils.stringForTimeMs(bufferedPositionUs != C.TIME_UNSET ? TimeUtils.us2ms(bufferedPositionUs) : 0L, false, true) /* Never show -1 */,
                    StringUtils.stringForTimeMs(durationUs != C.TIME_UNSET ? TimeUtils.us2ms(durationUs) : 0L, false, true) /* Never show -1 */,
                    StringUtils.stringForTime(minBufferUs, TimeUnit.MICROSECONDS),
                    StringUtils.stringForTime(maxBufferUs, TimeUnit.MICROSECONDS),
                    EventLogger.getStateString(stateState),
                    rate,
                    load
            ));

            if (playerListeners != null) {
                // The boolean argument tells listeners whether the change happened below the low
                // watermark.
                playerListeners.fireLoadingChanged(isBuffering, playbackPositionUs, bufferedPositionUs, durationUs, bufferTimeState == BELOW_LOW_WATERMARK, load);
            }
        }

        return isBuffering;
    }

    boolean isCharging() {
        boolean result = false;

        if (batteryChangedIntentFilter == null) {
            batteryChangedIntentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        }

        // Registering a null receiver only returns the last sticky battery broadcast, so no
        // receiver has to be unregistered later.
        Intent intent = PlayerSDK.getContext().registerReceiver(null, batteryChangedIntentFilter);
        if (intent != null) {
            boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
            // A device that reports no battery is treated the same as one that is charging.
            if (!present) {
                result = !present;
            } else {
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging, so the buffer keeps filling on power once it
                // is fully charged.
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                if (isCharging) {
                    result = true;
                }
            }
        }

        return result;
    }

    // Internal methods.

    private int getBufferTimeState(long playbackPositionUs) {
        // Example with 15 s low and 30 s high: 10 s is below the low watermark, 20 s and exactly
        // 30 s are between them, and 31 s is above the high watermark.
        return playbackPositionUs > maxBufferUs
                ? ABOVE_HIGH_WATERMARK
                : (playbackPositionUs < minBufferUs ? BELOW_LOW_WATERMARK : BETWEEN_WATERMARKS);
    }

    private void reset(boolean resetAllocator) {
        // Removes the playback priority only if it was added, so the task manager stays balanced.
        if (isBuffering) {
            priorityTaskManager.remove(C.PRIORITY_PLAYBACK);
        }
        isBuffering = false;
        if (resetAllocator) {
            allocator.reset();
        }
    }
}
