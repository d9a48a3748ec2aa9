package com.branovex.android.player;

/**
 * Receives live catch-up events: speeding up to the live edge, and seeks made to catch up.
 */
public interface CatchupListener {
    void onCatchupStarted(float targetSpeed);

    void onCatchupEnded();

    void onCatchupSeek(CatchupConfiguration.Type type);
}
