// Stand-in for androidx.media2:media2-common (not served by any registry): only the members the app calls; not the
// real library.
package androidx.media2.common;

import android.net.Uri;

/** A media item played from a URI. */
public class UriMediaItem extends MediaItem {
    private final Uri uri;

    UriMediaItem(Uri uri, MediaMetadata metadata, long startPosition, long endPosition) {
        super(metadata, startPosition, endPosition);
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
