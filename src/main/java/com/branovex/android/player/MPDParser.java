/*
 * Turns a DASH MPD document into a DashManifest by walking a pull parser down MPD, Period,
 * AdaptationSet and Representation. Each level reads its own attributes, then loops over start
 * tags with next until its end tag. A BaseURL is resolved against the inherited base and handed
 * down, so deeper elements see the most specific URL. Representation attributes are collected as
 * strings and become Formats only once the whole adaptation set is read, because set-level
 * protection, label and template may appear after them. The constructor values cap the live update
 * period, override availability offsets, cap event durations and switch on video set merging.
 */
package com.branovex.android.player;

import android.net.Uri;
import android.util.Base64;
import android.util.Xml;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.dash.DashSegmentIndex;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.EventStream;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The SDK's DASH manifest parser. Video adaptation sets may be merged into one (mergeVideo); the
 * minimum update period of a live manifest is at least minLiveUpdateMs; a set availability time
 * offset replaces the manifest's.
 */
class MPDParser implements ParsingLoadable.Parser<DashManifest> {
    /**
     * ISO 8601 duration: group 1 is the sign, 3 years, 5 months, 7 days, 10 hours, 12 minutes, 14
     * seconds, which may be fractional.
     */
    private static final Pattern DURATION = Pattern.compile("^(-)?P(([0-9]*)Y)?(([0-9]*)M)?(([0-9]*)D)?(T(([0-9]*)H)?(([0-9]*)M)?(([0-9.]*)S)?)?$");
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    private static final UUID PLAYREADY_UUID = new UUID(0x9A04F07998404286L, 0xAB92E65BE0885F95L);

    private final boolean prescan;
    private final boolean mergeVideo;
    /**
     * Lower bound, in ms, on minimumUpdatePeriod for dynamic manifests.
     */
    private final long minLiveUpdateMs;
    /**
     * C.TIME_UNSET keeps a zero offset; any other value is converted to microseconds and given to
     * every representation.
     */
    private final long availabilityTimeOffsetOverwriteMs;
    /**
     * Cap on event durations when positive; it goes through C.usToMs, so it is read as
     * microseconds.
     */
    private final long maxCue;

    MPDParser(boolean prescan, boolean mergeVideo, long minLiveUpdateMs, long availabilityTimeOffsetOverwriteMs, long maxCue) {
        this.prescan = prescan;
        this.mergeVideo = mergeVideo;
        this.minLiveUpdateMs = minLiveUpdateMs;
        this.availabilityTimeOffsetOverwriteMs = availabilityTimeOffsetOverwriteMs;
        this.maxCue = maxCue;
    }

