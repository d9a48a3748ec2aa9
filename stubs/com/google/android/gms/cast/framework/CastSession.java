// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): only the members the
// app calls; not the real library. Plain: there are no cast devices here, so no session ever starts.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.io.IOException;

/** A session with a cast receiver. */
public class CastSession extends Session {
    private final RemoteMediaClient remoteMediaClient = new RemoteMediaClient();

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    public void setMessageReceivedCallbacks(String namespace, Cast.MessageReceivedCallback callbacks) throws IOException {
    }

    public void removeMessageReceivedCallbacks(String namespace) throws IOException {
    }

    public void sendMessage(String namespace, String message) {
    }
}
