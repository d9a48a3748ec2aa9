// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): only the members the
// app calls; not the real library. Plain: there are no cast devices here, so no session ever starts.
package com.google.android.gms.cast;

/** How the receiver starts the media. */
public class MediaLoadOptions {
    public static class Builder {
        public Builder setPlayPosition(long position) {
            return this;
        }

        public Builder setAutoplay(boolean autoplay) {
            return this;
        }

        public MediaLoadOptions build() {
            return new MediaLoadOptions();
        }
    }
}
