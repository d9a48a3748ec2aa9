/*
 * Keeps the player's current ExoPlayer Timeline next to a converted copy in the models Timeline
 * type, and answers ExoPlayer's default start position question by asking an
 * InitialPositionProvider delegate. updateTimeline rebuilds the converted copy only when a
 * timeline arrives that is not equal to the stored one, so both fields describe the same timeline.
 * toPrestoTimeline copies every window, then walks every period. For a period whose window carries
 * a DashManifest, it turns the adaptation sets into video, audio and subtitle tracks, descriptors
 * and event streams. getDefaultPosition converts the timeline it is handed on its own, so it does
 * not depend on the cached copy.
 */
package com.branovex.android.player;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.EventStream;
import com.branovex.android.player.models.MutableVideoTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultPositionProvider;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.source.MediaSourceFactory;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.Representation;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles Timeline <-> ExoTimeline translations
 */
class TimelineManager implements DefaultPositionProvider {

    private final ConfigProvider configProvider;

    // Current presto timeline
    com.branovex.android.player.models.Timeline prestoTimeline;

    // Current exo timeline
    Timeline exoTimeline;

    // Scratch instance
    final Timeline.Window scratchWindow = new Timeline.Window();

    // Our delegate used to decide where to start
    InitialPositionProvider delegate;

    private Long providedInitialPosition;

    TimelineManager(InitialPositionProvider delegate, ConfigProvider configProvider) {
        this.configProvider = configProvider;
        // reset runs before the delegate is stored, so both timeline fields hold their EMPTY
        // constants from construction on rather than null.
        reset();
        setPositionProviderDelegate(delegate);
    }

    /**
     * Reset
     */
    void reset() {
        providedInitialPosition = null;
        // Passing null makes updateTimeline install the EMPTY sentinels, so the next real timeline
        // always differs from the stored one and gets converted.
        updateTimeline(null);

    }

    InitialPositionProvider getProvider() {
        return this.delegate;
    }

    void setPositionProviderDelegate(InitialPositionProvider provider) {
        this.delegate = provider;
    }

    /**
     * The manager registers itself with the factory only when a delegate is already set. With no
     * delegate the factory keeps its own default-position behaviour, so
     * setPositionProviderDelegate must be called first for this to have any effect.
     */
    void setInitialPositionProvider(MediaSourceFactory mediaSourceFactory) {
        if (getProvider() != null) {
            mediaSourceFactory.setInitialPositionProvider(TimelineManager.this);
        }
    }

    /**
     * A null timeline here resets both fields to empty, just as reset does.
     */
    void onExoTimelineChanged(Timeline timeline) {
        // Save the exo timeline
        updateTimeline(timeline);
    }

    /**
     * Updated the presto timeline based on the giving exo timeline
     */
    void updateTimeline(Timeline timeline) {
        if (timeline == null) {
            this.exoTimeline = Timeline.EMPTY;
            this.prestoTimeline = com.branovex.android.player.models.Timeline.EMPTY;
        } else if (!timeline.equals(exoTimeline)) {
            // Conversion runs before exoTimeline is replaced. If toPrestoTimeline throws, the old
            // exo timeline is kept and the next call with the same timeline tries again.
            this.prestoTimeline = toPrestoTimeline(timeline);
            this.exoTimeline = timeline;
        }
    }

    /**
     * The ultimate presto type timeline.
     */
    com.branovex.android.player.models.Timeline getPrestoTimeline() {
        return prestoTimeline;
    }

    /************************************************************
     * DefaultPositionProvider methods (delegate to our internal
     * delegate)
     ***********************************************************/

    @Override
    public long getDefaultPosition(Timeline timeline) {
        // With no delegate C.TIME_UNSET is returned, meaning no start position is chosen here.
        if (delegate == null) {
            return C.TIME_UNSET;
        }
        // The timeline passed in is converted afresh, so the answer matches it even when it
        // differs from the cached prestoTimeline.
        long initialPositionUs = delegate.getInitialPositionUs(toPrestoTimeline(timeline));
        return fromPrestoInitialPosition(initialPositionUs);
    }

    @Override
    public boolean snapToSegmentStart() {
        // With no delegate the interface's own default implementation decides.
        if (delegate == null) {
            return DefaultPositionProvider.super.snapToSegmentStart();
        }
        return delegate.snapToSegmentStart();
    }

