package com.branovex.android.player;

import com.google.android.exoplayer2.Format;

/**
 * Tells the track type (C.TRACK_TYPE_*) of a format.
 */
public interface TrackTypeProvider {
    int getTrackType(Format format);
}
