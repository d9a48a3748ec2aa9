// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: MIME type names and their track types; not a player.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;

public final class MimeTypes {
  public static final String VIDEO_MP4 = "video/mp4";
  public static final String VIDEO_H264 = "video/avc";
  public static final String AUDIO_MP4 = "audio/mp4";
  public static final String AUDIO_AAC = "audio/mp4a-latm";
  public static final String TEXT_VTT = "text/vtt";
  public static final String APPLICATION_TTML = "application/ttml+xml";
  public static final String APPLICATION_SUBRIP = "application/x-subrip";
  public static final String APPLICATION_CEA608 = "application/cea-608";
  public static final String APPLICATION_EMSG = "application/x-emsg";
  public static final String APPLICATION_ID3 = "application/id3";

  private MimeTypes() {}

  public static boolean isAudio(@Nullable String mimeType) { return "audio".equals(getTopLevelType(mimeType)); }

  public static boolean isVideo(@Nullable String mimeType) { return "video".equals(getTopLevelType(mimeType)); }

  /**
   * TTML, SubRip and CEA-608 count as text here, where the library's isText is true only for the
   * top-level type text.
   */
  public static boolean isText(@Nullable String mimeType) {
    return "text".equals(getTopLevelType(mimeType)) || APPLICATION_TTML.equals(mimeType)
        || APPLICATION_SUBRIP.equals(mimeType) || APPLICATION_CEA608.equals(mimeType);
  }

  public static int getTrackType(@Nullable String mimeType) {
    if (mimeType == null || mimeType.isEmpty()) return C.TRACK_TYPE_UNKNOWN;
    if (isAudio(mimeType)) return C.TRACK_TYPE_AUDIO;
    if (isVideo(mimeType)) return C.TRACK_TYPE_VIDEO;
    if (isText(mimeType)) return C.TRACK_TYPE_TEXT;
    if (APPLICATION_ID3.equals(mimeType) || APPLICATION_EMSG.equals(mimeType)) return C.TRACK_TYPE_METADATA;
    return C.TRACK_TYPE_UNKNOWN;
  }

  @Nullable
  private static String getTopLevelType(@Nullable String mimeType) {
    if (mimeType == null) return null;
    int index = mimeType.indexOf('/');
    return index == -1 ? null : mimeType.substring(0, index);
  }
}
