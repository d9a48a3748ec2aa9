// Stand-in for androidx.media2:media2-common (not served by any registry): only the members the app calls; not the
// real library.
package androidx.media2.common;

/** A media item: its metadata and the part of the media to play, in milliseconds. */
public class MediaItem {
    public static final long POSITION_UNKNOWN = Long.MAX_VALUE;

    private final MediaMetadata metadata;
    private final long startPosition;
    private final long endPosition;

    MediaItem(MediaMetadata metadata, long startPosition, long endPosition) {
        this.metadata = metadata;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
    }

    public MediaMetadata getMetadata() {
        return metadata;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public long getEndPosition() {
        return endPosition;
    }

    public static class Builder {
        MediaMetadata metadata;
        long startPosition = 0;
        long endPosition = POSITION_UNKNOWN;

        public Builder setMetadata(MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setStartPosition(long position) {
            this.startPosition = position;
            return this;
        }

        public Builder setEndPosition(long position) {
            this.endPosition = position;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(metadata, startPosition, endPosition);
        }
    }
}
