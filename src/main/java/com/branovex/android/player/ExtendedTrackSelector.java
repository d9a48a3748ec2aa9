/*
 * Turns each period's track groups into a PlayerModel and a TrackSelectorResult. For every group
 * it finds the first renderer of the group's track type and keeps only the formats that renderer
 * fully handles and that pass the HD, size, viewport and trick-play checks. It wraps these as
 * video qualities, audio tracks or subtitle tracks, and then the registered PlayerModelFilters
 * run. Audio and text become fixed selections and video becomes a factory-made selection. The
 * ModelSelection travels as the result's info until onSelectionActivated hands it to the listener.
 * Settings are plain fields, and only the setters that call invalidate force a fresh selection.
 */
package com.branovex.android.player;

import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.MutableVideoTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.AdaptationSet;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import android.view.Surface;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The SDK's track selector. From the track groups of a period it builds the player model (video
 * tracks with their qualities, audio and subtitle tracks) keeping the formats a renderer supports
 * and the video filters allow, then chooses one video, audio and subtitle track: the override set
 * by the app, else the index override or download preselection, else the preferred language, else
 * the first. The video quality is chosen by {@link VideoTrackSelection}.
 */
public class ExtendedTrackSelector extends TrackSelector implements DrmEventListener, VideoRendererListener {

    /**
     * What a selection chose, handed to the controller when it becomes active.
     */
    public static class ModelSelection {
        public final boolean isAd;
        public final PlayerModel playerModel;
        public final VideoTrack selectedVideoTrack;
        public final AudioTrack selectedAudioTrack;
        public final SubtitleTrack selectedSubtitleTrack;
        /**
         * The uid of the period this selection was made for.
         */
        public final Object uid;

        ModelSelection(boolean isAd, PlayerModel playerModel, VideoTrack video, AudioTrack audio, SubtitleTrack subtitle, Object uid) {
            this.isAd = isAd;
            this.playerModel = playerModel;
            this.selectedVideoTrack = video;
            this.selectedAudioTrack = audio;
            this.selectedSubtitleTrack = subtitle;
            this.uid = uid;
        }
    }

    public interface PlayerInfoProvider {
        int getCurrentPeriodIndexInCurrentWindow();

        /**
         * Queried once for each accepted video quality during every selection, so key status
         * changes appear only after the next selection.
         */
        KeyStatus getDrmKeyStatus(VideoTrackQuality track, Format format);
    }

    public interface EventListener {
        void onTrackSelectionActivated(ModelSelection selection);

        void onTrackSelection(ModelSelection selection);

        void onVideoKeyStatusChanged(List<VideoTrackQuality> tracks);

        /**
         * reason is the renderer's format support value for the last rejected format, masked with
         * FORMAT_SUPPORT_MASK.
         */
        void onUnsupportedContent(int trackType, int reason);

        void onNoRendererFound(int trackType);

        void onTunnelingError(com.branovex.android.player.exceptions.TunnelingException exception);

        void onVideoBlocklistError(com.branovex.android.player.exceptions.BlocklistException exception);
    }

    /**
     * The height in pixels from which a format counts as HD; with HD disabled, heights of 720 and
     * above are dropped.
     */
    private static final int HD_HEIGHT = 720;

    private final VideoTrackSelection.Factory videoSelectionFactory;
    private final PlayerInfoProvider playerInfoProvider;
    private final EventListener eventListener;
    /**
     * Applied in insertion order after all groups are read, on every selection.
     */
    private final List<PlayerModelFilter> playerModelFilters = new ArrayList<>();

    private VideoTrack videoTrackOverride;
    private AudioTrack audioTrackOverride;
    private SubtitleTrack subtitleTrackOverride;
    /**
     * Separates "no subtitle override" (false) from "override to no subtitles" (true with a null
     * track).
     */
    private boolean subtitleOverrideSet;
    private TrackIndexOverride audioTrackIndexOverride;
    private TrackIndexOverride subtitleTrackIndexOverride;
    /**
     * A negative value means unset, because chooseVideo uses only values of 0 or more.
     */
    private int initialVideoTrackGroupIndex = -2;
    private String preferredAudioLanguage;
    private String preferredSubtitleLanguage;
    /**
     * Holds group indices, which are compared with each video track's original group index.
     */
    private int[] preselectedVideoQualities;
    private List<TrackIndexOverride> preselectedAudio;
    private List<TrackIndexOverride> preselectedSubtitle;
    private List<SubtitleTrack> preselectedSideloadedTracks = Collections.emptyList();
    private List<Integer> disabledRendererIndices = Collections.emptyList();
    private VideoFilterConfiguration videoFilter;
    private VideoFilterConfiguration adsVideoFilter;
    /**
     * Reflects the period currently being selected; videoAllowed reads it to pick the ad filter.
     */
    private boolean selectingAdPeriod;
    private TrickplayConfiguration trickplayConfiguration;
    private boolean videoHdEnabled = true;
    private int videoCodecFilter;
    /**
     * Width at index 0 and height at index 1, used in the viewport check.
     */
    private int[] displaySize;
    private Format downstreamVideoFormat;
    private Format inputVideoFormat;

