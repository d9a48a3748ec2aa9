package com.branovex.android.player;

import android.os.Handler;
import com.google.android.exoplayer2.C;

/**
 * Keeps a live stream near its live edge as the catch-up configuration of the live configuration
 * says: behind by more than the maximum latency it seeks to the live edge, behind by more than the
 * minimum latency it plays faster until the latency is back under the minimum.
 */
class CatchupManager {
    private static final long CHECK_PERIOD_MS = 1000;

    private final PlayerController controller;
    private final Handler handler;
    private boolean speeding;
    private final Runnable check = this::manifestUpdated;

    CatchupManager(PlayerController controller, Handler handler) {
        this.controller = controller;
        this.handler = handler;
    }

    void manifestUpdated() {
        handler.removeCallbacks(check);
        CatchupConfiguration config = controller.getLiveConfiguration().catchupConfiguration;
        if (config == null || !config.enabled || !controller.isLive()) {
            stopSpeeding();
            return;
        }
        long liveEdgeUs = controller.getLiveEdgeUs();
        if (liveEdgeUs == C.TIME_UNSET) {
            return;
        }
        long latencyMs = C.usToMs(liveEdgeUs - controller.getPosition());
        if (latencyMs > config.maxLatencyMs) {
            stopSpeeding();
            controller.performSeekCatchup(C.usToMs(liveEdgeUs), CatchupConfiguration.Type.SEEK_TO_LIVE_EDGE);
        } else if (latencyMs > config.minLatencyMs) {
            if (!speeding) {
                speeding = true;
                controller.enableCatchup(new TrickplayConfiguration.Builder()
                        .speed(config.speed)
                        .speedupMode(TrickplayConfiguration.SpeedupMode.DECODER)
                        .get());
            }
        } else {
            stopSpeeding();
        }
        if (speeding) {
            handler.postDelayed(check, CHECK_PERIOD_MS);
        }
    }

    void stopSpeeding() {
        if (speeding) {
            speeding = false;
            controller.disableCatchup();
        }
    }

    void release() {
        handler.removeCallbacks(check);
        speeding = false;
    }
}
