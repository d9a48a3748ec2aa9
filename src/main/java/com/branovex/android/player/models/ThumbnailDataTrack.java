package com.branovex.android.player.models;

/**
 * A track of thumbnail images, found in the stream or sideloaded.
 */
public class ThumbnailDataTrack extends Track {
    private final String url;
    private final boolean sideloaded;

    public ThumbnailDataTrack(String url, boolean sideloaded) {
        this.url = url;
        this.sideloaded = sideloaded;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSideloaded() {
        return sideloaded;
    }
}
