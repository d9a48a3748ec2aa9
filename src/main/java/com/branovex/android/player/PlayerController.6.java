package com.branovex.android.player;
import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.KeyStatus;
import com.branovex.android.player.exceptions.BlocklistException;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.FilterException;
import com.branovex.android.player.exceptions.TunnelingException;
import com.branovex.android.player.filter.PlayerModelFilter;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.ExoSubtitlesStyleObserver;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.logutils.Log;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoConfiguration;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SeekParameters;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.Util;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {

    private final ExoPlayerEventListener exoPlayerEventListener = new ExoPlayerEventListener();

    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;

    private final Context context;

    private final Semaphore openReleaseLock;

    /**
     * Set by the first non-ad track selection that gets activated.
     */
    private boolean firstTrackSelectionCompleted;

    protected AtomicReference<PlayerConfig> originalPlayerConfig;

    private PlayerModel playerModel;

    private Boolean playWhenReady;

    private final TimelineManager timelineManager;

    private final BandwidthMeterWrapper bandwidthMeterWrapper;

    private float volume = 1f;

    private AudioTrack activatedAudioTrack;

    private VideoTrack activatedVideoTrack;

    private SubtitleTrack activatedSubtitleTrack;

    private VideoTrack selectedVideoTrack;

    private AudioTrack selectedAudioTrack;

    private SubtitleTrack selectedSubtitleTrack;

    private AtomicReference<ExtendedTrackSelector> trackSelector;

    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;

    private VideoFilterConfiguration adsFilterConfiguration;

    private SubtitlesStyleObserver subtitlesStyleObserver;

    private SubtitlesStyle subtitlesStyle;

    private final AtomicReference<ExoPlayer> player;

    protected final PlayerListeners playerListeners;

    private AudioFocusManagerProxy audioFocusManagerProxy;

    private boolean isAudioFocusDisabled = false;

    private AudioFocusCallback audioFocusCallback;

    private AtomicReference<AdLoader> adLoader;

    protected MediaSource mediaSource;

    private List<Renderer> renderers;

    private List<PlayerModelFilter> pendingPlayerModelFilters;

    AsyncPlayerLoader loader;

    private IPlayerView playerView;

    /**
     * Holds a surface set before the player exists. onRenderers applies it and clears it.
     */
    private Surface pendingSurface;

    /**
     * Passed to every newly built player before playback starts.
     */
    private int videoChangeFrameRateStrategy = 0;

    private final class VolumeListener implements AudioFocusManagerProxy.VolumeMultiplayerListener {

        @Override
        public void onVolumeMultiplier(float multiplier) {
            setVolume(volume);
        }
    }

    /**
     * Builds the whole playback pipeline in a fixed order. Renderers and the subtitle style
     * observer come first, then the track selector and its preferences, then the player, and the
     * media source is prepared last. Without a PlayerConfig, only renderers and the style observer
     * are recorded and no player is created.
     */
    private synchronized void onRenderers(PlayerPlugin sourceFactory,
                                          ExtraParameters extras,
                                          List<TrackRendererPlugin.TrackRendererContainer> renderers) {
        // retrieve renderers from source
        BaseRenderer videoRenderer = null;
        for (int i = 0; i < renderers.size(); i++) {
            this.renderers.add(renderers.get(i).renderer);
            if (renderers.get(i).renderer.getTrackType() == C.TRACK_TYPE_TEXT) {
                TrackRendererPlugin.TrackRendererContainer container = renderers.get(i);
                if (container.renderer instanceof SubtitlesStyleObserver) {
                    // A text renderer that observes styles itself wins over a SubtitleView found
                    // by viewId. With several text renderers, the last one checked replaces any
                    // earlier observer.
                    this.subtitlesStyleObserver = (SubtitlesStyleObserver) container.renderer;
                } else {
                    if (container.viewId != null) {
                        final View view = getComponentView(container.viewId);
                        if (view instanceof SubtitleView) {
                            this.subtitlesStyleObserver = new ExoSubtitlesStyleObserver((SubtitleView) view);
                        }
                    }
                }
            } else if (renderers.get(i).renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                // If several video renderers are present, the last one is handed to the track
                // selection factory.
                videoRenderer = renderers.get(i).renderer;
            }
        }

        // apply current subtitles style to container, if any
        setSubtitlesStyle(subtitlesStyle);

        final PlayerConfig currentPlayerConfig = originalPlayerConfig.get();
        if (currentPlayerConfig != null) {
            // Create the track selector
            VideoTrackSelection.Factory trackSelectionFactory = new VideoTrackSelection.Factory(this, videoRenderer);

            final ExtendedTrackSelector trackSelector = new ExtendedTrackSelector(trackSelectionFactory,
                    new ExtendedTrackSelector.PlayerInfoProvider() {

                        @Override
                        public int getCurrentPeriodIndexInCurrentWindow() {
                            ExoPlayer exoPlayer = player.get();
                            // The selector can ask before the player is built or after it is
                            // released. INDEX_UNSET is returned in that case.
                            if (exoPlayer == null) {
                                return C.INDEX_UNSET;
                            }
                            return PlayerController.getCurrentPeriodIndexInCurrentWindow(exoPlayer);
                        }

                        @Override
                        public KeyStatus getDrmKeyStatus(VideoTrackQuality track, Format format) {
                            // The first branovex session manager of type Video or Other decides
                            // the result. If its status for the track is Unknown and a format is
                            // given, the status for that format is used instead. Returns Unknown
                            // when no such manager exists.
                            for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : drmLicenseManagers) {
                                if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                                    final BranovexDrmSessionManager sessionManager = (BranovexDrmSessionManager) drmLicenseManager;
                                    if (sessionManager.getTrackType() == TrackRendererPlugin.Type.Video
                                            || sessionManager.getTrackType() == TrackRendererPlugin.Type.Other) {
                                        final KeyStatus keyStatus = sessionManager.getDrmKeyStatus(track);
                                        if (keyStatus == KeyStatus.Unknown && format != null) {
                                            return sessionManager.getDrmKeyStatus(format);
                                        }
                                        return keyStatus;
                                    }
                                }
                            }
                            return KeyStatus.Unknown;
                        }
                    }, new ExtendedTrackSelector.EventListener() {

                @Override
                public void onTrackSelectionActivated(ExtendedTrackSelector.ModelSelection selection) {
                    // Ad selections leave the model, the selected tracks and the listeners
                    // untouched, and do not count as the first selection.
                    if (selection.isAd) {
                        // Ad selections are ignored here
                        return;
                    }
                    firstTrackSelectionCompleted = true;
                    // The comparison runs before migrateFromPlayerModel replaces playerModel, so
                    // it checks the incoming model against the old one. Moving it below that call
                    // would make every model look unchanged and suppress firePlayerModelChanged.
                    boolean sameModel = playerModel.equals(selection.playerModel);
                    migrateFromPlayerModel(selection.playerModel);
                    PlayerController.this.selectedVideoTrack = selection.selectedVideoTrack;
                    PlayerController.this.selectedAudioTrack = selection.selectedAudioTrack;
                    PlayerController.this.selectedSubtitleTrack = selection.selectedSubtitleTrack;

                    if (!sameModel) {
                        playerListeners.firePlayerModelChanged();
                    }
                    // Change events compare against the tracks activated by the previous
                    // selection, so these checks must stay above the assignments that follow.
                    // Util.areEqual treats two nulls as equal, so going from no subtitle to no
                    // subtitle fires nothing.
                    if (!Util.areEqual(activatedVideoTrack, selection.selectedVideoTrack)) {
                        playerListeners.fireVideoTrackChanged(selection.selectedVideoTrack);
                    }
                    if (!Util.areEqual(activatedAudioTrack, selection.selectedAudioTrack)) {
                        playerListeners.fireAudioTrackChanged(selection.selectedAudioTrack);
                    }
                    if (!Util.areEqual(activatedSubtitleTrack, selection.selectedSubtitleTrack)) {
                        playerListeners.fireSubtitleTrackChanged(selection.selectedSubtitleTrack);
                    }
                    //check if video output is allowed
                    boolean isOutputAllowed = selection.selectedVideoTrack != null
                            || isVideoOutputAllowed(selection.playerModel);
                    if (!isOutputAllowed) {
                        playerListeners.fireError(createOutputNotAllowedException(null));
                    }
                    activatedVideoTrack = selection.selectedVideoTrack;
                    activatedAudioTrack = selection.selectedAudioTrack;
                    activatedSubtitleTrack = selection.selectedSubtitleTrack;
                    // verify configuration for HDMI
                    if (!isOutputAllowed && isPauseOnHdmiDisconnected()) {
                        pause();
                    }
                }

                @Override
                public void onTrackSelection(ExtendedTrackSelector.ModelSelection selection) {
                    setKeyIdsToDrmSessionManagers(selection);
                }

                @Override
                public void onVideoKeyStatusChanged(List<VideoTrackQuality> tracks) {
                    playerListeners.fireTrackKeyStatusChanged(tracks);
                }

                @Override
                public void onUnsupportedContent(int trackType, int reason) {
                    playerListeners.fireError(FilterException.create(trackType, reason, SdkConsts.filterReasonToString(reason)));
                }

                @Override
                public void onNoRendererFound(int trackType) {
                    Log.w("PlayerController", "No renderer found for content type: " + SdkConsts.mediaTypeToString(trackType));
                }

                @Override
                public void onTunnelingError(TunnelingException exception) {
                    playerListeners.fireError(new BranovexPlayerException(1,
                            40, exception.reasonString(), exception));
                }

                @Override
                public void onVideoBlocklistError(BlocklistException exception) {
                    playerListeners.fireError(new BranovexPlayerException(1,
                            41, "Video blocklist error", exception));
                }
            }, currentPlayerConfig);
            this.trackSelector.set(trackSelector);

            // Send display resolution
            int[] currentDisplayModeSize = Util.getCurrentDisplayModeSize(this.context);
            trackSelector.setDisplaySize(currentDisplayModeSize);

            // Set download preferred tracks
            setDownloaderPreselectedTracks(trackSelector, currentPlayerConfig);

            // Set Hd preference
            setVideoHdEnabled(trackSelector, isHdPlaybackEnabled());

            // Set initial video track
            setInitialVideoTrack(trackSelector, currentPlayerConfig);

            // Set Video Filter configuration
            setVideoFilterConfiguration(videoFilterConfiguration, this.adsFilterConfiguration);

            // Set Video Codec
            setVideoCodec(trackSelector, getMediaCodecSelector(), currentPlayerConfig);

            // Set audio preference
            setAudioPreferredTrack(trackSelector, currentPlayerConfig);

            // Set subtitle preference
            setSubtitlePreferredTrack(trackSelector, currentPlayerConfig);

            // Filters queued before the selector existed are handed over once. The field is then
            // nulled so they cannot be added again.
            trackSelector.addPlayerModelFilters(pendingPlayerModelFilters);
            pendingPlayerModelFilters = null;

            applyExoConfiguration();
            // The view prepares its surface before the player is built.
            if (playerView != null) {
                playerView.prepareSurface();
            }
            final ExoPlayer exoPlayer = new ExoPlayer.Builder(context, this.renderers.toArray(new Renderer[this.renderers.size()]))
                    .setTrackSelector(trackSelector)
                    .setLoadControl(getLoadControl())
                    .setBandwidthMeter(bandwidthMeterWrapper)
                    .setLooper(Util.getLooper())
                    .useStandaloneMediaClock(currentPlayerConfig.useStandaloneMediaClock)
                    .releaseTimeoutMs(PlayerSDK.PLAYER_RELEASE_TIMEOUT_MS)
                    .build();

            // createAudioFocusManagerProxy reads player.get(), so it must run after the reference
            // is set. Holding the player lock publishes the player, its event listener and the
            // focus proxy as one step.
            synchronized (this.player) {
                this.player.set(exoPlayer);
                exoPlayer.addListener(exoPlayerEventListener);
                createAudioFocusManagerProxy();
            }

            // Re-applies the current trickplay configuration to the newly built player.
            this.setTrickplayConfiguration(this.getTrickplayConfiguration());

            Log.d("PlayerController", "Setting FrameRate Strategy to " + this.videoChangeFrameRateStrategy);
            exoPlayer.setVideoChangeFrameRateStrategy(this.videoChangeFrameRateStrategy);

            exoPlayer.setSeekParameters(getSeekParameters(PlayerSDK.SEEK_MODE));

            this.addDrmEventListener(trackSelector);

            this.addVideoRendererListener(trackSelector);

            // If set, restore the pendingSurface
            if (pendingSurface != null) {
                setSurface(pendingSurface);
                pendingSurface = null;
            }

            // Release lock
            this.openReleaseLock.release();

            // 1f is the default level, so volume is only pushed when it was changed beforehand.
            if (volume != 1f) {
                setVolume(volume);
            }

            // Use the ad loader if an ad request or an ad schedule is set
            if (currentPlayerConfig.adRequest != null || currentPlayerConfig.adSchedule != null) {
                // An existing ad loader is reused. Otherwise one is created from adRequest. A null
                // result ends in the fatal "Ad request is not supported" error.
                AdLoader adLoader = this.adLoader.get();
                if (adLoader == null) {
                    adLoader = createAdLoader(currentPlayerConfig.adRequest);
                    setAdLoader(adLoader);
                }
                if (adLoader != null) {
                    adLoader.setPlayerController(this);
                    final ViewGroup adContainer = adLoader.getAdContainer();
                    // Local copy so the null check and addView see the same view.
                    final IPlayerView playerView = this.playerView;
                    if (playerView != null && adContainer != null) {
                        // Add ad container to player container
                        playerView.getRootView().addView(adContainer);
                    }
                    // Both a synchronous throw and an asynchronous onError end in the same fatal
                    // error code.
                    try {
                        adLoader.createMediaSource(currentPlayerConfig, sourceFactory, new AdLoader.Listener() {
                            @Override
                            public void onMediaSource(MediaSource mediaSource) {
                                // The player may have been released before the ad media source
                                // arrives. That case is reported as a fatal error.
                                ExoPlayer exoPlayer = player.get();
                                if (exoPlayer != null) {
                                    audioFocusManagerProxy.updateAudioFocus(exoPlayer.getPlayWhenReady(), 2);
                                    exoPlayer.prepare(mediaSource);
                                    // positionUs is in microseconds and seekTo takes milliseconds.
                                    // For example, 2500000 us seeks to 2500 ms. Zero or negative
                                    // values keep the default start.
                                    if (currentPlayerConfig.positionUs > 0) {
                                        exoPlayer.seekTo(TimeUtils.us2ms(currentPlayerConfig.positionUs));
                                    }
                                    if (isPlayWhenReady()) {
                                        play();
                                    }
                                } else {
                                    onFatalPlayerException(new BranovexPlayerException(
                                            2,
                                            31,
                                            "Error player is null", null, null));
                                }
                            }

                            @Override
                            public void onError(Exception error) {
                                onFatalPlayerException(new BranovexPlayerException(
                                        2,
                                        31,
                                        "Error creating media source", error, null));
                            }
                        });
                    } catch (Exception e) {
                        onFatalPlayerException(new BranovexPlayerException(
                                2,
                                31,
                                "Error creating media source", e, null));
                    }
                } else {
                    onFatalPlayerException(new BranovexPlayerException(
                            2,
                            31,
                            "Ad request is not supported", null, null));
                }
            } else {
                // With HLS interstitials enabled, an ad loader is attached even without an ad
                // request or schedule. If createAdLoader returns null, playback continues without
                // one.
                if (PlayerSDK.EXPERIMENTAL.enableHlsInterstitials) {
                    // Handles HLS interstitials
                    AdLoader adLoader = this.adLoader.get();
                    if (adLoader == null) {
                        adLoader = createAdLoader(null);
                        setAdLoader(adLoader);
                    }
                    if (adLoader != null) {
                        adLoader.setPlayerController(this);
                    }
                }
                this.mediaSource = createMediaSource(sourceFactory);
                audioFocusManagerProxy.updateAudioFocus(exoPlayer.getPlayWhenReady(), 2);
                exoPlayer.prepare(mediaSource);
                if (currentPlayerConfig.positionUs > 0) {
                    // An InitialPositionProvider takes precedence over positionUs from the config.
                    if (timelineManager.getProvider() != null) {
                        Log.w("PlayerController", "Ignoring configuration positionUs since an InitialPositionProvider is set");
                    } else {
                        exoPlayer.seekTo(TimeUtils.us2ms(currentPlayerConfig.positionUs));
                    }
                }
                // verify configuration for HDMI
                final boolean pauseForHdmi = currentPlayerConfig.pauseOnHdmiDisconnected
                        && extras != null && extras.hdmiStateChanged;

                if (isPlayWhenReady() && !pauseForHdmi) {
                    play();
                }
            }
        }
    }

    /**
     * Mapping of seek modes: 1 is previous sync, 2 is next sync, 3 is closest sync. Any other
     * value, 0 included, means exact seeking.
     */
    private SeekParameters getSeekParameters(int seekMode) {
        switch (seekMode) {
            case 2:
                return SeekParameters.NEXT_SYNC;
            case 3:
                return SeekParameters.CLOSEST_SYNC;
            case 1:
                return SeekParameters.PREVIOUS_SYNC;
            default:
                return SeekParameters.EXACT;
        }
    }

    /**
     * Inverse of getSeekParameters. The comparison is by identity, so only the shared
     * SeekParameters constants map to 1 to 3. Every other instance yields 0, which maps back to
     * EXACT.
     */
    private int getSeekMode(SeekParameters seekParameters) {
        if (seekParameters == SeekParameters.PREVIOUS_SYNC) {
            return 1;
        } else if (seekParameters == SeekParameters.NEXT_SYNC) {
            return 2;
        } else if (seekParameters == SeekParameters.CLOSEST_SYNC) {
            return 3;
        } else {
            return 0;
        }
    }

    /**
     * Copies SDK flags into static ExoConfiguration fields. Each player build rewrites them, and
     * the values are process-wide.
     */
    private void applyExoConfiguration() {
        ExoConfiguration.ENABLE_FATAL_RETRY_MIME_APPLICATION = PlayerSDK.ENABLE_FATAL_RETRY_MIME_APPLICATION;
        ExoConfiguration.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION = PlayerSDK.ENABLE_TRIGGER_MANIFEST_FALLBACK_MIME_APPLICATION;
    }

    /**
     * Audio attributes stay null when there is no config, when the config has no attributes or
     * uses the focus-disabled constant, or while focus is disabled. The previous proxy is released
     * before its replacement is created.
     */
    private void createAudioFocusManagerProxy() {
        final PlayerConfig playerConfig = getPlayerConfig();
        com.google.android.exoplayer2.audio.AudioAttributes audioAttributes = null;
        if (playerConfig != null && playerConfig.audioAttributes != null && !playerConfig.audioAttributes.equals(SdkConsts.AUDIO_ATTRIBUTES_FOCUS_DISABLED)) {
            if (!isAudioFocusDisabled) {
                audioAttributes = new com.google.android.exoplayer2.audio.AudioAttributes.Builder()
                        .setFlags(playerConfig.audioAttributes.getFlags())
                        .setContentType(playerConfig.audioAttributes.getContentType())
                        .setUsage(playerConfig.audioAttributes.getUsage())
                        .build();
            }
        }
        if (this.audioFocusManagerProxy != null) {
            this.audioFocusManagerProxy.release();
        }
        this.audioFocusManagerProxy = new AudioFocusManagerProxy(player.get(), context, new VolumeListener(), audioAttributes, audioFocusCallback);
    }

    /**
     * The flag persists, so proxies created later are built without audio attributes until
     * resetAudioFocus clears it.
     */
    public void disableAudioFocus() {
        this.isAudioFocusDisabled = true;
        if (this.audioFocusManagerProxy != null) {
            this.audioFocusManagerProxy.abandonAudioFocus();
        }
    }

    /**
     * Does nothing unless focus was disabled. Any failure while rebuilding is swallowed and leaves
     * the flag cleared.
     */
    public void resetAudioFocus() {
        if (!this.isAudioFocusDisabled) {
            return;
        }
        this.isAudioFocusDisabled = false;
        try {
            createAudioFocusManagerProxy();
            this.audioFocusManagerProxy.updateAudioFocus(playWhenReady, getPlayerState().ordinal());
        } catch (Exception e) {
            // ignored
        }
    }

    protected MediaSource createMediaSource(PlayerPlugin sourceFactory) {
        return createContentMediaSource(originalPlayerConfig.get(), true, sourceFactory);
    }

    /**
     * Sideloaded thumbnail tracks from the current model are carried over to the new one. All
     * other thumbnail tracks come only from the new model. playerModel must already be set.
     */
    private void migrateFromPlayerModel(PlayerModel newPlayerModel) {
        for (ThumbnailDataTrack thumbnailTrack : playerModel.getThumbnailDataTracks()) {
            if (thumbnailTrack.isSideloaded()) {
                newPlayerModel.addThumbnailTrack(thumbnailTrack);
            }
        }
        this.playerModel = newPlayerModel;
    }

    private boolean isPauseOnHdmiDisconnected() {
        final PlayerConfig playerConfig = originalPlayerConfig.get();
        return playerConfig != null && playerConfig.pauseOnHdmiDisconnected;
    }

    private void setDownloaderPreselectedTracks(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        final DownloadInfo downloadInfo = DownloadInfo.load(playerConfig.contentUrl);
        int[] videoTrackGroupIndicesPINNED = downloadInfo.videoTracks;
        // preselected audio track
        List<TrackIndexOverride> downloadedAudios = downloadInfo.getAudioTracks();

        // For content type 3, an empty video index array or an empty audio list is replaced by
        // null before it reaches the selector.
        if (playerConfig.contentType == 3) {
            if (videoTrackGroupIndicesPINNED != null && videoTrackGroupIndicesPINNED.length == 0) {
                videoTrackGroupIndicesPINNED = null;
            }
            if (downloadedAudios != null && downloadedAudios.size() == 0) {
                downloadedAudios = null;
            }
        }
        trackSelector.setPreselectedVideoQualities(videoTrackGroupIndicesPINNED);
        trackSelector.setPreselectedAudio(downloadedAudios);
        // preselected subtitle track
        trackSelector.setPreselectedSubtitle(downloadInfo.getSubtitleTracks());
        // Sideloaded subtitle tracks of the current model are preselected alongside the downloaded
        // ones.
        trackSelector.setPreselectedSideloadedTracks(playerModel.getSideloadedSubtitleTracks());
    }

    private void setVideoHdEnabled(ExtendedTrackSelector trackSelector, boolean hdEnabled) {
        trackSelector.setVideoHdEnabled(hdEnabled);
    }

    private void setInitialVideoTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        trackSelector.setInitialVideoTrackGroupIndex(playerConfig.videoTrackGroupIndex);
    }

    private void setVideoCodec(ExtendedTrackSelector trackSelector, MediaCodecSelector mediaCodecSelector, PlayerConfig playerConfig) {
        // Codec filter and preferred codecs reach the codec selector only when it is a
        // DefaultMediaCodecSelector. The track selector always receives the filter.
        if (mediaCodecSelector instanceof DefaultMediaCodecSelector) {
            ((DefaultMediaCodecSelector) mediaCodecSelector).setVideoCodecFilter(playerConfig.videoCodecFilter);
            ((DefaultMediaCodecSelector) mediaCodecSelector).setPreferredCodecInfos(playerConfig.preferredCodecInfos);
        }
        trackSelector.setVideoCodecFilter(playerConfig.videoCodecFilter);
    }

    private void setAudioPreferredTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        // -2 selects by preferred language, -1 clears the override
        if (playerConfig.audioTrackGroupIndex != -2) {
            if (playerConfig.audioTrackGroupIndex > 0) {
                trackSelector.setAudioTrackIndexOverride(new TrackIndexOverride(playerConfig.audioTrackGroupIndex, playerConfig.audioTrackIndex));
            } else if (playerConfig.audioTrackGroupIndex == -1) {
                trackSelector.setAudioTrackIndexOverride(null);
            }
        } else {
            trackSelector.setPreferredAudioLanguage(playerConfig.preferredAudioLanguage);
        }
    }

    /**
     * Carries whether the HDMI state changed into onRenderers, where it can hold back autoplay.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    public final ExperimentalApi EXPERIMENTAL = new ExperimentalApi();

}
