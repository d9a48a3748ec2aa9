package com.branovex.android.player;

import com.google.android.exoplayer2.source.MediaSource;

/**
 * Chosen by the app: where to go on when a source fails, and which config to restart with when a
 * manifest cannot be used.
 */
public interface ExternalSourceSelector {

    /**
     * The source to load instead of the failed one.
     */
    class SourceData {
        public final String url;
        public final Object data;

        public SourceData(String url, Object data) {
            this.url = url;
            this.data = data;
        }

        public MediaSource.SourceErrorListener.SourceData convert() {
            return new MediaSource.SourceErrorListener.SourceData(url, data);
        }
    }

    /**
     * Returns the source to go on with after the error, or null to give up.
     */
    SourceData onError(String url, Exception error);

    /**
     * Returns the config to restart playback with, or null to give up.
     */
    default PlayerConfig onRestart(String manifestUrl, PlayerConfig currentConfig) {
        return null;
    }
}