    /**
     * @param timeline to convert. Only dash are supported.
     * @return the converted timeline
     */
    static com.branovex.android.player.models.Timeline toPrestoTimeline(Timeline timeline) {
        // Null and empty timelines both map to the shared EMPTY instance.
        if (timeline == null || timeline.isEmpty()) {
            return com.branovex.android.player.models.Timeline.EMPTY;
        }
        // These window and period objects are reused on every iteration; getWindow and getPeriod
        // overwrite their fields, so values are copied into the builders before the next call.
        Timeline.Window window = new Timeline.Window();
        Timeline.Period exoPeriod = new Timeline.Period();
        com.branovex.android.player.models.Timeline.Builder builder = new com.branovex.android.player.models.Timeline.Builder();
        // Every window is copied with only its duration, dynamic flag and position in its first
        // period.
        for (int i = 0; i < timeline.getWindowCount(); i++) {
            timeline.getWindow(i, window);
            builder.addWindow(new com.branovex.android.player.models.Timeline.Window.Builder()
                    .durationUs(window.durationUs)
                    .dynamic(window.isDynamic)
                    .positionInFirstPeriodUs(window.positionInFirstPeriodUs)
                    .get());
        }

        long firstPeriodPosition = C.TIME_UNSET;

        for (int i = 0; i < timeline.getPeriodCount(); i++) {
            // The true argument asks ExoPlayer to fill in the period id, which periodBuilder.id
            // reads below.
            timeline.getPeriod(i, exoPeriod, true);
            com.branovex.android.player.models.Timeline.Period.Builder periodBuilder = new com.branovex.android.player.models.Timeline.Period.Builder();
            // Loads the window that owns this period, so its manifest and firstPeriodIndex are
            // available.
            timeline.getWindow(exoPeriod.windowIndex, window);
            // Only DASH manifests yield tracks, descriptors and event streams. Other periods still
            // get an id, window index and duration below, but no tracks.
            if (window.manifest instanceof DashManifest) {
                DashManifest manifest = (DashManifest) window.manifest;
                // For example, if the window's firstPeriodIndex is 2, timeline period 3 reads
                // manifest period 1.
                int periodInManifestIndex = i - window.firstPeriodIndex; // first presentation period can be > 0. Period manifest is relative to it
                Period p = manifest.getPeriod(periodInManifestIndex);
                if (firstPeriodPosition == C.TIME_UNSET) {
                    firstPeriodPosition = exoPeriod.getPositionInWindowUs();
                }
                periodBuilder.positionInWindowUs(exoPeriod.getPositionInWindowUs());
                List<VideoTrack> videoTracks = new ArrayList<>();
                List<AudioTrack> audioTracks = new ArrayList<>();
                List<SubtitleTrack> subtitleTracks = new ArrayList<>();
                // Adaptation sets of other types are skipped. The set index k is stored on each
                // track as its group index so a selection can be mapped back to ExoPlayer's track
                // groups.
                for (int k = 0, ksize = p.adaptationSets.size(); k < ksize; k++) {
                    AdaptationSet adaptationSet = p.adaptationSets.get(k);
                    switch (adaptationSet.type) {
                        // One MutableVideoTrack is built per video adaptation set, and each
                        // representation becomes one quality with its group index k and track
                        // index l.
                        case C.TRACK_TYPE_VIDEO:
                            // duration specific to this video track
                            MutableVideoTrack videoTrack = new MutableVideoTrack(manifest.getPeriodDurationUs(periodInManifestIndex));
                            videoTrack.setOriginalGroupIndex(k);
                            for (int l = 0, lsize = adaptationSet.representations.size(); l < lsize; l++) {
                                Representation r = adaptationSet.representations.get(l);
                                VideoTrackQuality videoTrackQuality = new VideoTrackQuality(r.format);
                                videoTrackQuality.setOriginalGroupIndex(k);
                                videoTrackQuality.setOriginalTrackIndex(l);
                                videoTrack.addQuality(videoTrackQuality);
                            }
                            videoTracks.add(videoTrack);
                            break;
                        // Audio gets one track per representation, not per set. For example, an
                        // audio set at index 1 with three representations gives three AudioTracks
                        // with group index 1 and track indices 0, 1 and 2.
                        case C.TRACK_TYPE_AUDIO:
                            for (int l = 0, lsize = adaptationSet.representations.size(); l < lsize; l++) {
                                Representation r = adaptationSet.representations.get(l);
                                AudioTrack audioTrack = new AudioTrack(manifest.getPeriodDurationUs(periodInManifestIndex), r.format);
                                audioTrack.setOriginalGroupIndex(k);
                                audioTrack.setOriginalTrackIndex(l); // keep selectedFormat 1-1 mapping
                                audioTracks.add(audioTrack);
                            }
                            break;
                        // Text follows the same one-track-per-representation rule as audio.
                        case C.TRACK_TYPE_TEXT:
                            for (int l = 0, lsize = adaptationSet.representations.size(); l < lsize; l++) {
                                Representation r = adaptationSet.representations.get(l);
                                SubtitleTrack subtitleTrack = new SubtitleTrack(r.format);
                                subtitleTrack.setOriginalGroupIndex(k);
                                subtitleTrack.setOriginalTrackIndex(l); // keep selectedFormat 1-1 mapping
                                subtitleTracks.add(subtitleTrack);
                            }
                            break;
                    }
                }

                // Descriptors are set on the finished lists before their tracks are handed to the
                // period builder.
                ExtendedTrackSelector.setTrackDescriptors(p, videoTracks);
                ExtendedTrackSelector.setTrackDescriptors(p, audioTracks);
                ExtendedTrackSelector.setTrackDescriptors(p, subtitleTracks);

                // Tracks are added audio first, then video, then subtitles. Within each kind the
                // order is adaptation set order, then representation order.
                for (com.branovex.android.player.models.AudioTrack audioTrack : audioTracks) {
                    periodBuilder.addAudioTrack(audioTrack);
                }

                for (com.branovex.android.player.models.VideoTrack videoTrack : videoTracks) {
                    periodBuilder.addVideoTrack(videoTrack);
                }

                for (com.branovex.android.player.models.SubtitleTrack subtitleTrack : subtitleTracks) {
                    periodBuilder.addSubtitleTrack(subtitleTrack);
                }
                periodBuilder.addDescriptors(ExtendedTrackSelector.getPeriodDescriptors(p));
                periodBuilder.addEventStreams(getEventStreams(p));
            }
            // Every period, DASH or not, is added with id, window index and duration, so the
            // result has as many periods as the exo timeline.
            builder.addPeriod(periodBuilder.id(exoPeriod.id)
                    .windowIndex(exoPeriod.windowIndex)
                    .durationUs(exoPeriod.durationUs)
                    .get());
        }
        return builder.get();
    }

