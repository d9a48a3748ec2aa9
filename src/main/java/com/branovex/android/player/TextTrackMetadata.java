package com.branovex.android.player;

import com.google.android.exoplayer2.metadata.Metadata;

/**
 * Carries the URL and name of a sideloaded subtitle track in its format's metadata.
 */
public class TextTrackMetadata implements Metadata.Entry {
    public final String url;
    public final String name;

    public TextTrackMetadata(String url, String name) {
        this.url = url;
        this.name = name;
    }
}