    public ExtendedTrackSelector(VideoTrackSelection.Factory videoSelectionFactory, PlayerInfoProvider playerInfoProvider,
                                 EventListener eventListener, PlayerConfig playerConfig) {
        this.videoSelectionFactory = videoSelectionFactory;
        this.playerInfoProvider = playerInfoProvider;
        this.eventListener = eventListener;
        // The language preferences start from the player config, and the setters can replace them
        // later.
        this.preferredAudioLanguage = playerConfig.preferredAudioLanguage;
        this.preferredSubtitleLanguage = playerConfig.preferredTextLanguage;
    }

    // Selection.

    @Override
    public TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroups,
                                            MediaSource.MediaPeriodId periodId, Timeline timeline) throws ExoPlaybackException {
        PlayerModel model = new PlayerModel();
        // Set before any format is checked, because videoAllowed depends on it.
        selectingAdPeriod = periodId.isAd();
        long periodDurationUs = periodDurationUs(timeline, periodId);
        for (int g = 0; g < trackGroups.length; g++) {
            TrackGroup group = trackGroups.get(g);
            int type = trackType(group.getFormat(0));
            // Only the first renderer of a type is used, both here and when the selections are
            // built below.
            int renderer = rendererFor(rendererCapabilities, type);
            if (renderer == -1) {
                // Groups with no renderer are skipped, and the listener is told about them only
                // for types other than unknown and metadata.
                if (type != C.TRACK_TYPE_UNKNOWN && type != C.TRACK_TYPE_METADATA) {
                    eventListener.onNoRendererFound(type);
                }
                continue;
            }
            // One video track is made per group, and its qualities are the group's accepted
            // formats.
            MutableVideoTrack videoTrack = type == C.TRACK_TYPE_VIDEO ? new MutableVideoTrack(periodDurationUs) : null;
            int unsupportedReason = -1;
            for (int t = 0; t < group.length; t++) {
                Format format = group.getFormat(t);
                // Any format short of FORMAT_HANDLED, partly supported ones included, is skipped,
                // and the last such support value becomes the group's reason.
                int support = rendererCapabilities[renderer].supportsFormat(format) & RendererCapabilities.FORMAT_SUPPORT_MASK;
                if (support != RendererCapabilities.FORMAT_HANDLED) {
                    unsupportedReason = support;
                    continue;
                }
                Track track;
                if (type == C.TRACK_TYPE_VIDEO) {
                    if (!videoAllowed(format)) {
                        continue;
                    }
                    VideoTrackQuality quality = new VideoTrackQuality(format);
                    // The key status is read for each quality at selection time, which is why the
                    // DRM key events call invalidate.
                    quality.setDrmKeyStatus(playerInfoProvider.getDrmKeyStatus(quality, format));
                    videoTrack.addQuality(quality);
                    track = quality;
                } else if (type == C.TRACK_TYPE_AUDIO) {
                    // Audio formats also need a codec string that PlayerController accepts.
                    if (!PlayerController.isSupportedAudioCodec(format.codecs)) {
                        continue;
                    }
                    track = new AudioTrack(periodDurationUs, format);
                    model.addAudioTrack((AudioTrack) track);
                } else if (type == C.TRACK_TYPE_TEXT) {
                    track = new SubtitleTrack(format);
                    ((SubtitleTrack) track).setSideloaded(isSideloaded(format));
                    model.addSubtitleTrack((SubtitleTrack) track);
                } else {
                    continue;
                }
                // The group and track indices are stored so each selection can point back into
                // trackGroups; the track index here is the same as the original index.
                track.setOriginalGroupIndex(g);
                track.setOriginalTrackIndex(t);
                track.setTrackIndex(t);
            }
            if (videoTrack != null) {
                videoTrack.setOriginalGroupIndex(g);
                // A video group whose formats were all rejected adds no track.
                if (!videoTrack.getQualities().isEmpty()) {
                    model.addVideoTrack(videoTrack);
                }
            }
            // Reported only when the model holds no track of this type yet, from this group or
            // earlier ones. Formats rejected by the HD, size, trick-play or codec checks do not
            // set a reason.
            if (unsupportedReason != -1 && group.length > 0 && nothingOfType(model, type)) {
                eventListener.onUnsupportedContent(type, unsupportedReason);
            }
        }
        // Filters can change the model before any track is chosen.
        for (PlayerModelFilter filter : playerModelFilters) {
            filter.filter(model);
        }

        VideoTrack video = chooseVideo(model);
        AudioTrack audio = chooseAudio(model);
        SubtitleTrack subtitle = chooseSubtitle(model);
        // The same ModelSelection goes to the listener now and comes back through
        // onSelectionActivated once the player uses this result.
        ModelSelection selection = new ModelSelection(periodId.isAd(), model, video, audio, subtitle, periodId.periodUid);
        eventListener.onTrackSelection(selection);

        TrackSelection[] selections = new TrackSelection[rendererCapabilities.length];
        RendererConfiguration[] configurations = new RendererConfiguration[rendererCapabilities.length];
        for (int r = 0; r < rendererCapabilities.length; r++) {
            // A disabled renderer keeps a null configuration and a null selection, which the
            // player treats as turned off.
            if (disabledRendererIndices.contains(r)) {
                continue;
            }
            configurations[r] = RendererConfiguration.DEFAULT;
            int type = rendererCapabilities[r].getTrackType();
            // A video selection is made only for the first video renderer and only when a video
            // track was chosen.
            if (type == C.TRACK_TYPE_VIDEO && video != null && rendererFor(rendererCapabilities, type) == r) {
                List<VideoTrackQuality> qualities = video.getQualities();
                int[] tracks = new int[qualities.size()];
                // Every quality of the chosen track is listed by its original index; for example,
                // qualities at indices 0, 2 and 3 give [0, 2, 3]. The selection the factory
                // creates then chooses among them.
                for (int i = 0; i < tracks.length; i++) {
                    tracks[i] = qualities.get(i).getOriginalTrackIndex();
                }
                selections[r] = videoSelectionFactory.createTrackSelections(new TrackSelection.Definition[] {
                        new TrackSelection.Definition(trackGroups.get(video.getOriginalGroupIndex()), tracks)}, getBandwidthMeter())[0];
            } else if (type == C.TRACK_TYPE_AUDIO && audio != null && rendererFor(rendererCapabilities, type) == r) {
                // Audio and subtitles each get one fixed track.
                selections[r] = new FixedTrackSelection(trackGroups.get(audio.getOriginalGroupIndex()), audio.getOriginalTrackIndex());
            } else if (type == C.TRACK_TYPE_TEXT && subtitle != null && rendererFor(rendererCapabilities, type) == r) {
                selections[r] = new FixedTrackSelection(trackGroups.get(subtitle.getOriginalGroupIndex()), subtitle.getOriginalTrackIndex());
            }
        }
        // The ModelSelection is stored as the result's info object.
        return new TrackSelectorResult(configurations, selections, selection);
    }

    @Override
    public void onSelectionActivated(Object info) {
        // Only info objects produced by selectTracks are forwarded.
        if (info instanceof ModelSelection) {
            eventListener.onTrackSelectionActivated((ModelSelection) info);
        }
    }

    private static long periodDurationUs(Timeline timeline, MediaSource.MediaPeriodId periodId) {
        int index = timeline.getIndexOfPeriod(periodId.periodUid);
        // A period missing from the timeline gives C.TIME_UNSET as its duration.
        return index == C.INDEX_UNSET ? C.TIME_UNSET : timeline.getPeriod(index, new Timeline.Period()).durationUs;
    }

    private static int trackType(Format format) {
        // A provider set on PlayerSDK takes precedence over the default lookup, which tries the
        // sample MIME type and then the container MIME type.
        return PlayerSDK.TRACK_TYPE_PROVIDER != null ? PlayerSDK.TRACK_TYPE_PROVIDER.getTrackType(format)
                : new DefaultTrackTypeProvider().getTrackType(format);
    }

    private static int rendererFor(RendererCapabilities[] caps, int type) {
        for (int r = 0; r < caps.length; r++) {
            if (caps[r].getTrackType() == type) {
                return r;
            }
        }
        return -1;
    }

    private static boolean nothingOfType(PlayerModel model, int type) {
        switch (type) {
            case C.TRACK_TYPE_VIDEO:
                return model.getVideoTracks().isEmpty();
            case C.TRACK_TYPE_AUDIO:
                return model.getAudioTracks().isEmpty();
            case C.TRACK_TYPE_TEXT:
                return model.getSubtitleTracks().isEmpty();
            default:
                // Other types never count as empty, so they never trigger an unsupported-content
                // report.
                return false;
        }
    }

    private boolean isSideloaded(Format format) {
        if (format.metadata != null) {
            for (int i = 0; i < format.metadata.length(); i++) {
                // A track counts as sideloaded when any of its metadata entries is a
                // TextTrackMetadata.
                if (format.metadata.get(i) instanceof TextTrackMetadata) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean videoAllowed(Format format) {
        // A format with unknown height passes the HD check. Example: with HD disabled, 1280x720 is
        // rejected and 1024x576 is kept.
        if (!videoHdEnabled && format.height != Format.NO_VALUE && format.height >= HD_HEIGHT) {
            return false;
        }
        // During ad periods the ad filter is used when one is set, otherwise the main filter; a
        // null filter skips the size checks.
        for (VideoFilterConfiguration filter : new VideoFilterConfiguration[] {selectingAdPeriod && adsVideoFilter != null ? adsVideoFilter : videoFilter}) {
            if (filter == null) {
                continue;
            }
            // Each dimension is checked only when it is known, so a format with unknown width and
            // height passes.
            if ((format.width != Format.NO_VALUE && format.width > filter.maxWidth)
                    || (format.height != Format.NO_VALUE && format.height > filter.maxHeight)) {
                return false;
            }
            // A format is rejected only when both its width and height exceed the display. With a
            // 1920x1080 display, 3840x2160 is dropped but 2560x1080 is kept.
            if (filter.viewportFilter && displaySize != null && format.width != Format.NO_VALUE
                    && format.width > displaySize[0] && format.height > displaySize[1]) {
                return false;
            }
        }
        // Trick-play formats are dropped unless a trickplay configuration is set.
        return trickplayConfiguration != null || !isTrickPlay(format);
    }

    private static boolean isTrickPlay(Format format) {
        // A known frame rate under 2 fps, such as 1, marks a trick-play format.
        return format.frameRate != Format.NO_VALUE && format.frameRate < 2;
    }

    private VideoTrack chooseVideo(PlayerModel model) {
        List<VideoTrack> tracks = model.getVideoTracks();
        // The override matches by group index only, so it still applies when the qualities inside
        // the group change.
        if (videoTrackOverride != null) {
            for (VideoTrack t : tracks) {
                if (t.getOriginalGroupIndex() == videoTrackOverride.getOriginalGroupIndex()) {
                    return t;
                }
            }
        }
        if (preselectedVideoQualities != null) {
            for (VideoTrack t : tracks) {
                for (int group : preselectedVideoQualities) {
                    if (t.getOriginalGroupIndex() == group) {
                        return t;
                    }
                }
            }
        }
        // An override or preselection that matches nothing falls through to the next rule.
        if (initialVideoTrackGroupIndex >= 0) {
            for (VideoTrack t : tracks) {
                if (t.getOriginalGroupIndex() == initialVideoTrackGroupIndex) {
                    return t;
                }
            }
        }
        // Returns null only when the model has no video tracks.
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    private AudioTrack chooseAudio(PlayerModel model) {
        List<AudioTrack> tracks = model.getAudioTracks();
        // An audio override must match both the group index and the track index.
        if (audioTrackOverride != null) {
            for (AudioTrack t : tracks) {
                if (t.getOriginalGroupIndex() == audioTrackOverride.getOriginalGroupIndex()
                        && t.getOriginalTrackIndex() == audioTrackOverride.getOriginalTrackIndex()) {
                    return t;
                }
            }
        }
        List<TrackIndexOverride> indices = new ArrayList<>();
        if (audioTrackIndexOverride != null) {
            indices.add(audioTrackIndexOverride);
        }
        if (preselectedAudio != null) {
            indices.addAll(preselectedAudio);
        }
        // The index override is tried before the preselected entries. A negative trackIndex
        // matches the first track of that group.
        for (TrackIndexOverride o : indices) {
            for (AudioTrack t : tracks) {
                if (t.getOriginalGroupIndex() == o.groupIndex && (o.trackIndex < 0 || t.getOriginalTrackIndex() == o.trackIndex)) {
                    return t;
                }
            }
        }
        for (AudioTrack t : tracks) {
            if (sameLanguage(t.getLanguage(), preferredAudioLanguage)) {
                return t;
            }
        }
        // After the language rule comes the first track; the result is null only when there are no
        // audio tracks.
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    private SubtitleTrack chooseSubtitle(PlayerModel model) {
        List<SubtitleTrack> tracks = model.getSubtitleTracks();
        // An explicit override beats every other rule, and a null override turns subtitles off.
        if (subtitleOverrideSet) {
            if (subtitleTrackOverride == null) {
                return null;
            }
            for (SubtitleTrack t : tracks) {
                // Matched by equality or by the same group and track index; when nothing matches,
                // the lower-priority rules apply.
                if (t.equals(subtitleTrackOverride) || (t.getOriginalGroupIndex() == subtitleTrackOverride.getOriginalGroupIndex()
                        && t.getOriginalTrackIndex() == subtitleTrackOverride.getOriginalTrackIndex())) {
                    return t;
                }
            }
        }
        List<TrackIndexOverride> indices = new ArrayList<>();
        if (subtitleTrackIndexOverride != null) {
            indices.add(subtitleTrackIndexOverride);
        }
        if (preselectedSubtitle != null) {
            indices.addAll(preselectedSubtitle);
        }
        for (TrackIndexOverride o : indices) {
            for (SubtitleTrack t : tracks) {
                if (t.getOriginalGroupIndex() == o.groupIndex && (o.trackIndex < 0 || t.getOriginalTrackIndex() == o.trackIndex)) {
                    return t;
                }
            }
        }
        // Preselected sideloaded tracks are matched by language, and only against sideloaded
        // tracks, in preselection order.
        for (SubtitleTrack sideloaded : preselectedSideloadedTracks) {
            for (SubtitleTrack t : tracks) {
                if (t.isSideloaded() && sameLanguage(t.getLanguage(), sideloaded.getLanguage())) {
                    return t;
                }
            }
        }
        if (preferredSubtitleLanguage != null) {
            for (SubtitleTrack t : tracks) {
                if (sameLanguage(t.getLanguage(), preferredSubtitleLanguage)) {
                    return t;
                }
            }
        }
        // Unlike audio, subtitles stay off when no rule matches.
        return null;
    }

    private static boolean sameLanguage(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String x = a.toLowerCase(Locale.US);
        String y = b.toLowerCase(Locale.US);
        // The comparison ignores case, and a language also matches its regional forms in both
        // directions. For example, "en" matches "EN-us" but not "eng".
        return x.equals(y) || x.startsWith(y + "-") || y.startsWith(x + "-");
    }

    // Settings; each one makes the player select again.

    public void refresh() {
        // Forces a new selection without changing any setting.
        invalidate();
    }

    public void setVideoTrackOverride(VideoTrack track) {
        videoTrackOverride = track;
        invalidate();
    }

    public void setAudioTrackOverride(AudioTrack track) {
        audioTrackOverride = track;
        invalidate();
    }

    public void setSubtitleTrackOverride(SubtitleTrack track) {
        subtitleTrackOverride = track;
        // The flag is set for null too, so null here means "no subtitles" rather than "no
        // override".
        subtitleOverrideSet = true;
        invalidate();
    }

    public void setAudioTrackIndexOverride(TrackIndexOverride override) {
        // Index overrides, the initial group, languages, preselections, codec filter and display
        // size do not invalidate; they apply from the next selection.
        audioTrackIndexOverride = override;
    }

    public void setSubtitleTrackIndexOverride(TrackIndexOverride override) {
        subtitleTrackIndexOverride = override;
    }

    public void setInitialVideoTrackGroupIndex(int index) {
        initialVideoTrackGroupIndex = index;
    }

    public void setPreferredAudioLanguage(String language) {
        preferredAudioLanguage = language;
    }

    public void setPreferredSubtitleLanguage(String language) {
        preferredSubtitleLanguage = language;
    }

    public void setPreselectedVideoQualities(int[] groupIndices) {
        preselectedVideoQualities = groupIndices;
    }

    public void setPreselectedAudio(List<TrackIndexOverride> tracks) {
        preselectedAudio = tracks;
    }

    public void setPreselectedSubtitle(List<TrackIndexOverride> tracks) {
        preselectedSubtitle = tracks;
    }

    public void setPreselectedSideloadedTracks(List<SubtitleTrack> tracks) {
        // A null list is stored as an empty list so chooseSubtitle can loop over it without a
        // check.
        preselectedSideloadedTracks = tracks != null ? tracks : Collections.<SubtitleTrack>emptyList();
    }

    public void setDisabledRendererIndices(List<Integer> indices) {
        // A null list means no renderer is disabled.
        disabledRendererIndices = indices != null ? indices : Collections.<Integer>emptyList();
        invalidate();
    }

    public void setVideoFilter(VideoFilterConfiguration filter, VideoFilterConfiguration adsFilter) {
        videoFilter = filter;
        adsVideoFilter = adsFilter;
        invalidate();
    }

    public void setTrickplayConfiguration(TrickplayConfiguration configuration) {
        trickplayConfiguration = configuration;
        invalidate();
    }

    public void setVideoHdEnabled(boolean enabled) {
        videoHdEnabled = enabled;
        invalidate();
    }

    public void setVideoCodecFilter(int filter) {
        videoCodecFilter = filter;
    }

    public void setDisplaySize(int[] size) {
        displaySize = size;
    }

    public void addPlayerModelFilter(PlayerModelFilter filter) {
        playerModelFilters.add(filter);
        invalidate();
    }

    public void addPlayerModelFilters(List<PlayerModelFilter> filters) {
        if (filters != null && !filters.isEmpty()) {
            playerModelFilters.addAll(filters);
            invalidate();
        }
    }

    public void removePlayerModelFilter(PlayerModelFilter filter) {
        // Only a filter that was actually registered triggers a new selection.
        if (playerModelFilters.remove(filter)) {
            invalidate();
        }
    }

    public void onDownstreamVideoFormatChanged(Format format) {
        downstreamVideoFormat = format;
    }

    public void onInputVideoFormatChanged(Format format) {
        inputVideoFormat = format;
    }

    // DRM events: key statuses are read again on the next selection.

    @Override
    public void onLicenseKeysLoaded() {
        // New or changed keys trigger a new selection so each quality's key status is read again.
        invalidate();
    }

    @Override
    public void onLicenseKeysChanged() {
        invalidate();
    }

    @Override
    public void onLicenseLoadError(int currentAttempt, int maxAttempts, DownloadException exception) {
    }

    // Video renderer events.

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {
    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {
    }

    @Override
    public void onRenderedFirstFrame(Surface surface) {
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        // Input format changes from the renderer take the same path as onInputVideoFormatChanged.
        onInputVideoFormatChanged(format);
    }

    // DASH manifest helpers.

    /**
     * Adds the thumbnail (image) adaptation sets of the current DASH period to the model.
     */
    public static void extractDashThumbnails(DashManifest manifest, Timeline timeline, PlayerModel model) {
        if (manifest.getPeriodCount() == 0) {
            return;
        }
        // Only the first period is read, and only metadata adaptation sets with at least one
        // representation become thumbnail tracks.
        Period period = manifest.getPeriod(0);
        for (int k = 0; k < period.adaptationSets.size(); k++) {
            AdaptationSet set = period.adaptationSets.get(k);
            if (set.type == C.TRACK_TYPE_METADATA && !set.representations.isEmpty()) {
                // The first representation's base URL feeds the thumbnail track, and the
                // adaptation set index becomes its group index.
                ThumbnailDataTrack track = new ThumbnailDataTrack(set.representations.get(0).baseUrl, false);
                track.setOriginalGroupIndex(k);
                model.addThumbnailTrack(track);
            }
        }
    }

    /**
     * Gives each track the descriptors (accessibility, supplemental properties) of its adaptation set.
     */
    public static void setTrackDescriptors(Period period, List<? extends Track> tracks) {
        for (Track track : tracks) {
            int group = track.getOriginalGroupIndex();
            // Tracks whose group index lies outside the period's adaptation sets keep their
            // descriptors unchanged.
            if (group >= 0 && group < period.adaptationSets.size()) {
                AdaptationSet set = period.adaptationSets.get(group);
                // Accessibility descriptors come first, followed by the supplemental properties.
                List<Descriptor> descriptors = new ArrayList<>(set.accessibilityDescriptors);
                descriptors.addAll(set.supplementalProperties);
                track.setDescriptors(descriptors);
            }
        }
    }

    /**
     * The supplemental properties of all adaptation sets of the period.
     */
    public static List<Descriptor> getPeriodDescriptors(Period period) {
        List<Descriptor> descriptors = new ArrayList<>();
        for (AdaptationSet set : period.adaptationSets) {
            // Collected in adaptation set order, with duplicates kept.
            descriptors.addAll(set.supplementalProperties);
        }
        return descriptors;
    }
}