    /**
     * Builds one models EventStream per DASH event stream in p, in the same order. Each one
     * carries the scheme, value, timescale, presentation times and every event message's duration,
     * id, scheme, value and data. A period with no event streams gives an empty list.
     */
    private static List<EventStream> getEventStreams(Period p) {
        List<EventStream> result = new ArrayList<>(p.eventStreams.size());
        for (com.google.android.exoplayer2.source.dash.manifest.EventStream sdkStream : p.eventStreams) {
            EventStream.Builder builder = new EventStream.Builder(sdkStream.schemeIdUri, sdkStream.value);
            builder.timescale(sdkStream.timescale);
            // The long[] of presentation times is boxed into a List<Long> one element at a time,
            // because the builder takes a list.
            List<Long> presentationTimesUs = new ArrayList<>(sdkStream.presentationTimesUs.length);
            for (int i = 0; i < sdkStream.presentationTimesUs.length; i++) {
                presentationTimesUs.add(sdkStream.presentationTimesUs[i]);
            }
            builder.addPresentationTimesUs(presentationTimesUs);
            List<com.branovex.android.player.models.EventMessage> branovexEventMessages = new ArrayList<>(sdkStream.events.length);
            for (EventMessage sdkMessage : sdkStream.events) {
                com.branovex.android.player.models.EventMessage.Builder msgBuilder = new com.branovex.android.player.models.EventMessage.Builder();
                msgBuilder.durationMs(sdkMessage.durationMs);
                msgBuilder.id(sdkMessage.id);
                msgBuilder.schemeIdUri(sdkMessage.schemeIdUri);
                msgBuilder.value(sdkMessage.value);
                msgBuilder.messageData(sdkMessage.messageData);
                branovexEventMessages.add(msgBuilder.get());
            }
            builder.addEvents(branovexEventMessages);
            result.add(builder.get());
        }
        return result;
    }

    /**
     * @param value the value to convert, may be {@link C#TIME_UNSET}
     * @return a sdk compatible initial position represented by value which specifies the same start position
     */
    static long fromPrestoInitialPosition(long value) {
        return value == C.TIME_UNSET ? C.TIME_UNSET : value;
    }

    /**
     * Provides the current player config
     */
    public interface ConfigProvider {
        PlayerConfig getCurrentConfig();
    }
}
