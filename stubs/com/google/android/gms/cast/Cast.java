// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): only the members the
// app calls; not the real library. Plain: there are no cast devices here, so no session ever starts.
package com.google.android.gms.cast;

public final class Cast {
    private Cast() {
    }

    /** Receives the messages of a custom channel (namespace) of the receiver. */
    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }
}
