package com.branovex.android.player;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Takes the track type from the sample MIME type, else from the container MIME type.
 */
public class DefaultTrackTypeProvider implements TrackTypeProvider {
    @Override
    public int getTrackType(Format format) {
        int type = MimeTypes.getTrackType(format.sampleMimeType);
        return type != C.TRACK_TYPE_UNKNOWN ? type : MimeTypes.getTrackType(format.containerMimeType);
    }
}
