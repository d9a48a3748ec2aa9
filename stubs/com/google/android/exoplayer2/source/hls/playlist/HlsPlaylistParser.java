// Stand-in for the ExoPlayer 2.11 fork's engine/renderers: parses HLS master and media playlists (variants, renditions, segments, interstitials); not a player.
package com.google.android.exoplayer2.source.hls.playlist;

import android.net.Uri;
import androidx.annotation.Nullable;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylistParser implements ParsingLoadable.Parser<HlsPlaylist> {
  private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");
  private static final String INTERSTITIAL_CLASS = "com.apple.hls.interstitial";

  @Nullable private final HlsMasterPlaylist masterPlaylist;

  public HlsPlaylistParser(@Nullable HlsMasterPlaylist masterPlaylist) {
    this.masterPlaylist = masterPlaylist;
  }

  @Override
  public HlsPlaylist parse(Uri uri, InputStream inputStream) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
    List<String> lines = new ArrayList<>();
    String line;
    while ((line = reader.readLine()) != null) {
      line = line.trim();
      if (!line.isEmpty()) lines.add(line);
    }
    // A missing header throws a plain ParserException here, whereas ExoPlayer throws its subclass
    // UnrecognizedInputFormatException, which carries the URI.
    if (lines.isEmpty() || !lines.get(0).startsWith("#EXTM3U")) {
      throw new ParserException("Input does not start with the #EXTM3U header.");
    }
    for (String l : lines) {
      // A #EXT-X-STREAM-INF line anywhere in the input makes this a master playlist, whereas
      // ExoPlayer decides at the first tag that belongs to either kind.
      if (l.startsWith("#EXT-X-STREAM-INF")) return parseMaster(uri, lines);
    }
    return parseMedia(uri, lines);
  }

  private static String attr(String line, String name) {
    Matcher m = ATTRIBUTE.matcher(line.substring(line.indexOf(':') + 1));
    while (m.find()) {
      if (m.group(1).equals(name)) {
        String v = m.group(2);
        return v.startsWith("\"") ? v.substring(1, v.length() - 1) : v;
      }
    }
    return null;
  }

  private static Uri resolve(Uri base, String ref) {
    return Uri.parse(java.net.URI.create(base.toString()).resolve(ref).toString());
  }

  private static HlsMasterPlaylist parseMaster(Uri uri, List<String> lines) {
    List<HlsMasterPlaylist.Variant> variants = new ArrayList<>();
    List<HlsMasterPlaylist.Rendition> audios = new ArrayList<>();
    List<HlsMasterPlaylist.Rendition> subtitles = new ArrayList<>();
    for (int i = 0; i < lines.size(); i++) {
      String l = lines.get(i);
      if (l.startsWith("#EXT-X-STREAM-INF") && i + 1 < lines.size()) {
        String bandwidth = attr(l, "BANDWIDTH");
        String resolution = attr(l, "RESOLUTION");
        int width = Format.NO_VALUE;
        int height = Format.NO_VALUE;
        if (resolution != null && resolution.contains("x")) {
          width = Integer.parseInt(resolution.substring(0, resolution.indexOf('x')));
          height = Integer.parseInt(resolution.substring(resolution.indexOf('x') + 1));
        }
        String frameRate = attr(l, "FRAME-RATE");
        // Every variant gets the fixed MIME type video/avc whatever its CODECS attribute names,
        // whereas ExoPlayer builds a container format of the M3U8 type.
        Format format = Format.createVideoSampleFormat(Integer.toString(variants.size()), "video/avc", attr(l, "CODECS"),
            bandwidth != null ? Integer.parseInt(bandwidth) : Format.NO_VALUE, Format.NO_VALUE, width, height,
            frameRate != null ? Float.parseFloat(frameRate) : Format.NO_VALUE, null, null);
        variants.add(new HlsMasterPlaylist.Variant(resolve(uri, lines.get(++i)), format));
      } else if (l.startsWith("#EXT-X-MEDIA")) {
        String type = attr(l, "TYPE");
        String name = attr(l, "NAME");
        String ref = attr(l, "URI");
        String language = attr(l, "LANGUAGE");
        Uri url = ref != null ? resolve(uri, ref) : null;
        if ("AUDIO".equals(type)) {
          Format f = new Format(attr(l, "GROUP-ID") + ":" + name, name, 0, Format.NO_VALUE, null, null, null,
              "audio/mp4a-latm", null, null, Format.OFFSET_SAMPLE_RELATIVE, Format.NO_VALUE, Format.NO_VALUE,
              Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, language);
          audios.add(new HlsMasterPlaylist.Rendition(url, f, name));
        } else if ("SUBTITLES".equals(type)) {
          Format f = new Format(attr(l, "GROUP-ID") + ":" + name, name, 0, Format.NO_VALUE, null, null, null,
              "text/vtt", null, null, Format.OFFSET_SAMPLE_RELATIVE, Format.NO_VALUE, Format.NO_VALUE,
              Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, language);
          subtitles.add(new HlsMasterPlaylist.Rendition(url, f, name));
        }
      }
    }
    return new HlsMasterPlaylist(uri.toString(), variants, audios, subtitles);
  }

  private static HlsMediaPlaylist parseMedia(Uri uri, List<String> lines) throws ParserException {
    int playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_UNKNOWN;
    long startOffsetUs = C.TIME_UNSET;
    long targetDurationUs = C.TIME_UNSET;
    long mediaSequence = 0;
    long programDateTimeUs = C.TIME_UNSET;
    boolean hasEndTag = false;
    String keyUri = null;
    long segmentDurationUs = 0;
    long relativeStartUs = 0;
    List<HlsMediaPlaylist.Segment> segments = new ArrayList<>();
    List<String[]> dateRanges = new ArrayList<>();
    try {
      // Tags not handled below, such as #EXT-X-BYTERANGE, #EXT-X-DISCONTINUITY and #EXT-X-MAP, are
      // skipped here, whereas ExoPlayer's parser applies them to the segments.
      for (String l : lines) {
        if (l.startsWith("#EXT-X-PLAYLIST-TYPE:")) {
          String t = l.substring(21);
          playlistType = "VOD".equals(t) ? HlsMediaPlaylist.PLAYLIST_TYPE_VOD : "EVENT".equals(t) ? HlsMediaPlaylist.PLAYLIST_TYPE_EVENT : playlistType;
        } else if (l.startsWith("#EXT-X-START")) {
          startOffsetUs = (long) (Double.parseDouble(attr(l, "TIME-OFFSET")) * C.MICROS_PER_SECOND);
        } else if (l.startsWith("#EXT-X-TARGETDURATION:")) {
          targetDurationUs = Long.parseLong(l.substring(22)) * C.MICROS_PER_SECOND;
        } else if (l.startsWith("#EXT-X-MEDIA-SEQUENCE:")) {
          mediaSequence = Long.parseLong(l.substring(22));
        } else if (l.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && programDateTimeUs == C.TIME_UNSET) {
          programDateTimeUs = parseDate(l.substring(25)) * 1000 - relativeStartUs;
        } else if (l.startsWith("#EXT-X-KEY")) {
          // Any METHOD other than NONE, SAMPLE-AES included, keeps the URI as a full-segment key
          // here, whereas ExoPlayer takes that URI only for AES-128 and turns sample encryption
          // into DRM data.
          keyUri = "NONE".equals(attr(l, "METHOD")) ? null : attr(l, "URI");
        } else if (l.startsWith("#EXT-X-DATERANGE")) {
          dateRanges.add(new String[] {l, Long.toString(relativeStartUs)});
        } else if (l.startsWith("#EXTINF:")) {
          String d = l.substring(8);
          segmentDurationUs = (long) (Double.parseDouble(d.contains(",") ? d.substring(0, d.indexOf(',')) : d) * C.MICROS_PER_SECOND);
        } else if (l.equals("#EXT-X-ENDLIST")) {
          hasEndTag = true;
        } else if (!l.startsWith("#")) {
          segments.add(new HlsMediaPlaylist.Segment(resolve(uri, l).toString(), segmentDurationUs, relativeStartUs,
              keyUri != null ? resolve(uri, keyUri).toString() : null));
          relativeStartUs += segmentDurationUs;
          segmentDurationUs = 0;
        }
      }
    } catch (RuntimeException e) {
      throw new ParserException(e);
    }
    List<HlsMediaPlaylist.Interstitial> interstitials = new ArrayList<>();
    for (String[] range : dateRanges) {
      String l = range[0];
      if (!INTERSTITIAL_CLASS.equals(attr(l, "CLASS"))) continue;
      String list = attr(l, "X-ASSET-LIST") != null ? attr(l, "X-ASSET-LIST") : attr(l, "X-ASSET-URI");
      if (list == null) continue;
      long startUs = Long.parseLong(range[1]);
      String start = attr(l, "START-DATE");
      if (start != null && programDateTimeUs != C.TIME_UNSET) {
        startUs = parseDate(start) * 1000 - programDateTimeUs;
      }
      String duration = attr(l, "DURATION") != null ? attr(l, "DURATION") : attr(l, "PLANNED-DURATION");
      String resume = attr(l, "X-RESUME-OFFSET");
      interstitials.add(new HlsMediaPlaylist.Interstitial(resolve(uri, list), attr(l, "ID"), attr(l, "CUE"),
          duration != null ? (long) (Double.parseDouble(duration) * C.MICROS_PER_SECOND) : C.TIME_UNSET,
          resume != null ? (long) (Double.parseDouble(resume) * C.MICROS_PER_SECOND) : C.TIME_UNSET, startUs));
    }
    return new HlsMediaPlaylist(playlistType, uri.toString(), startOffsetUs,
        programDateTimeUs != C.TIME_UNSET ? programDateTimeUs : 0, programDateTimeUs != C.TIME_UNSET, mediaSequence,
        targetDurationUs, hasEndTag, segments, interstitials);
  }

  private static long parseDate(String value) throws ParserException {
    String v = value.replaceAll("(\\.\\d{3})\\d*", "$1").replace("Z", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
    for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}) {
      try {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(v).getTime();
      } catch (java.text.ParseException e) {
        // next pattern
      }
    }
    throw new ParserException("Bad date: " + value);
  }
}