    /**
     * Any XmlPullParserException or runtime exception, such as a NumberFormatException from a bad
     * numeric attribute, is rethrown as ParserException, so callers handle one type.
     */
    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            xpp.setInput(inputStream, null);
            // Skips the prolog and whitespace up to the first start tag; reaching the document end
            // first means the input has no element.
            while (xpp.next() != XmlPullParser.START_TAG) {
                if (xpp.getEventType() == XmlPullParser.END_DOCUMENT) {
                    throw new ParserException("No MPD element");
                }
            }
            if (!"MPD".equals(xpp.getName())) {
                throw new ParserException("Root element is not MPD");
            }
            // The manifest URI is the first base against which relative BaseURL values are
            // resolved.
            return parseMpd(xpp, uri.toString());
        } catch (XmlPullParserException | RuntimeException e) {
            throw new ParserException(e);
        }
    }

    private DashManifest parseMpd(XmlPullParser xpp, String baseUrl) throws IOException, XmlPullParserException {
        // Absent attributes come back as C.TIME_UNSET from parseDuration and parseDate.
        boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
        long availabilityStartMs = parseDate(xpp.getAttributeValue(null, "availabilityStartTime"));
        long durationMs = parseDuration(xpp.getAttributeValue(null, "mediaPresentationDuration"));
        long minBufferMs = parseDuration(xpp.getAttributeValue(null, "minBufferTime"));
        long minUpdateMs = parseDuration(xpp.getAttributeValue(null, "minimumUpdatePeriod"));
        // Only dynamic manifests that state a period are raised: 2000 ms with a 5000 ms floor
        // becomes 5000, while 8000 stays.
        if (dynamic && minUpdateMs != C.TIME_UNSET) {
            minUpdateMs = Math.max(minUpdateMs, minLiveUpdateMs);
        }
        long timeShiftMs = parseDuration(xpp.getAttributeValue(null, "timeShiftBufferDepth"));
        long delayMs = parseDuration(xpp.getAttributeValue(null, "suggestedPresentationDelay"));
        UtcTimingElement utcTiming = null;
        String location = null;
        List<Period> periods = new ArrayList<>();
        long nextStartMs = 0;
        while (next(xpp, "MPD")) {
            String name = xpp.getName();
            if ("BaseURL".equals(name)) {
                // The base only changes for elements that follow, so a BaseURL placed after a
                // Period does not reach that Period.
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("Location".equals(name)) {
                location = xpp.nextText();
            } else if ("UTCTiming".equals(name)) {
                utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"));
            } else if ("Period".equals(name)) {
                // The duration attribute is read before parsePeriod moves the parser past the
                // element.
                String duration = xpp.getAttributeValue(null, "duration");
                Period period = parsePeriod(xpp, baseUrl, nextStartMs, periods.size());
                periods.add(period);
                // The next period's default start is this start plus its duration: start 0 with
                // PT30S gives 30000; without a duration the next default equals this start.
                nextStartMs = period.startMs + (duration != null ? parseDuration(duration) : 0);
            }
        }
        return new DashManifest(availabilityStartMs, durationMs, minBufferMs, dynamic, minUpdateMs, timeShiftMs, delayMs,
                utcTiming, location, periods);
    }

    private Period parsePeriod(XmlPullParser xpp, String baseUrl, long defaultStartMs, int index) throws IOException, XmlPullParserException {
        String id = xpp.getAttributeValue(null, "id");
        String start = xpp.getAttributeValue(null, "start");
        // An explicit start overrides the running default passed in by parseMpd.
        long startMs = start != null ? parseDuration(start) : defaultStartMs;
        List<AdaptationSet> sets = new ArrayList<>();
        List<EventStream> eventStreams = new ArrayList<>();
        while (next(xpp, "Period")) {
            String name = xpp.getName();
            if ("BaseURL".equals(name)) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("AdaptationSet".equals(name)) {
                sets.add(parseAdaptationSet(xpp, baseUrl, sets.size()));
            } else if ("EventStream".equals(name)) {
                eventStreams.add(parseEventStream(xpp));
            }
        }
        // Runs after every set of the period is parsed, so video sets anywhere in it are joined.
        if (mergeVideo) {
            sets = mergeVideoSets(sets);
        }
        // Without an id attribute the period's position in the manifest becomes its id.
        return new Period(id != null ? id : Integer.toString(index), startMs, sets, eventStreams);
    }

    /**
     * The first video set keeps its place, id and descriptors and takes the representations of
     * each later video set, which are dropped; other sets keep their order. For [video A, audio B,
     * video C] the result is [A with A's and C's representations, B].
     */
    private static List<AdaptationSet> mergeVideoSets(List<AdaptationSet> sets) {
        List<AdaptationSet> out = new ArrayList<>();
        AdaptationSet video = null;
        for (AdaptationSet set : sets) {
            if (set.type != C.TRACK_TYPE_VIDEO) {
                out.add(set);
            } else if (video == null) {
                video = set;
                out.add(set);
            } else {
                List<Representation> all = new ArrayList<>(video.representations);
                all.addAll(set.representations);
                AdaptationSet merged = new AdaptationSet(video.id, video.type, all, video.accessibilityDescriptors, video.supplementalProperties);
                // The merged set is a new object, so it replaces the old one at its index and
                // becomes the one found next time.
                out.set(out.indexOf(video), merged);
                video = merged;
            }
        }
        return out;
    }

    /**
     * Each String[] holds id, bandwidth, width, height, codecs, mimeType, frameRate, resolved base
     * URL, and a representation-level segment duration in microseconds as text.
     */
    private AdaptationSet parseAdaptationSet(XmlPullParser xpp, String baseUrl, int index) throws IOException, XmlPullParserException {
        String idAttr = xpp.getAttributeValue(null, "id");
        String contentType = xpp.getAttributeValue(null, "contentType");
        String mimeType = xpp.getAttributeValue(null, "mimeType");
        String lang = xpp.getAttributeValue(null, "lang");
        String label = null;
        String codecs = xpp.getAttributeValue(null, "codecs");
        long segmentDurationUs = C.TIME_UNSET;
        List<DrmInitData.SchemeData> drm = new ArrayList<>();
        List<Descriptor> accessibility = new ArrayList<>();
        List<Descriptor> supplemental = new ArrayList<>();
        List<String[]> reps = new ArrayList<>();
        while (next(xpp, "AdaptationSet")) {
            String name = xpp.getName();
            if ("BaseURL".equals(name)) {
                baseUrl = resolve(baseUrl, xpp.nextText());
            } else if ("ContentProtection".equals(name)) {
                DrmInitData.SchemeData scheme = parseContentProtection(xpp);
                if (scheme != null) {
                    drm.add(scheme);
                }
            } else if ("Accessibility".equals(name)) {
                accessibility.add(descriptor(xpp));
            } else if ("SupplementalProperty".equals(name)) {
                supplemental.add(descriptor(xpp));
            } else if ("Label".equals(name)) {
                label = xpp.nextText();
            } else if ("SegmentTemplate".equals(name)) {
                // Becomes the fallback for every representation without its own template duration,
                // since the fallback is read again when Formats are built.
                segmentDurationUs = templateDurationUs(xpp, segmentDurationUs);
            } else if ("Representation".equals(name)) {
                String[] r = new String[] {xpp.getAttributeValue(null, "id"), xpp.getAttributeValue(null, "bandwidth"),
                        xpp.getAttributeValue(null, "width"), xpp.getAttributeValue(null, "height"),
                        xpp.getAttributeValue(null, "codecs"), xpp.getAttributeValue(null, "mimeType"),
                        xpp.getAttributeValue(null, "frameRate"), baseUrl, null};
                while (next(xpp, "Representation")) {
                    if ("BaseURL".equals(xpp.getName())) {
                        // A representation's BaseURL resolves against the base of its set.
                        r[7] = resolve(baseUrl, xpp.nextText());
                    } else if ("SegmentTemplate".equals(xpp.getName())) {
                        // A representation template without a duration records the set-level value
                        // seen so far.
                        r[8] = Long.toString(templateDurationUs(xpp, segmentDurationUs));
                    }
                }
                reps.add(r);
            }
        }
        DrmInitData drmInitData = drm.isEmpty() ? null : new DrmInitData(drm);
        // Type comes from contentType, then the set's mimeType, then the first representation's
        // mimeType.
        int type = trackType(contentType, mimeType, reps.isEmpty() ? null : reps.get(0)[5]);
        // Zero unless an override was given; the same offset goes to every representation.
        long offsetUs = availabilityTimeOffsetOverwriteMs != C.TIME_UNSET ? C.msToUs(availabilityTimeOffsetOverwriteMs) : 0;
        List<Representation> representations = new ArrayList<>();
        for (String[] r : reps) {
            // Representation-level mimeType and codecs take precedence over the set's.
            String repMime = r[5] != null ? r[5] : mimeType;
            String repCodecs = r[4] != null ? r[4] : codecs;
            String sampleMime = sampleMimeType(type, repMime, repCodecs);
            // Missing numeric attributes become Format.NO_VALUE, while malformed ones throw and
            // are wrapped in parse.
            Format format = new Format(r[0], label, 0, r[1] != null ? Integer.parseInt(r[1]) : Format.NO_VALUE, repCodecs, null,
                    repMime, sampleMime, null, drmInitData, Format.OFFSET_SAMPLE_RELATIVE,
                    r[2] != null ? Integer.parseInt(r[2]) : Format.NO_VALUE, r[3] != null ? Integer.parseInt(r[3]) : Format.NO_VALUE,
                    r[6] != null ? parseFrameRate(r[6]) : Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE, lang);
            long durUs = r[8] != null ? Long.parseLong(r[8]) : segmentDurationUs;
            // A segment index is built only when some template gave a duration; otherwise it is
            // null.
            representations.add(new Representation(format, r[7], 0, durUs != C.TIME_UNSET ? new DashSegmentIndex(1, durUs) : null, offsetUs));
        }
        // Without an id attribute the set's position in its period is used.
        return new AdaptationSet(idAttr != null ? Integer.parseInt(idAttr) : index, type, representations, accessibility, supplemental);
    }

    /**
     * Converts duration in timescale units to microseconds: 96000 at timescale 48000 gives
     * 2,000,000; with no timescale the unit is one second.
     */
    private static long templateDurationUs(XmlPullParser xpp, long fallbackUs) {
        String duration = xpp.getAttributeValue(null, "duration");
        String timescale = xpp.getAttributeValue(null, "timescale");
        if (duration == null) {
            return fallbackUs;
        }
        long scale = timescale != null ? Long.parseLong(timescale) : 1;
        // Multiplies before dividing so short fractional durations are not truncated to zero.
        return Long.parseLong(duration) * C.MICROS_PER_SECOND / scale;
    }

    /**
     * Children are read before any early return so the parser always ends at this element's end
     * tag.
     */
    private static DrmInitData.SchemeData parseContentProtection(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String scheme = xpp.getAttributeValue(null, "schemeIdUri");
        String kid = xpp.getAttributeValue(null, "cenc:default_KID");
        byte[] pssh = null;
        while (next(xpp, "ContentProtection")) {
            // Matched by suffix because namespace processing is off, so prefixed names such as
            // cenc:pssh arrive whole.
            if (xpp.getName().endsWith("pssh")) {
                pssh = Base64.decode(xpp.nextText().trim(), Base64.DEFAULT);
            }
        }
        // A null result is dropped by parseAdaptationSet, so an unknown or missing scheme adds no
        // init data.
        if (scheme == null) {
            return null;
        }
        String s = scheme.toLowerCase();
        // Lower-casing the schemeIdUri makes the match case-insensitive.
        UUID uuid = s.contains("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed") ? WIDEVINE_UUID
                : s.contains("9a04f079-9840-4286-ab92-e65be0885f95") ? PLAYREADY_UUID : null;
        if (uuid == null) {
            return null;
        }
        DrmInitData.SchemeData data = new DrmInitData.SchemeData(uuid, "video/mp4", pssh);
        data.keyIds = kid != null ? new String[] {kid} : null;
        return data;
    }

    private EventStream parseEventStream(XmlPullParser xpp) throws IOException, XmlPullParserException {
        String scheme = xpp.getAttributeValue(null, "schemeIdUri");
        String value = xpp.getAttributeValue(null, "value");
        String ts = xpp.getAttributeValue(null, "timescale");
        long timescale = ts != null ? Long.parseLong(ts) : 1;
        List<EventMessage> events = new ArrayList<>();
        List<Long> times = new ArrayList<>();
        while (next(xpp, "EventStream")) {
            if ("Event".equals(xpp.getName())) {
                String pt = xpp.getAttributeValue(null, "presentationTime");
                String du = xpp.getAttributeValue(null, "duration");
                String id = xpp.getAttributeValue(null, "id");
                String messageData = xpp.getAttributeValue(null, "messageData");
                long ptValue = pt != null ? Long.parseLong(pt) : 0;
                // Splits whole and fractional seconds to keep the product small: 135000 at
                // timescale 90000 gives 1,000,000 + 45000 * 1,000,000 / 90000 = 1,500,000 µs.
                long timeUs = ptValue / timescale * C.MICROS_PER_SECOND + ptValue % timescale * C.MICROS_PER_SECOND / timescale;
                // Duration is turned into milliseconds: 180000 at timescale 90000 gives 2000 ms.
                long durationMs = du != null ? Long.parseLong(du) * 1000 / timescale : C.TIME_UNSET;
                if (maxCue > 0 && durationMs != C.TIME_UNSET) {
                    durationMs = Math.min(durationMs, C.usToMs(maxCue));
                }
                // nextText consumes the event body, so all attributes are read before it; a
                // messageData attribute wins over the body.
                String text = xpp.nextText();
                byte[] data = messageData != null ? messageData.getBytes() : text.trim().getBytes();
                // Without an id attribute an event takes its position in the stream.
                events.add(new EventMessage(scheme, value, durationMs, id != null ? Long.parseLong(id) : events.size(), data, timeUs));
                times.add(timeUs);
            }
        }
        long[] presentationTimesUs = new long[times.size()];
        for (int i = 0; i < presentationTimesUs.length; i++) {
            presentationTimesUs[i] = times.get(i);
        }
        return new EventStream(scheme, value, timescale, presentationTimesUs, events.toArray(new EventMessage[0]));
    }

    private static Descriptor descriptor(XmlPullParser xpp) {
        return new Descriptor(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"),
                xpp.getAttributeValue(null, "id"));
    }

    /**
     * Moves to the next child start tag of the element; false at its end tag.
     */
    private static boolean next(XmlPullParser xpp, String element) throws IOException, XmlPullParserException {
        while (true) {
            int event = xpp.next();
            // The document end also returns false, so truncated input ends every loop instead of
            // spinning.
            if (event == XmlPullParser.END_DOCUMENT || (event == XmlPullParser.END_TAG && element.equals(xpp.getName()))) {
                return false;
            }
            // Any start tag before the named end tag counts, including grandchildren, so callers
            // act only on names they know.
            if (event == XmlPullParser.START_TAG) {
                return true;
            }
        }
    }

    private static int trackType(String contentType, String mimeType, String repMimeType) {
        // With all three null the empty string falls through to C.TRACK_TYPE_UNKNOWN.
        String t = contentType != null ? contentType : mimeType != null ? mimeType : repMimeType != null ? repMimeType : "";
        if (t.startsWith("video")) {
            return C.TRACK_TYPE_VIDEO;
        } else if (t.startsWith("audio")) {
            return C.TRACK_TYPE_AUDIO;
        } else if (t.startsWith("text") || t.contains("ttml") || t.contains("vtt")) {
            return C.TRACK_TYPE_TEXT;
        } else if (t.startsWith("image")) {
            return C.TRACK_TYPE_METADATA;
        }
        return C.TRACK_TYPE_UNKNOWN;
    }

    /**
     * Picks a sample MIME from the codec prefix, defaulting to AVC, AAC-LATM or VTT; other track
     * types keep the container MIME.
     */
    private static String sampleMimeType(int type, String mimeType, String codecs) {
        String c = codecs != null ? codecs.toLowerCase() : "";
        if (type == C.TRACK_TYPE_VIDEO) {
            return c.startsWith("hev1") || c.startsWith("hvc1") ? "video/hevc" : c.startsWith("vp09") ? "video/x-vnd.on2.vp9" : "video/avc";
        } else if (type == C.TRACK_TYPE_AUDIO) {
            return c.startsWith("ec-3") ? "audio/eac3" : c.startsWith("ac-3") ? "audio/ac3" : "audio/mp4a-latm";
        } else if (type == C.TRACK_TYPE_TEXT) {
            return c.startsWith("stpp") || (mimeType != null && mimeType.contains("ttml")) ? "application/ttml+xml" : "text/vtt";
        }
        return mimeType;
    }

    /**
     * "30000/1001" gives about 29.97 and "25" gives 25; a leading slash falls back to a plain
     * parse, which throws.
     */
    private static float parseFrameRate(String value) {
        int slash = value.indexOf('/');
        return slash > 0 ? Float.parseFloat(value.substring(0, slash)) / Float.parseFloat(value.substring(slash + 1)) : Float.parseFloat(value);
    }

    private static String resolve(String base, String ref) {
        // Standard java.net.URI resolution: an absolute reference replaces the base, a relative
        // one is joined to it.
        return java.net.URI.create(base).resolve(ref.trim()).toString();
    }

    /**
     * Null gives C.TIME_UNSET; a value that is not an ISO duration is read as plain seconds, so
     * "2.5" gives 2500 ms.
     */
    static long parseDuration(String value) {
        if (value == null) {
            return C.TIME_UNSET;
        }
        Matcher m = DURATION.matcher(value);
        if (!m.matches()) {
            return (long) (Double.parseDouble(value) * 1000);
        }
        double seconds = 0;
        // Each present group is multiplied by its fixed seconds factor and summed: "PT1M30.5S"
        // gives 60 + 30.5 = 90.5 s.
        if (m.group(3) != null && !m.group(3).isEmpty()) seconds += Double.parseDouble(m.group(3)) * 31556908;
        if (m.group(5) != null && !m.group(5).isEmpty()) seconds += Double.parseDouble(m.group(5)) * 2629739;
        if (m.group(7) != null && !m.group(7).isEmpty()) seconds += Double.parseDouble(m.group(7)) * 86400;
        if (m.group(10) != null && !m.group(10).isEmpty()) seconds += Double.parseDouble(m.group(10)) * 3600;
        if (m.group(12) != null && !m.group(12).isEmpty()) seconds += Double.parseDouble(m.group(12)) * 60;
        if (m.group(14) != null && !m.group(14).isEmpty()) seconds += Double.parseDouble(m.group(14));
        long ms = (long) (seconds * 1000);
        // Group 1 holds a leading minus, which negates the result.
        return m.group(1) != null ? -ms : ms;
    }

    private static long parseDate(String value) throws ParserException {
        if (value == null) {
            return C.TIME_UNSET;
        }
        // Normalizes for SimpleDateFormat: fractional seconds are cut to three digits, Z becomes
        // +0000 and a colon in the zone offset is removed, so ".123456Z" becomes ".123+0000" and
        // "+01:00" becomes "+0100".
        String v = value.replaceAll("(\\.\\d{3})\\d*", "$1").replace("Z", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Tried in order; a timestamp without a zone matches only the last pattern and is read as
        // UTC.
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(v).getTime();
            } catch (java.text.ParseException e) {
                // next pattern
            }
        }
        // Thrown only when none of the patterns parse the value.
        throw new ParserException("Bad date: " + value);
    }
}
