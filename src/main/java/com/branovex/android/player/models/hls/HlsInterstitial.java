package com.branovex.android.player.models.hls;

import android.net.Uri;

/**
 * An HLS interstitial (EXT-X-DATERANGE with CLASS "com.apple.hls.interstitial") as the SDK gives it
 * to listeners.
 */
public class HlsInterstitial {
    public final Uri url;
    public final String id;
    public final String cue;
    public final long duration;
    public final long resumeOffset;
    public final long startOffsetUs;

    public HlsInterstitial(Uri url, String id, String cue, long duration, long resumeOffset, long startOffsetUs) {
        this.url = url;
        this.id = id;
        this.cue = cue;
        this.duration = duration;
        this.resumeOffset = resumeOffset;
        this.startOffsetUs = startOffsetUs;
    }

    /**
     * One asset of a resolved interstitial: its URI and duration in seconds.
     */
    public static class Asset {
        public final Uri uri;
        public final int duration;

        public Asset(Uri uri, int duration) {
            this.uri = uri;
            this.duration = duration;
        }
    }
}
