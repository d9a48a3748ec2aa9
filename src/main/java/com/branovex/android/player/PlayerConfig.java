/*
 * Holds a set of playback settings in final fields, made only through the nested Builder, whose
 * get() calls the private constructor. A builder starts from a URL, from the INTENT_* keys of a
 * bundle, or from an existing config via buildUpon(), and its field initializers supply the
 * defaults. A content type left at -1 is resolved from the URL when the config is built, so the
 * config holds the inferred type rather than -1. save() writes only part of the fields under the
 * INTENT_* keys, so a round trip through Builder(Bundle) resets the rest to builder defaults.
 */
package com.branovex.android.player;

import android.graphics.Point;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Bundle;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.cas.CasConfiguration;
import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.models.SideloadedTrack;
import com.google.android.exoplayer2.C;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What to play and how: the content URL and type, DRM, start position, track choices and the
 * configurations of the player's parts. Built from an open bundle (the INTENT_* keys), from a URL
 * or from another config, and written back to a bundle with {@link #save(Bundle)}.
 */
public class PlayerConfig {
    /**
     * Each key string equals its constant name. save() and Builder(Bundle) share these keys, so a
     * renamed key must change on both sides, and bundles written under other names will not be
     * read.
     */
    public static final String INTENT_URL = "INTENT_URL";
    public static final String INTENT_CONTENT_TYPE = "INTENT_CONTENT_TYPE";
    public static final String INTENT_DRM_CONFIGURATION = "INTENT_DRM_CONFIGURATION";
    public static final String INTENT_POSITION_TO_PLAY = "INTENT_POSITION_TO_PLAY";
    public static final String INTENT_START_PLAYING = "INTENT_START_PLAYING";
    public static final String INTENT_USER_ID = "INTENT_USER_ID";
    public static final String INTENT_PREFERRED_AUDIO_LANGUAGE = "INTENT_PREFERRED_AUDIO_LANGUAGE";
    public static final String INTENT_PREFERRED_TEXT_LANGUAGE = "INTENT_PREFERRED_TEXT_LANGUAGE";
    public static final String INTENT_VIDEO_TRACK_GROUP_IDX = "INTENT_VIDEO_TRACK_GROUP_IDX";
    public static final String INTENT_AUDIO_TRACK_GROUP_IDX = "INTENT_AUDIO_TRACK_GROUP_IDX";
    public static final String INTENT_AUDIO_TRACK_IDX = "INTENT_AUDIO_TRACK_IDX";
    public static final String INTENT_SUBTITLE_TRACK_GROUP_IDX = "INTENT_SUBTITLE_TRACK_GROUP_IDX";
    public static final String INTENT_SUBTITLE_TRACK_IDX = "INTENT_SUBTITLE_TRACK_IDX";
    public static final String INTENT_DOWNLOAD_FOLDER = "INTENT_DOWNLOAD_FOLDER";
    public static final String INTENT_ENABLE_LOOPING = "INTENT_ENABLE_LOOPING";
    public static final String INTENT_BUFFER_CONFIGURATION = "INTENT_BUFFER_CONFIGURATION";
    public static final String INTENT_LIVE_CONFIGURATION = "INTENT_LIVE_CONFIGURATION";
    public static final String INTENT_ABR_CONFIGURATION = "INTENT_ABR_CONFIGURATION";
    public static final String INTENT_ANALYTICS_DATA = "INTENT_ANALYTICS_DATA";
    /**
     * Holds the single adRequest; adSchedule has no key and is not saved.
     */
    public static final String INTENT_ADVERTS_DATA = "INTENT_ADVERTS_DATA";
    public static final String INTENT_CAS_CONFIGURATION = "INTENT_CAS_CONFIGURATION";
    /**
     * Stores contentQueryParameters, while INTENT_HEADER_PARAMS_BUNDLE stores contentParameters;
     * the two segment bundles have no keys.
     */
    public static final String INTENT_QUERY_PARAMS_BUNDLE = "INTENT_QUERY_PARAMS_BUNDLE";
    public static final String INTENT_HEADER_PARAMS_BUNDLE = "INTENT_HEADER_PARAMS_BUNDLE";
    public static final String INTENT_SIDELOADED_TRACKS_ARRAYLIST = "INTENT_SIDELOADED_TRACKS_ARRAYLIST";
    public static final String INTENT_META_DATA = "INTENT_META_DATA";
    /**
     * Volume is saved as a float and read back with 1 as the fallback.
     */
    public static final String INTENT_VOLUME = "INTENT_VOLUME";

    /** Content types: 0 DASH, 1 HLS, 2 Smooth Streaming, 3 progressive (mp4...), 4 IPTV (udp, rtp, rtmp). */
    public final String contentUrl;
    /**
     * Resolved by the constructor: it is the builder's value unless that was -1, in which case
     * inferContentType derives it from the URL.
     */
    public final int contentType;
    public final DrmConfiguration drmConfiguration;
    public final CasConfiguration casConfiguration;
    /**
     * Start position in microseconds, stored under INTENT_POSITION_TO_PLAY; the builder and bundle
     * defaults are both 0.
     */
    public final long positionUs;
    public final boolean autoPlay;
    public final float volume;
    public final String userID;
    public final String downloadFolder;
    /**
     * All five track indices default to -2 in both the builder and the bundle reader, and they are
     * passed through without range checks.
     */
    public final int videoTrackGroupIndex;
    public final int audioTrackGroupIndex;
    public final int audioTrackIndex;
    public final int subtitlesTrackGroupIndex;
    public final int subtitlesTrackIndex;
    public final String preferredAudioLanguage;
    public final String preferredTextLanguage;
    /**
     * Defaults to null, unlike the buffer and ABR configurations, so a missing bundle key and the
     * builder default agree.
     */
    public final LiveConfiguration liveConfiguration;
    public final NetworkConfiguration networkConfiguration;
    public final BufferConfiguration bufferConfiguration;
    public final AbrConfiguration abrConfiguration;
    public final VideoFilterConfiguration videoFilterConfiguration;
    /**
     * Taken from PlayerSDK.VIDEO_SIZE_FILTER by default; the Point object is shared, not copied,
     * and is not saved.
     */
    public final Point videoSizeFilter;
    public final boolean enableTrickplayMode;
    public final TrickplayConfiguration trickplayConfiguration;
    /**
     * Both clipping bounds default to C.TIME_UNSET and are not written by save(), so a bundle
     * round trip drops them.
     */
    public final long clippingStartUs;
    public final long clippingEndUs;
    /**
     * An unmodifiable copy of the builder's list, so later edits to that list do not reach this
     * config, and callers cannot add to it.
     */
    public final List<SideloadedTrack> sideloadedTracks;
    /**
     * Saved under INTENT_HEADER_PARAMS_BUNDLE. Like the other Bundle fields, it is the builder's
     * object itself, so changes made to that Bundle show here.
     */
    public final Bundle contentParameters;
    public final Bundle contentQueryParameters;
    public final Bundle segmentParameters;
    public final Bundle segmentQueryParameters;
    public final AdRequest adRequest;
    /**
     * Shares the builder's list reference and is not written by save().
     */
    public final List<AdRequest> adSchedule;
    public final AnalyticsMetaData analyticsMetaData;
    /**
     * Settable only through the builder's setter and not saved, so it reads as 0 after a bundle
     * round trip.
     */
    public final int analyticsSessionType;
    public final AudioAttributes audioAttributes;
    public final boolean videoDecoderFallback;
    public final boolean audioDecoderFallback;
    public final boolean unsecureDecoderFallback;
    public final int videoCodecFilter;
    public final List<String> preferredCodecInfos;
    public final boolean enableLooping;
    public final boolean enableAdSpeedUp;
    public final boolean restoreSpeed;
    public final boolean enableDashEventCallback;
    public final boolean mergeVideoTracks;
    public final boolean clipPeriods;
    public final boolean forceInStreamDrmInitData;
    public final boolean enableWorkaroundEveryVideoFrameIsSyncFrame;
    public final boolean allowHlsChunklessPreparation;
    public final boolean pauseOnHdmiDisconnected;
    public final boolean preservePlayerViewSurface;
    public final boolean pushBlackScreenOnDispose;
    public final boolean useStandaloneMediaClock;
    public final boolean useEth0;
    public final int subtitleSubSampleType;
    /**
     * Kept by reference and saved under INTENT_META_DATA.
     */
    public final Bundle metaData;

    /**
     * Reached only through Builder.get(), so each config takes the builder's field values as they
     * are at that call.
     */
    private PlayerConfig(Builder b) {
        contentUrl = b.contentUrl;
        // Example: contentType -1 with a URL ending in .mpd gives 0, and a URL with the rtp scheme
        // gives 4 before any extension is looked at.
        contentType = b.contentType != -1 ? b.contentType : inferContentType(b.contentUrl);
        drmConfiguration = b.drmConfiguration;
        casConfiguration = b.casConfiguration;
        positionUs = b.positionUs;
        autoPlay = b.autoPlay;
        volume = b.volume;
        userID = b.userID;
        downloadFolder = b.downloadFolder;
        videoTrackGroupIndex = b.videoTrackGroupIndex;
        audioTrackGroupIndex = b.audioTrackGroupIndex;
        audioTrackIndex = b.audioTrackIndex;
        subtitlesTrackGroupIndex = b.subtitlesTrackGroupIndex;
        subtitlesTrackIndex = b.subtitlesTrackIndex;
        preferredAudioLanguage = b.preferredAudioLanguage;
        preferredTextLanguage = b.preferredTextLanguage;
        liveConfiguration = b.liveConfiguration;
        networkConfiguration = b.networkConfiguration;
        bufferConfiguration = b.bufferConfiguration;
        abrConfiguration = b.abrConfiguration;
        videoFilterConfiguration = b.videoFilterConfiguration;
        videoSizeFilter = b.videoSizeFilter;
        enableTrickplayMode = b.enableTrickplayMode;
        trickplayConfiguration = b.trickplayConfiguration;
        clippingStartUs = b.clippingStartUs;
        clippingEndUs = b.clippingEndUs;
        // The list is copied first and then wrapped, so the read-only view does not follow later
        // changes to the builder's list.
        sideloadedTracks = Collections.unmodifiableList(new ArrayList<>(b.sideloadedTracks));
        contentParameters = b.contentParameters;
        contentQueryParameters = b.contentQueryParameters;
        segmentParameters = b.segmentParameters;
        segmentQueryParameters = b.segmentQueryParameters;
        adRequest = b.adRequest;
        adSchedule = b.adSchedule;
        analyticsMetaData = b.analyticsMetaData;
        analyticsSessionType = b.analyticsSessionType;
        audioAttributes = b.audioAttributes;
        videoDecoderFallback = b.videoDecoderFallback;
        audioDecoderFallback = b.audioDecoderFallback;
        unsecureDecoderFallback = b.unsecureDecoderFallback;
        videoCodecFilter = b.videoCodecFilter;
        preferredCodecInfos = b.preferredCodecInfos;
        enableLooping = b.enableLooping;
        enableAdSpeedUp = b.enableAdSpeedUp;
        restoreSpeed = b.restoreSpeed;
        enableDashEventCallback = b.enableDashEventCallback;
        mergeVideoTracks = b.mergeVideoTracks;
        clipPeriods = b.clipPeriods;
        forceInStreamDrmInitData = b.forceInStreamDrmInitData;
        enableWorkaroundEveryVideoFrameIsSyncFrame = b.enableWorkaroundEveryVideoFrameIsSyncFrame;
        allowHlsChunklessPreparation = b.allowHlsChunklessPreparation;
        pauseOnHdmiDisconnected = b.pauseOnHdmiDisconnected;
        preservePlayerViewSurface = b.preservePlayerViewSurface;
        pushBlackScreenOnDispose = b.pushBlackScreenOnDispose;
        useStandaloneMediaClock = b.useStandaloneMediaClock;
        useEth0 = b.useEth0;
        subtitleSubSampleType = b.subtitleSubSampleType;
        metaData = b.metaData;
    }

    /**
     * The content type from the URL: udp/rtp/rtmp is IPTV, .mpd DASH, .m3u8 HLS, .ism Smooth
     * Streaming, anything else progressive.
     */
    private static int inferContentType(String url) {
        // A null URL is treated as progressive rather than passed to Uri.parse.
        if (url == null) {
            return 3;
        }
        Uri uri = Uri.parse(url);
        // Lowercased so that UDP and udp match alike. A URL with no scheme becomes an empty string
        // and falls through to the extension check.
        String scheme = uri.getScheme() != null ? uri.getScheme().toLowerCase() : "";
        // Stream schemes take priority over the path: an rtmp URL whose path ends in .m3u8 is
        // still type 4.
        if (scheme.equals("udp") || scheme.equals("rtp") || scheme.equals("rtmp")) {
            return 4;
        }
        // Maps ExoPlayer's C.TYPE_* results onto this SDK's 0 to 2. Any other result, such as
        // C.TYPE_OTHER for an .mp4 path, lands in default and gives 3.
        switch (com.google.android.exoplayer2.util.Util.inferContentType(uri)) {
            case C.TYPE_DASH:
                return 0;
            case C.TYPE_HLS:
                return 1;
            case C.TYPE_SS:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * The new builder copies every field, including the already resolved contentType, so get() on
     * it does not infer the type again. The sideloaded list is copied, while other objects are
     * shared.
     */
    public Builder buildUpon() {
        return new Builder(this);
    }

    /**
     * Writes the config to the bundle under the INTENT_* keys that {@link Builder#Builder(Bundle)} reads.
     */
    public void save(Bundle bundle) {
        // Null values are written as well, replacing whatever the bundle held under those keys.
        bundle.putString(INTENT_URL, contentUrl);
        // The resolved type is stored, so a builder restored from this bundle reads a value other
        // than -1 and skips inference.
        bundle.putInt(INTENT_CONTENT_TYPE, contentType);
        bundle.putParcelable(INTENT_DRM_CONFIGURATION, drmConfiguration);
        bundle.putParcelable(INTENT_CAS_CONFIGURATION, casConfiguration);
        bundle.putLong(INTENT_POSITION_TO_PLAY, positionUs);
        bundle.putBoolean(INTENT_START_PLAYING, autoPlay);
        bundle.putFloat(INTENT_VOLUME, volume);
        bundle.putString(INTENT_USER_ID, userID);
        bundle.putString(INTENT_DOWNLOAD_FOLDER, downloadFolder);
        bundle.putInt(INTENT_VIDEO_TRACK_GROUP_IDX, videoTrackGroupIndex);
        bundle.putInt(INTENT_AUDIO_TRACK_GROUP_IDX, audioTrackGroupIndex);
        bundle.putInt(INTENT_AUDIO_TRACK_IDX, audioTrackIndex);
        bundle.putInt(INTENT_SUBTITLE_TRACK_GROUP_IDX, subtitlesTrackGroupIndex);
        bundle.putInt(INTENT_SUBTITLE_TRACK_IDX, subtitlesTrackIndex);
        bundle.putString(INTENT_PREFERRED_AUDIO_LANGUAGE, preferredAudioLanguage);
        bundle.putString(INTENT_PREFERRED_TEXT_LANGUAGE, preferredTextLanguage);
        bundle.putBoolean(INTENT_ENABLE_LOOPING, enableLooping);
        bundle.putParcelable(INTENT_BUFFER_CONFIGURATION, bufferConfiguration);
        bundle.putParcelable(INTENT_LIVE_CONFIGURATION, liveConfiguration);
        bundle.putParcelable(INTENT_ABR_CONFIGURATION, abrConfiguration);
        bundle.putParcelable(INTENT_ANALYTICS_DATA, analyticsMetaData);
        bundle.putParcelable(INTENT_ADVERTS_DATA, adRequest);
        bundle.putBundle(INTENT_HEADER_PARAMS_BUNDLE, contentParameters);
        bundle.putBundle(INTENT_QUERY_PARAMS_BUNDLE, contentQueryParameters);
        // Copied into an ArrayList because putParcelableArrayList takes that type and the field is
        // an unmodifiable List.
        bundle.putParcelableArrayList(INTENT_SIDELOADED_TRACKS_ARRAYLIST, new ArrayList<>(sideloadedTracks));
        // This is the last key written. Network, video filter and size filter, trickplay,
        // clipping, segment bundles, adSchedule, analyticsSessionType, audio attributes, decoder
        // fallbacks, codec settings, the flags from enableAdSpeedUp onward and
        // subtitleSubSampleType are not saved, so Builder(Bundle) gives them its defaults.
        bundle.putBundle(INTENT_META_DATA, metaData);
    }

    /**
     * Each setter returns this for chaining, and each get() creates a new config. One builder can
     * therefore yield several configs that share its Bundle and list objects, but not the
     * sideloaded list.
     */
    public static class Builder {
        private String contentUrl;
        /**
         * -1 means not set, and the PlayerConfig constructor then infers the type from the URL. No
         * setter changes it; only the bundle and copy constructors do.
         */
        private int contentType = -1;
        private DrmConfiguration drmConfiguration;
        private CasConfiguration casConfiguration;
        private long positionUs;
        /**
         * Playback starts on its own unless autoPlay(false) is called; the bundle reader uses the
         * same default.
         */
        private boolean autoPlay = true;
        private float volume = 1f;
        private String userID;
        private String downloadFolder;
        /**
         * -2 is the default for all five track indices, matching the bundle reader's fallback
         * values.
         */
        private int videoTrackGroupIndex = -2;
        private int audioTrackGroupIndex = -2;
        private int audioTrackIndex = -2;
        private int subtitlesTrackGroupIndex = -2;
        private int subtitlesTrackIndex = -2;
        private String preferredAudioLanguage;
        private String preferredTextLanguage;
        private LiveConfiguration liveConfiguration;
        /**
         * SDK-wide defaults are read when each builder is created, not when get() runs.
         */
        private NetworkConfiguration networkConfiguration = SdkConsts.DEFAULT_PLAYER_NETWORK_CONFIGURATION;
        private BufferConfiguration bufferConfiguration = SdkConsts.DEFAULT_BUFFER_CONFIGURATION;
        /**
         * Each builder gets its own new AbrConfiguration rather than a shared instance.
         */
        private AbrConfiguration abrConfiguration = new AbrConfiguration.Builder().get();
        private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;
        private Point videoSizeFilter = PlayerSDK.VIDEO_SIZE_FILTER;
        private boolean enableTrickplayMode;
        /**
         * A fresh TrickplayConfiguration per builder, used even when enableTrickplayMode stays
         * false.
         */
        private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();
        private long clippingStartUs = C.TIME_UNSET;
        private long clippingEndUs = C.TIME_UNSET;
        /**
         * Starts empty rather than null, and neither the bundle nor the copy constructor can
         * replace it with null, so the constructor's copy always has a list.
         */
        private List<SideloadedTrack> sideloadedTracks = new ArrayList<>();
        private Bundle contentParameters;
        private Bundle contentQueryParameters;
        private Bundle segmentParameters;
        private Bundle segmentQueryParameters;
        private AdRequest adRequest;
        private List<AdRequest> adSchedule;
        private AnalyticsMetaData analyticsMetaData;
        private int analyticsSessionType;
        private AudioAttributes audioAttributes;
        private boolean videoDecoderFallback = PlayerSDK.ENABLE_VIDEO_DECODER_FALLBACK;
        private boolean audioDecoderFallback = PlayerSDK.ENABLE_AUDIO_DECODER_FALLBACK;
        private boolean unsecureDecoderFallback = PlayerSDK.ENABLE_UNSECURE_DECODER_FALLBACK;
        private int videoCodecFilter = PlayerSDK.VIDEO_CODEC_FILTER;
        private List<String> preferredCodecInfos;
        private boolean enableLooping;
        private boolean enableAdSpeedUp = PlayerSDK.ENABLE_AD_SPEED_UP;
        private boolean restoreSpeed = PlayerSDK.RESTORE_SPEED;
        private boolean enableDashEventCallback = PlayerSDK.ENABLE_DASH_EVENT_CALLBACK;
        private boolean mergeVideoTracks = PlayerSDK.MERGE_VIDEO_TRACKS;
        private boolean clipPeriods = PlayerSDK.CLIP_PERIODS;
        private boolean forceInStreamDrmInitData = PlayerSDK.FORCE_IN_STREAM_DRM_INIT_DATA;
        private boolean enableWorkaroundEveryVideoFrameIsSyncFrame = PlayerSDK.ENABLE_WORKAROUND_EVERY_VIDEO_FRAME_IS_SYNC_FRAME;
        /**
         * Defaults to true and has no setter, and the bundle reader skips it, so it changes only
         * through the copy constructor.
         */
        private boolean allowHlsChunklessPreparation = true;
        private boolean pauseOnHdmiDisconnected = PlayerSDK.PAUSE_ON_HDMI_DISCONNECTED;
        private boolean preservePlayerViewSurface;
        private boolean pushBlackScreenOnDispose;
        private boolean useStandaloneMediaClock;
        private boolean useEth0;
        private int subtitleSubSampleType;
        private Bundle metaData;

        /**
         * Only the URL is set here. The type stays -1 and is inferred at get(), so a null URL
         * yields type 3.
         */
        public Builder(String contentUrl) {
            this.contentUrl = contentUrl;
        }

        /**
         * Reads the INTENT_* keys of an open bundle; missing keys keep their defaults.
         */
        public Builder(Bundle b) {
            // Field initializers run before this body. A missing key therefore keeps the default
            // where a fallback value is passed or a null check is made, while string, parcelable
            // and bundle getters without a fallback give null.
            contentUrl = b.getString(INTENT_URL);
            // A missing key reads as -1, so the type is then inferred from the URL at get().
            contentType = b.getInt(INTENT_CONTENT_TYPE, -1);
            // A missing DRM or CAS key gives null, which matches the builder default.
            drmConfiguration = b.getParcelable(INTENT_DRM_CONFIGURATION);
            casConfiguration = b.getParcelable(INTENT_CAS_CONFIGURATION);
            positionUs = b.getLong(INTENT_POSITION_TO_PLAY, 0);
            autoPlay = b.getBoolean(INTENT_START_PLAYING, true);
            volume = b.getFloat(INTENT_VOLUME, 1f);
            userID = b.getString(INTENT_USER_ID);
            downloadFolder = b.getString(INTENT_DOWNLOAD_FOLDER);
            videoTrackGroupIndex = b.getInt(INTENT_VIDEO_TRACK_GROUP_IDX, -2);
            audioTrackGroupIndex = b.getInt(INTENT_AUDIO_TRACK_GROUP_IDX, -2);
            audioTrackIndex = b.getInt(INTENT_AUDIO_TRACK_IDX, -2);
            subtitlesTrackGroupIndex = b.getInt(INTENT_SUBTITLE_TRACK_GROUP_IDX, -2);
            subtitlesTrackIndex = b.getInt(INTENT_SUBTITLE_TRACK_IDX, -2);
            preferredAudioLanguage = b.getString(INTENT_PREFERRED_AUDIO_LANGUAGE);
            preferredTextLanguage = b.getString(INTENT_PREFERRED_TEXT_LANGUAGE);
            enableLooping = b.getBoolean(INTENT_ENABLE_LOOPING, false);
            // Replaced only when present; without this check, a missing key would turn the
            // SdkConsts default into null.
            BufferConfiguration buffer = b.getParcelable(INTENT_BUFFER_CONFIGURATION);
            if (buffer != null) {
                bufferConfiguration = buffer;
            }
            liveConfiguration = b.getParcelable(INTENT_LIVE_CONFIGURATION);
            AbrConfiguration abr = b.getParcelable(INTENT_ABR_CONFIGURATION);
            if (abr != null) {
                abrConfiguration = abr;
            }
            analyticsMetaData = b.getParcelable(INTENT_ANALYTICS_DATA);
            adRequest = b.getParcelable(INTENT_ADVERTS_DATA);
            contentParameters = b.getBundle(INTENT_HEADER_PARAMS_BUNDLE);
            contentQueryParameters = b.getBundle(INTENT_QUERY_PARAMS_BUNDLE);
            // The bundle's list becomes the builder's list. get() copies it, so configs do not
            // share it.
            ArrayList<SideloadedTrack> tracks = b.getParcelableArrayList(INTENT_SIDELOADED_TRACKS_ARRAYLIST);
            if (tracks != null) {
                sideloadedTracks = tracks;
            }
            metaData = b.getBundle(INTENT_META_DATA);
        }

        /**
         * Copies the fields one by one. A field added to PlayerConfig must also be added here, in
         * the private constructor, and in save() if it should survive a bundle.
         */
        public Builder(PlayerConfig c) {
            contentUrl = c.contentUrl;
            contentType = c.contentType;
            drmConfiguration = c.drmConfiguration;
            casConfiguration = c.casConfiguration;
            positionUs = c.positionUs;
            autoPlay = c.autoPlay;
            volume = c.volume;
            userID = c.userID;
            downloadFolder = c.downloadFolder;
            videoTrackGroupIndex = c.videoTrackGroupIndex;
            audioTrackGroupIndex = c.audioTrackGroupIndex;
            audioTrackIndex = c.audioTrackIndex;
            subtitlesTrackGroupIndex = c.subtitlesTrackGroupIndex;
            subtitlesTrackIndex = c.subtitlesTrackIndex;
            preferredAudioLanguage = c.preferredAudioLanguage;
            preferredTextLanguage = c.preferredTextLanguage;
            liveConfiguration = c.liveConfiguration;
            networkConfiguration = c.networkConfiguration;
            bufferConfiguration = c.bufferConfiguration;
            abrConfiguration = c.abrConfiguration;
            videoFilterConfiguration = c.videoFilterConfiguration;
            videoSizeFilter = c.videoSizeFilter;
            enableTrickplayMode = c.enableTrickplayMode;
            trickplayConfiguration = c.trickplayConfiguration;
            clippingStartUs = c.clippingStartUs;
            clippingEndUs = c.clippingEndUs;
            // A fresh ArrayList, since the config's list is unmodifiable. Bundles, lists such as
            // adSchedule and configuration objects are shared with the source config.
            sideloadedTracks = new ArrayList<>(c.sideloadedTracks);
            contentParameters = c.contentParameters;
            contentQueryParameters = c.contentQueryParameters;
            segmentParameters = c.segmentParameters;
            segmentQueryParameters = c.segmentQueryParameters;
            adRequest = c.adRequest;
            adSchedule = c.adSchedule;
            analyticsMetaData = c.analyticsMetaData;
            analyticsSessionType = c.analyticsSessionType;
            audioAttributes = c.audioAttributes;
            videoDecoderFallback = c.videoDecoderFallback;
            audioDecoderFallback = c.audioDecoderFallback;
            unsecureDecoderFallback = c.unsecureDecoderFallback;
            videoCodecFilter = c.videoCodecFilter;
            preferredCodecInfos = c.preferredCodecInfos;
            enableLooping = c.enableLooping;
            enableAdSpeedUp = c.enableAdSpeedUp;
            restoreSpeed = c.restoreSpeed;
            enableDashEventCallback = c.enableDashEventCallback;
            mergeVideoTracks = c.mergeVideoTracks;
            clipPeriods = c.clipPeriods;
            forceInStreamDrmInitData = c.forceInStreamDrmInitData;
            enableWorkaroundEveryVideoFrameIsSyncFrame = c.enableWorkaroundEveryVideoFrameIsSyncFrame;
            allowHlsChunklessPreparation = c.allowHlsChunklessPreparation;
            pauseOnHdmiDisconnected = c.pauseOnHdmiDisconnected;
            preservePlayerViewSurface = c.preservePlayerViewSurface;
            pushBlackScreenOnDispose = c.pushBlackScreenOnDispose;
            useStandaloneMediaClock = c.useStandaloneMediaClock;
            useEth0 = c.useEth0;
            subtitleSubSampleType = c.subtitleSubSampleType;
            metaData = c.metaData;
        }

        public Builder drmConfiguration(DrmConfiguration drmConfiguration) {
            this.drmConfiguration = drmConfiguration;
            return this;
        }

        /**
         * The value is kept as given, with no clamp, and save() writes it under
         * INTENT_POSITION_TO_PLAY.
         */
        public Builder positionUs(long positionUs) {
            this.positionUs = positionUs;
            return this;
        }

        public Builder autoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        /**
         * No range check; the value is stored and saved as given, with 1 as the default.
         */
        public Builder volume(float volume) {
            this.volume = volume;
            return this;
        }

        /**
         * The track index setters accept any int, including -2, without validation.
         */
        public Builder videoTrackGroupIndex(int index) {
            this.videoTrackGroupIndex = index;
            return this;
        }

        public Builder audioTrackGroupIndex(int index) {
            this.audioTrackGroupIndex = index;
            return this;
        }

        public Builder audioTrackIndex(int index) {
            this.audioTrackIndex = index;
            return this;
        }

        public Builder subtitlesTrackGroupIndex(int index) {
            this.subtitlesTrackGroupIndex = index;
            return this;
        }

        public Builder subtitlesTrackIndex(int index) {
            this.subtitlesTrackIndex = index;
            return this;
        }

        public Builder preferredAudioLanguage(String language) {
            this.preferredAudioLanguage = language;
            return this;
        }

        public Builder preferredTextLanguage(String language) {
            this.preferredTextLanguage = language;
            return this;
        }

        public Builder liveConfiguration(LiveConfiguration liveConfiguration) {
            this.liveConfiguration = liveConfiguration;
            return this;
        }

        /**
         * Passing null replaces the SdkConsts default with null; get() applies no fallback.
         */
        public Builder networkConfiguration(NetworkConfiguration networkConfiguration) {
            this.networkConfiguration = networkConfiguration;
            return this;
        }

        /**
         * Passing null here also clears the default, unlike the bundle reader, which keeps the
         * default on a missing key.
         */
        public Builder bufferConfiguration(BufferConfiguration bufferConfiguration) {
            this.bufferConfiguration = bufferConfiguration;
            return this;
        }

        public Builder abrConfiguration(AbrConfiguration abrConfiguration) {
            this.abrConfiguration = abrConfiguration;
            return this;
        }

        public Builder videoFilterConfiguration(VideoFilterConfiguration videoFilterConfiguration) {
            this.videoFilterConfiguration = videoFilterConfiguration;
            return this;
        }

        public Builder videoSizeFilter(Point videoSizeFilter) {
            this.videoSizeFilter = videoSizeFilter;
            return this;
        }

        public Builder enableTrickplayMode(boolean enable) {
            this.enableTrickplayMode = enable;
            return this;
        }

        public Builder trickplayConfiguration(TrickplayConfiguration trickplayConfiguration) {
            this.trickplayConfiguration = trickplayConfiguration;
            return this;
        }

        public Builder analyticsSessionType(int analyticsSessionType) {
            this.analyticsSessionType = analyticsSessionType;
            return this;
        }

        /**
         * Neither clipping setter checks that the start comes before the end; both values pass to
         * the config as given.
         */
        public Builder clippingStartUs(long clippingStartUs) {
            this.clippingStartUs = clippingStartUs;
            return this;
        }

        public Builder clippingEndUs(long clippingEndUs) {
            this.clippingEndUs = clippingEndUs;
            return this;
        }

        /**
         * The Bundle is kept by reference, so later changes to it show in every config built from
         * this builder.
         */
        public Builder metaData(Bundle metaData) {
            this.metaData = metaData;
            return this;
        }

        /**
         * Each call builds a new config from the current fields and infers the content type again
         * while it is still -1.
         */
        public PlayerConfig get() {
            return new PlayerConfig(this);
        }
    }
}
