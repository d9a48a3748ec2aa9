// Stand-in for the Google Cast framework (com.google.android.gms:play-services-cast-framework): only the members the
// app calls; not the real library. Plain: there are no cast devices here, so no session ever starts.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaStatus;

import java.util.ArrayList;
import java.util.List;

/** Controls the media of a session's receiver. */
public class RemoteMediaClient {
    private final List<Callback> callbacks = new ArrayList<>();
    private ParseAdsInfoCallback parseAdsInfoCallback;

    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }

    public interface ParseAdsInfoCallback {
        boolean parseIsPlayingAdFromMediaStatus(MediaStatus mediaStatus);

        List<AdBreakInfo> parseAdBreaksFromMediaStatus(MediaStatus mediaStatus);
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void setParseAdsInfoCallback(ParseAdsInfoCallback callback) {
        parseAdsInfoCallback = callback;
    }

    public void load(MediaInfo mediaInfo, MediaLoadOptions options) {
    }

    public boolean hasMediaSession() {
        return false;
    }

    public long getApproximateStreamPosition() {
        return 0;
    }
}
