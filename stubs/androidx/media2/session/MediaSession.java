// Stand-in for androidx.media2:media2-session (not served by any registry): only the members the app calls; not the
// real library. The session is kept as a MediaSessionCompat (androidx.media), whose token the notification uses;
// no controller connects to it here, so the player and the callback are not called.
package androidx.media2.session;

import android.content.Context;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.media2.common.SessionPlayer;

import java.io.Closeable;
import java.util.concurrent.Executor;

public class MediaSession implements Closeable {
    private final MediaSessionCompat sessionCompat;

    MediaSession(Context context) {
        this.sessionCompat = new MediaSessionCompat(context, "MediaSession");
        sessionCompat.setActive(true);
    }

    public MediaSessionCompat.Token getSessionCompatToken() {
        return sessionCompat.getSessionToken();
    }

    @Override
    public void close() {
        sessionCompat.release();
    }

    /** Receives the commands of the controllers. */
    public abstract static class SessionCallback {
    }

    public static final class Builder {
        private final Context context;

        public Builder(Context context, SessionPlayer player) {
            this.context = context;
        }

        public Builder setSessionCallback(Executor executor, SessionCallback callback) {
            return this;
        }

        public MediaSession build() {
            return new MediaSession(context);
        }
    }
}
