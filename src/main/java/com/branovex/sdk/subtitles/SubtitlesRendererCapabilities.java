/*
 * Describes a text-track renderer that accepts any text MIME type and cannot adapt between MIME
 * types.
 */
package com.branovex.sdk.subtitles;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * The capabilities of the subtitles renderer: text formats.
 */
class SubtitlesRendererCapabilities implements RendererCapabilities {
    @Override
    public int getTrackType() {
        return C.TRACK_TYPE_TEXT;
    }

    @Override
    public int supportsFormat(Format format) {
        // Any sample MIME type that MimeTypes.isText accepts is handled; every other type is
        // reported as unsupported.
        return MimeTypes.isText(format.sampleMimeType) ? FORMAT_HANDLED : FORMAT_UNSUPPORTED_TYPE;
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() {
        return ADAPTIVE_NOT_SUPPORTED;
    }
}
