/*
 * Collects optional session callbacks and seek settings that MediaSessionPlugin copies into a
 * SessionCallbackBuilder when it enables a media session. Each setter stores one value and returns
 * the builder for chaining, and nothing is validated here.
 */
package com.synelin.playermanager.mediasession;

/**
 * Fields are package-private so the plugin component reads them directly. Callbacks left unset
 * remain null and are passed on to the callback builder as null.
 */
public final class MediaSessionBuilder {
    SessionCallbackBuilder.RatingCallback ratingCallback;
    SessionCallbackBuilder.CustomCommandProvider customCommandProvider;
    SessionCallbackBuilder.MediaItemProvider mediaItemProvider;
    SessionCallbackBuilder.AllowedCommandProvider allowedCommandProvider;
    SessionCallbackBuilder.SkipCallback skipCallback;
    SessionCallbackBuilder.PostConnectCallback postConnectCallback;
    SessionCallbackBuilder.DisconnectedCallback disconnectedCallback;
    /**
     * -1 marks a time that was never set, and the plugin then skips the matching setter so the
     * callback builder keeps its own default. Setting -1 explicitly therefore has the same effect
     * as not setting it.
     */
    static final int TIME_UNSET = -1;

    // so we know whether we set custom values
    int rewindMs = TIME_UNSET;
    int fastForwardMs = TIME_UNSET;
    int seekTimeoutMs = TIME_UNSET;

    public MediaSessionBuilder setRatingCallback(SessionCallbackBuilder.RatingCallback ratingCallback) {
        this.ratingCallback = ratingCallback;
        return this;
    }

    public MediaSessionBuilder setCustomCommandProvider(SessionCallbackBuilder.CustomCommandProvider customCommandProvider) {
        this.customCommandProvider = customCommandProvider;
        return this;
    }

    public MediaSessionBuilder setMediaItemProvider(SessionCallbackBuilder.MediaItemProvider mediaItemProvider) {
        this.mediaItemProvider = mediaItemProvider;
        return this;
    }

    public MediaSessionBuilder setAllowedCommandProvider(SessionCallbackBuilder.AllowedCommandProvider allowedCommandProvider) {
        this.allowedCommandProvider = allowedCommandProvider;
        return this;
    }

    public MediaSessionBuilder setSkipCallback(SessionCallbackBuilder.SkipCallback skipCallback) {
        this.skipCallback = skipCallback;
        return this;
    }

    public MediaSessionBuilder setPostConnectCallback(SessionCallbackBuilder.PostConnectCallback postConnectCallback) {
        this.postConnectCallback = postConnectCallback;
        return this;
    }

    public MediaSessionBuilder setDisconnectedCallback(SessionCallbackBuilder.DisconnectedCallback disconnectedCallback) {
        this.disconnectedCallback = disconnectedCallback;
        return this;
    }

    /**
     * Any value other than -1, including zero or other negative numbers, is forwarded as given.
     */
    public MediaSessionBuilder setRewindIncrementMs(int rewindIncrementMs) {
        this.rewindMs = rewindIncrementMs;
        return this;
    }

    public MediaSessionBuilder setFastForwardIncrementMs(int fastForwardIncrementMs){
        this.fastForwardMs = fastForwardIncrementMs;
        return this;
    }

    public MediaSessionBuilder setSeekTimeoutMs(int seekTimeoutMs){
        this.seekTimeoutMs = seekTimeoutMs;
        return this;
    }

}
