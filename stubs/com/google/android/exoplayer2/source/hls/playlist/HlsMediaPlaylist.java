// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: an HLS media playlist: segments, times, and interstitials (fork); not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import androidx.annotation.Nullable;
import java.util.Collections;
import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
  public static final int PLAYLIST_TYPE_UNKNOWN = 0;
  public static final int PLAYLIST_TYPE_VOD = 1;
  public static final int PLAYLIST_TYPE_EVENT = 2;

  public static final class Segment {
    public final String url;
    public final long durationUs;
    public final long relativeStartTimeUs;
    @Nullable public final String fullSegmentEncryptionKeyUri;

    public Segment(String url, long durationUs, long relativeStartTimeUs, @Nullable String fullSegmentEncryptionKeyUri) {
      this.url = url;
      this.durationUs = durationUs;
      this.relativeStartTimeUs = relativeStartTimeUs;
      this.fullSegmentEncryptionKeyUri = fullSegmentEncryptionKeyUri;
    }
  }

  /** Fork: an interstitial (EXT-X-DATERANGE of class com.apple.hls.interstitial); times in us. */
  public static final class Interstitial {
    public final Uri url;
    public final String id;
    @Nullable public final String cue;
    public final long duration;
    public final long resumeOffset;
    public final long startOffsetUs;

    public Interstitial(Uri url, String id, @Nullable String cue, long duration, long resumeOffset, long startOffsetUs) {
      this.url = url;
      this.id = id;
      this.cue = cue;
      this.duration = duration;
      this.resumeOffset = resumeOffset;
      this.startOffsetUs = startOffsetUs;
    }
  }

  public final int playlistType;
  public final long startOffsetUs;
  public final long startTimeUs;
  public final boolean hasProgramDateTime;
  public final long mediaSequence;
  public final long targetDurationUs;
  public final boolean hasEndTag;
  public final List<Segment> segments;
  public final List<Interstitial> interstitials;
  public final long durationUs;

  public HlsMediaPlaylist(int playlistType, String baseUri, long startOffsetUs, long startTimeUs,
      boolean hasProgramDateTime, long mediaSequence, long targetDurationUs, boolean hasEndTag,
      List<Segment> segments, List<Interstitial> interstitials) {
    super(baseUri);
    this.playlistType = playlistType;
    this.startOffsetUs = startOffsetUs;
    this.startTimeUs = startTimeUs;
    this.hasProgramDateTime = hasProgramDateTime;
    this.mediaSequence = mediaSequence;
    this.targetDurationUs = targetDurationUs;
    this.hasEndTag = hasEndTag;
    this.segments = Collections.unmodifiableList(segments);
    this.interstitials = Collections.unmodifiableList(interstitials);
    Segment last = segments.isEmpty() ? null : segments.get(segments.size() - 1);
    this.durationUs = last == null ? 0 : last.relativeStartTimeUs + last.durationUs;
  }

  /** The same playlist with its start time moved, as a tracker does for a live playlist that slid. */
  public HlsMediaPlaylist copyWith(long startTimeUs) {
    // Only the start time changes here, whereas ExoPlayer's copyWith also takes a discontinuity
    // sequence and marks that sequence as set.
    return new HlsMediaPlaylist(playlistType, baseUri, startOffsetUs, startTimeUs, hasProgramDateTime, mediaSequence,
        targetDurationUs, hasEndTag, segments, interstitials);
  }
}
