// Stand-in for the session callback builder of ExoPlayer's media2 extension (com.google.android.exoplayer:
// extension-media2, not served by any registry), in the form the player manager uses it: only the members the app
// calls; not the real library.
package com.synelin.playermanager.mediasession;

import android.content.Context;

import androidx.media2.session.MediaSession;

/** Builds the callback of a media session over a SessionPlayerConnector. */
public final class SessionCallbackBuilder {
    /**
     * These callback interfaces declare no methods in this stub, while the library's declare the
     * ones its built callback calls, such as the rating callback's handler for a rating to set.
     */
    public interface RatingCallback {
    }

    public interface CustomCommandProvider {
    }

    public interface MediaItemProvider {
    }

    public interface AllowedCommandProvider {
    }

    public interface SkipCallback {
    }

    public interface PostConnectCallback {
    }

    public interface DisconnectedCallback {
    }

    private final SessionPlayerConnector player;
    private RatingCallback ratingCallback;
    private CustomCommandProvider customCommandProvider;
    private MediaItemProvider mediaItemProvider;
    private AllowedCommandProvider allowedCommandProvider;
    private SkipCallback skipCallback;
    private PostConnectCallback postConnectCallback;
    private DisconnectedCallback disconnectedCallback;
    private int fastForwardMs;
    private int rewindMs;
    private int seekTimeoutMs;

    public SessionCallbackBuilder(Context context, SessionPlayerConnector player) {
        this.player = player;
    }

    public SessionCallbackBuilder setRatingCallback(RatingCallback ratingCallback) {
        this.ratingCallback = ratingCallback;
        return this;
    }

    public SessionCallbackBuilder setCustomCommandProvider(CustomCommandProvider customCommandProvider) {
        this.customCommandProvider = customCommandProvider;
        return this;
    }

    public SessionCallbackBuilder setMediaItemProvider(MediaItemProvider mediaItemProvider) {
        this.mediaItemProvider = mediaItemProvider;
        return this;
    }

    public SessionCallbackBuilder setAllowedCommandProvider(AllowedCommandProvider allowedCommandProvider) {
        this.allowedCommandProvider = allowedCommandProvider;
        return this;
    }

    public SessionCallbackBuilder setSkipCallback(SkipCallback skipCallback) {
        this.skipCallback = skipCallback;
        return this;
    }

    public SessionCallbackBuilder setPostConnectCallback(PostConnectCallback postConnectCallback) {
        this.postConnectCallback = postConnectCallback;
        return this;
    }

    public SessionCallbackBuilder setDisconnectedCallback(DisconnectedCallback disconnectedCallback) {
        this.disconnectedCallback = disconnectedCallback;
        return this;
    }

    public SessionCallbackBuilder setFastForwardIncrementMs(int fastForwardMs) {
        this.fastForwardMs = fastForwardMs;
        return this;
    }

    public SessionCallbackBuilder setRewindIncrementMs(int rewindMs) {
        this.rewindMs = rewindMs;
        return this;
    }

    public SessionCallbackBuilder setSeekTimeoutMs(int seekTimeoutMs) {
        this.seekTimeoutMs = seekTimeoutMs;
        return this;
    }

    /** The media session stand-in sends no commands, so the callback has nothing to answer. */
    public MediaSession.SessionCallback build() {
        // All values the setters stored are ignored, and the callback overrides nothing, unlike
        // the library's builder, whose callback answers commands through those providers and uses
        // the fast-forward, rewind and seek timeout values.
        return new MediaSession.SessionCallback() {
        };
    }
}
