package com.branovex.android.adverts;

/**
 * Lets a client that plays ads itself notify the SDK about its ad playback.
 */
public interface AdClientInterface {

    void setClientListener(Listener listener);

    Listener getClientListener();

    /**
     * Receives the client's ad playback notifications.
     */
    interface Listener {
    }
}
