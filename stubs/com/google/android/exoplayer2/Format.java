// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: the media format value; not a player.
package com.google.android.exoplayer2;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.Metadata;
import java.util.List;

/**
 * A format value with final fields, built only by this constructor and its factories; unlike the
 * library's Format it has no equals or hashCode, so equal formats compare by identity.
 */
public final class Format {
  public static final int NO_VALUE = -1;
  public static final long OFFSET_SAMPLE_RELATIVE = Long.MAX_VALUE;

  @Nullable public final String id;
  @Nullable public final String label;
  public final int selectionFlags;
  public final int bitrate;
  @Nullable public final String codecs;
  @Nullable public final Metadata metadata;
  @Nullable public final String containerMimeType;
  @Nullable public final String sampleMimeType;
  @Nullable public final List<byte[]> initializationData;
  @Nullable public final DrmInitData drmInitData;
  public final long subsampleOffsetUs;
  public final int width;
  public final int height;
  public final float frameRate;
  public final int channelCount;
  public final int sampleRate;
  @Nullable public final String language;

  public Format(@Nullable String id, @Nullable String label, int selectionFlags, int bitrate,
      @Nullable String codecs, @Nullable Metadata metadata, @Nullable String containerMimeType,
      @Nullable String sampleMimeType, @Nullable List<byte[]> initializationData,
      @Nullable DrmInitData drmInitData, long subsampleOffsetUs, int width, int height,
      float frameRate, int channelCount, int sampleRate, @Nullable String language) {
    this.id = id; this.label = label; this.selectionFlags = selectionFlags; this.bitrate = bitrate;
    this.codecs = codecs; this.metadata = metadata; this.containerMimeType = containerMimeType;
    this.sampleMimeType = sampleMimeType; this.initializationData = initializationData;
    this.drmInitData = drmInitData; this.subsampleOffsetUs = subsampleOffsetUs; this.width = width;
    this.height = height; this.frameRate = frameRate; this.channelCount = channelCount;
    this.sampleRate = sampleRate; this.language = language;
  }

  public static Format createVideoSampleFormat(@Nullable String id, @Nullable String sampleMimeType,
      @Nullable String codecs, int bitrate, int maxInputSize, int width, int height, float frameRate,
      @Nullable List<byte[]> initializationData, @Nullable DrmInitData drmInitData) {
    // maxInputSize is dropped here, while the library keeps it in the format.
    return new Format(id, null, 0, bitrate, codecs, null, null, sampleMimeType, initializationData,
        drmInitData, OFFSET_SAMPLE_RELATIVE, width, height, frameRate, NO_VALUE, NO_VALUE, null);
  }

  public static Format createTextSampleFormat(@Nullable String id, @Nullable String sampleMimeType,
      @Nullable String codecs, int bitrate, int selectionFlags, @Nullable String language,
      int accessibilityChannel, @Nullable DrmInitData drmInitData) {
    // accessibilityChannel is dropped, unlike in the library.
    return new Format(id, null, selectionFlags, bitrate, codecs, null, null, sampleMimeType, null,
        drmInitData, OFFSET_SAMPLE_RELATIVE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE, NO_VALUE,
        language);
  }

  public Format copyWithMetadata(@Nullable Metadata metadata) {
    return new Format(id, label, selectionFlags, bitrate, codecs, metadata, containerMimeType,
        sampleMimeType, initializationData, drmInitData, subsampleOffsetUs, width, height, frameRate,
        channelCount, sampleRate, language);
  }

  @Override
  public String toString() {
    return "Format(" + id + ", " + label + ", " + sampleMimeType + ", " + codecs + ", " + bitrate
        + ", " + language + ", [" + width + ", " + height + "])";
  }
}
