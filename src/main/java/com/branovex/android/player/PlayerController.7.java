package com.branovex.android.player;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.adverts.AdLoader;
import com.branovex.android.adverts.AdProvider;
import com.branovex.android.adverts.AdRequest;
import com.branovex.android.adverts.Adverts;
import com.branovex.android.adverts.HlsInterstitialPlugin;
import com.branovex.android.downloader.DownloadInfo;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.drm.ProvisioningManager;
import com.branovex.android.network.HttpListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SideloadedTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.AudioFocusCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

/**
 * This class is the main entry point to the SDK and controls everything from opening to
 * releasing playback assets. In addition, it also serves as wrapper around the
 * {@link ExoPlayer} component of the SDK, which gives access to other methods of the player.
 *
 */
public class PlayerController {

    /**
     * Class for passing around extra boolean parameters in initialization without having to many different function calls.
     */
    protected static final class ExtraParameters {
        protected final boolean hdmiStateChanged;

        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }
    }

    /**
     * The DRM license managers used to fetch and remove licenses
     */
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    /**
     * Holds listener for latency correction for common-encryption enabled code
     */
    private DrmEventListener drmEventListener;
    private IPlayerView playerView;
    /**
     * The last HDCP level the player reported to us
     */
    private String lastHdcpLevel;
    /**
     * This is true from prepare until the first license keys trigger the latency seek.
     */
    private boolean latencySeekPending;
    /**
     * A loader that opens the actual player in the background
     */
    AsyncPlayerLoader loader;
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    private PlayerModel playerModel;
    /**
     * The playback state of the player
     */
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    private AtomicReference<AdLoader> adLoader;
    private AudioFocusCallback audioFocusCallback;
    private int analyticsSessionType = 0;
    private final Semaphore openReleaseLock;
    private final AtomicReference<ExoPlayer> player;


    protected final PlayerListeners playerListeners;
    /**
     * The analytics session used for reporting analytics data, if any.
     */
    private AtomicReference<AnalyticsSession> analyticsSession;

    /**
     * This is non-null only while playback is suspended because a secondary display was refused.
     * It holds the state to reopen with.
     */
    private Bundle secondaryDisplayPlayerConfig;

    private void setSubtitlePreferredTrack(ExtendedTrackSelector trackSelector, PlayerConfig playerConfig) {
        // The value -2 means no explicit track was configured, so the preferred language decides.
        // Any index of 0 or more forces that group and track. Any other negative value clears the
        // override.
        if (playerConfig.subtitlesTrackGroupIndex != -2) {
            if (playerConfig.subtitlesTrackGroupIndex >= 0) {
                trackSelector.setSubtitleTrackIndexOverride(new TrackIndexOverride(playerConfig.subtitlesTrackGroupIndex, playerConfig.subtitlesTrackIndex));
            } else {
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        } else {
            if (playerConfig.preferredTextLanguage != null) {
                trackSelector.setPreferredSubtitleLanguage(playerConfig.preferredTextLanguage);
            } else {
                // Remove any previously overriden selections
                trackSelector.setSubtitleTrackIndexOverride(null);
            }
        }
    }

    // Disables a renderer based on TrackType
    private void setRenderersEnabled(ExtendedTrackSelector trackSelector, List<Renderer> renderers, int trackType, boolean enabled) {
        List<Integer> disabledIndices = null;
        // When enabling, null is passed instead of a list rather than an empty list.
        if (!enabled) {
            // set indices inside an array to be disabled
            disabledIndices = new ArrayList<>();
            for (int i = 0; i < renderers.size(); i++) {
                if (renderers.get(i).getTrackType() == trackType) {
                    disabledIndices.add(i);
                }
            }
        }
        trackSelector.setDisabledRendererIndices(disabledIndices);
    }

    /**
     * Set the view which should be used for the player
     *
     * @param playerView The player view which should be used for rendering the player
     */
    public void setPlayerView(IPlayerView playerView) {
        // The ad container is attached only when it has no parent yet, so repeated calls do not
        // add it twice.
        if (adLoader.get() != null) {
            ViewGroup adViewGroup = adLoader.get().getAdContainer();
            if (playerView != null && adViewGroup != null) {
                if (adViewGroup.getParent() == null) {
                    playerView.getRootView().addView(adViewGroup);
                }
            } else {
                // Detaching uses the previous view, so this must run before this.playerView is
                // reassigned.
                if (this.playerView != null) {
                    this.playerView.getRootView().removeView(adViewGroup);
                }
            }
        }
        this.playerView = playerView;
    }

    /**
     * @return the current player view or {@code null} if it is not set
     */
    public IPlayerView getPlayerView() {
        return playerView;
    }

    /**
     * Sets a custom callback implementation for handling audio focus. The callback will be used to
     * notify a client of any changes to audio focus.
     * <p>
     * Make sure to call this method before calling {@link #open(PlayerConfig)}
     *
     * @param callback The callback implementation to be used.
     */
    public void setAudioFocusCallback(AudioFocusCallback callback) {
        this.audioFocusCallback = callback;
    }

    /**
     * Moves current {@link PlayerListeners} listeners to the new {@link PlayerController}
     * @param newController the controller to move the listeners to
     */
    public void movePlayerListeners(PlayerController newController) {
        if (newController != null) {
            final PlayerListeners oldListeners = getPlayerListeners();
            final PlayerListeners newListeners = newController.getPlayerListeners();

            for (final PlayerListener listener : oldListeners.getPlayerListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final StreamingEventListener listener : oldListeners.getStreamingEventListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final DrmEventListener listener : oldListeners.getDrmEventListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final MetadataListener listener : oldListeners.getMetadataListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final PlayerControllerListener listener : oldListeners.getPlayerControllerListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final AdInterface.Listener listener : oldListeners.getAdsListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final TrackSelectionListener listener : oldListeners.getTrackSelectionListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final FormatChangeListener listener : oldListeners.getFormatChangeListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final LoadControlListener listener : oldListeners.getLoadControlListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final TransferListener listener : oldListeners.getTransferListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final VideoRendererListener listener : oldListeners.getVideoRendererListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final CatchupListener listener : oldListeners.getCatchupListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }
            for (final HttpListener listener : oldListeners.getHttpListeners()) {
                oldListeners.removeListener(listener);
                newListeners.addListener(listener);
            }

            // Clearing after the moves drops any listener kinds not transferred above.
            oldListeners.clear();
        }
    }

    ///////////////////////////// Player events //////////////////////////////

    @SuppressWarnings("unused")
    void videoFormatChange(Format format, int trigger, long positionMs) {
        Log.d("PlayerController", "Video format change triggered: " + SdkConsts.selectionReasonToString(trigger) + ". New format:" + format.codecs + " " + format.width + "x" + format.height + " " + format.bitrate + ", at mediaTimeMs = " + positionMs);
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector != null) {
            trackSelector.onDownstreamVideoFormatChanged(format);
        }
        // The model is updated before listeners are notified, so they receive the matching quality
        // entry.
        VideoTrackQuality track = playerModel.setVideoFormat(format);
        playerListeners.fireVideoFormatChanged(format, trigger, positionMs, track);
    }

    @SuppressWarnings("unused")
    void audioFormatChange(Format format, int trigger, long positionMs) {
        Log.i("PlayerController", "Audio format changed triggered: " + SdkConsts.selectionReasonToString(trigger) + " New format:" + format.codecs + " Language: " + format.language + " Bitrate:" + format.bitrate);
        playerListeners.fireAudioFormatChanged(format, trigger, positionMs);
    }

    @SuppressWarnings("unused")
    void subtitleFormatChange(final Format format, final int trigger, final long positionMs) {
        Log.i("PlayerController", "Subtitle format changed triggered: " + SdkConsts.selectionReasonToString(trigger) + " Language: " + format.language);
        playerListeners.fireSubtitleFormatChanged(format, trigger, positionMs);
    }

    void onDisplayInfoChanged(DisplayInfo displayInfo) {
        Log.i("PlayerController", "Display information changed: " + displayInfo.toString());
        PlayerConfig currentPlayState = originalPlayerConfig.get();

        final boolean secondaryAllowed = DisplayHelper.secondaryDisplayAllowed(displayInfo, getSecondaryDisplay(),
                currentPlayState != null ? currentPlayState.drmConfiguration : null);

        if (!secondaryAllowed) {
            Log.w("PlayerController", "Secondary display not permitted");

            // Capture playback status & pause playback
            if (secondaryDisplayPlayerConfig == null) {
                Log.d("PlayerController", "Saving secondary display state");
                secondaryDisplayPlayerConfig = new Bundle();
                // The state is saved before pause() so the bundle holds the playback state from
                // before the suspension.
                saveState(secondaryDisplayPlayerConfig);
            }

            if (playerView != null) {
                playerView.setVisible(false);
            }

            pause();
            playerListeners.fireDisplayChanged(displayInfo, false);

            // Both branches use the same error text and second argument. They differ only in the
            // first argument and in whether playback is treated as fatally failed.
            if (PlayerSDK.FATAL_ERROR_ON_SECONDARY_DISPLAY_NOT_ALLOWED) {
                onFatalPlayerException(new BranovexPlayerException(2,
                        17, "Secondary display not permitted"));
            } else {
                playerListeners.fireError(new BranovexPlayerException(1,
                        17, "Secondary display not permitted"));
            }

        } else {
            playerListeners.fireDisplayChanged(displayInfo, true);
            if (playerView != null) {
                playerView.setVisible(true);
            }

            // Try to resume playback, if secondary display is permitted again
            if (secondaryDisplayPlayerConfig != null) {
                try {
                    Log.i("PlayerController", "Display state changed, resuming playback");
                    // The saved state is cleared only after open() returns. If reopening throws,
                    // the bundle is kept and the next permitted display change retries it.
                    open(secondaryDisplayPlayerConfig);
                    secondaryDisplayPlayerConfig = null;
                } catch (Exception e) {
                    Log.e("PlayerController", "Error while resuming playback: " + e.getMessage(), e);
                }
            }
        }
    }

    ///////////////////////// Fetch License /////////////////////////////

    void fetchLicenses(DrmInitData sessionKeyInfo, DrmInitData licenseKeyInfo) throws BranovexPlayerException {
        // Either init data may be null, but not both.
        if (sessionKeyInfo == null && licenseKeyInfo == null) {
            throw new BranovexPlayerException(2, 19, "No DRM init data found!", null);
        }
        if (drmLicenseManagers.isEmpty()){
            throw new BranovexPlayerException(2, 19, "No DRM license managers found!", null);
        }
        else {
            // Managers are loaded in list order. The first failure aborts the loop and the
            // remaining managers are not tried.
            for (DrmLicenseManager<FrameworkMediaCrypto> entry : drmLicenseManagers) {
                try {
                    entry.load(sessionKeyInfo, licenseKeyInfo);
                } catch (ProvisioningManager.ProvisionException e) {
                    throw new BranovexPlayerException(2, 32, "Error during provisioning: " + e.getMessage(), e);
                } catch (Exception e) {
                    throw new BranovexPlayerException(2, 19, "Error while fetching licenses: " + e.getMessage(), e);
                }
            }
        }
    }

    void removeLicense() throws BranovexPlayerException{
        if (drmLicenseManagers.isEmpty()) {
            throw new BranovexPlayerException(2, 19, "No DRM license managers found!", null);
        }
        else {
            // As with fetching, the first manager that fails stops removal for the rest.
            for (DrmLicenseManager<FrameworkMediaCrypto> entry : drmLicenseManagers) {
                try {
                    entry.remove();
                } catch (Exception e) {
                    throw new BranovexPlayerException(2, 19, "Error while removing licenses: " + e.getMessage(), e);
                }
            }
        }
    }

    void updateHdcpLevel(String newHdcpLevel) {
        // A null level on either side is logged as "Undefined".
        Log.d("PlayerController", "HDCP updated from " + (lastHdcpLevel == null ? "Undefined" : lastHdcpLevel) + " to " + (newHdcpLevel != null ? newHdcpLevel : "Undefined"));
        this.lastHdcpLevel = newHdcpLevel;
    }

    ////////////////////// Sideloaded subtitles //////////

    /**
     * Loads sideloaded subtitles from player config.
     */
    private void loadSideloadedSubtitles(PlayerConfig playerConfig) {
        // Only entries of type SUBTITLE are taken from the config. Other sideloaded types are
        // ignored here.
        for (SideloadedTrack sideloadedTrack : playerConfig.sideloadedTracks) {
            if (sideloadedTrack.trackType == SideloadedTrack.Type.SUBTITLE) {
                addSubtitleTrack(sideloadedTrack.url, sideloadedTrack.mimeType, sideloadedTrack.language, sideloadedTrack.label);
            }
        }

        DownloadInfo downloadInfo = DownloadInfo.load(playerConfig.contentUrl);
        List<Track> sideloadedTracks = downloadInfo.getSideloadedTracks();
        // A null track list is treated the same as an empty one.
        if (sideloadedTracks != null) {
            for (Track sideloadedTrack : sideloadedTracks) {
                if (sideloadedTrack instanceof SubtitleTrack) {
                    addSubtitleTrack((SubtitleTrack) sideloadedTrack);
                }
            }
        }
    }

    /**
     * Constructs a media source to render the sideloaded subtitles.
     */
    private List<MediaSource> getSideloadedSubtitleMediaSources(List<SubtitleTrack> tracks) {
        List<MediaSource> sources = new ArrayList<>();
        for (SubtitleTrack track : tracks) {
            // Bitrate and the later numeric field are unset, and selection flags are 0. The URL
            // and name travel in the format's metadata.
            Format format = Format.createTextSampleFormat(track.getId(), track.getMimeType(), null,
                    Format.NO_VALUE, 0, track.getLanguage(), Format.NO_VALUE, null)
                .copyWithMetadata(new Metadata(new TextTrackMetadata(track.getUrl(), track.getName())));

            // C.TIME_UNSET leaves the duration of the single subtitle sample unknown.
            MediaSource sideloadedSubMediaSource = new SingleSampleMediaSource(Uri.parse(track.getUrl()), getModifierDataSourceFactory(1), format, C.TIME_UNSET);
            sources.add(sideloadedSubMediaSource);
        }
        return sources;
    }

    /**
     * Saves sideloaded tracks to the bundle.
     */
    private void saveSideloadedSubtitleTracks(Bundle bundle, List<SubtitleTrack> tracks) {
        // With no loaded subtitles the bundle is left as it was, so subtitle entries saved earlier
        // survive.
        if (tracks.size() > 0) {
            ArrayList<SideloadedTrack> sideloadedTracks = bundle.getParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST");
            if (sideloadedTracks == null) {
                sideloadedTracks = new ArrayList<>();
            } else {
                // Remove previously loaded subtitle entries
                Iterator it = sideloadedTracks.iterator();
                while (it.hasNext()) {
                    SideloadedTrack t = (SideloadedTrack) it.next();
                    // Only subtitle entries are replaced. Sideloaded tracks of other types already
                    // in the bundle are kept.
                    if (t.trackType == SideloadedTrack.Type.SUBTITLE) {
                        it.remove();
                    }
                }
            }

            // Now add any subtitles that the user currently has loaded
            for (SubtitleTrack subTrack : tracks) {
                SideloadedTrack sideloadedTrack = new SideloadedTrack.SubtitleBuilder()
                    .url(subTrack.getUrl())
                    .mimeType(subTrack.getMimeType())
                    .language(subTrack.getLanguage())
                    .label(subTrack.getName())
                    .get();
                sideloadedTracks.add(sideloadedTrack);
            }

            // Save back to our bundle
            bundle.putParcelableArrayList("INTENT_SIDELOADED_TRACKS_ARRAYLIST", sideloadedTracks);
        }
    }

    //////////////// Player preparation /////////////////

    /**
     * A helper for constructing a media source based on the provided configuration. This method
     * provides a way to test different player configurations without launching actual playback.
     *
     * @param playerConfig The player configuration to construct a media source for.
     * @return the constructed media source
     */
    public MediaSource createContentMediaSource(final PlayerConfig playerConfig, boolean isMidroll, PlayerPlugin playerPlugin) {
        // The live and network settings of this controller replace those in the given config
        // before the source is built.
        PlayerConfig updated = resolvePlayerConfig(playerConfig).get();
        return createContentMediaSourceInternal(updated, isMidroll, playerPlugin);
    }

    protected PlayerConfig.Builder resolvePlayerConfig(PlayerConfig playerConfig) {
        return new PlayerConfig.Builder(playerConfig)
            .liveConfiguration(getLiveConfiguration())
            .networkConfiguration(getNetworkConfiguration());
    }

    protected MediaSource createContentMediaSourceInternal(PlayerConfig playerConfig, boolean isMidroll, PlayerPlugin playerPlugin) {
        MediaSource contentMediaSource = playerPlugin.createMediaSource(playerConfig, isMidroll, this);

        List<SubtitleTrack> sideloadedSubtitlesList = playerModel.getSideloadedSubtitleTracks();

        // Merge sideloaded subtitle tracks, if any.
        List<MediaSource> sideloadedSubtitleMediaSources = getSideloadedSubtitleMediaSources(sideloadedSubtitlesList);
        if (!sideloadedSubtitleMediaSources.isEmpty()) {
            // The content source is kept at index 0, ahead of the subtitle sources, when the
            // merging source is built.
            sideloadedSubtitleMediaSources.add(0, contentMediaSource);
            contentMediaSource = new MergingMediaSource(sideloadedSubtitleMediaSources.toArray(new MediaSource[sideloadedSubtitleMediaSources.size()]));
        }

        // Create a clipping media source if requested
        if (playerConfig.clippingStartUs != C.TIME_UNSET || playerConfig.clippingEndUs != C.TIME_UNSET) {
            // An unset start clips from 0 and an unset end runs to the end of the source. For
            // example, a start of 10,000,000 us with no end plays from 10 s to the end.
            long startUs = playerConfig.clippingStartUs == C.TIME_UNSET ? 0 : playerConfig.clippingStartUs;
            long endUs = playerConfig.clippingEndUs == C.TIME_UNSET ? C.TIME_END_OF_SOURCE : playerConfig.clippingEndUs;
            Log.d("PlayerController", "Applying ClippingMediaSource, from " + startUs + " until " + endUs);
            contentMediaSource = new ClippingMediaSource(contentMediaSource, startUs, endUs);
        }

        // Hand the media source to the ad loader, if one is set.
        if (adLoader.get() != null) {
            adLoader.get().maybeWrapMediaSource(contentMediaSource, playerConfig);
        }

        return contentMediaSource;
    }

    private AdLoader createAdLoader(AdRequest request) {
        // With the experimental flag on, an HLS interstitial provider wins and is asked with a
        // null request. Otherwise the first provider in registration order that returns a loader
        // is used.
        if (PlayerSDK.EXPERIMENTAL.enableHlsInterstitials) {
            for (AdProvider provider : Adverts.getProviders()) {
                if (provider instanceof HlsInterstitialPlugin) {
                    AdLoader adLoader = provider.createAdLoader(null);
                    if (adLoader != null) {
                        return adLoader;
                    }
                }
            }
        }
        for (int i = 0; i < Adverts.getProviders().size(); i++) {
            AdLoader loader = Adverts.getProviders().get(i).createAdLoader(request);
            if (loader != null) {
                return loader;
            }
        }
        // Null means no provider produced a loader.
        return null;
    }

    protected PlayerPlugin getPlayerPlugin(PlayerConfig playbackState) {
        // Plugins are tried in registration order and the first one supporting the content type
        // and DRM configuration is used.
        for (PlayerPlugin p : PlayerSDK.getPlayerPlugins()) {
            if (p.isFormatSupported(playbackState.contentType, playbackState.drmConfiguration)) {
                return p;
            }
        }
        // Null here leads preparePlayer to report a fatal error.
        return null;
    }

    /**
     * Every exit from this method releases openReleaseLock exactly once. Any new return path must
     * do the same.
     */
    protected void preparePlayer(ExtraParameters extraParams) {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        if (playerConfig == null) {
            openReleaseLock.release();
            Log.w("PlayerController", "No playback state available, unable to prepare player!");
            return;
        }
        Log.d("PlayerController", "Initializing player backend for: " + playerConfig.contentUrl);
        Log.d("PlayerController", "" + getBufferConfiguration());
        LiveConfiguration liveConfiguration = getLiveConfiguration();
        if (liveConfiguration.preferLatencyOverBufferSafety) {
            // Set here and cleared by the license listener below, so the latency seek runs at most
            // once per prepare, on the first key load.
            latencySeekPending = true;
        }
        Log.d("PlayerController", "" + liveConfiguration);

        PlayerPlugin playerPlugin = getPlayerPlugin(playerConfig);
        if (playerPlugin != null) {
            // Analytics sessions start only while analyticsSessionType is still 0.
            if (analyticsSessionType == 0) {
                maybeStartAnalyticsSessions();
            }
            openReleaseLock.release();
            loader = new AsyncPlayerLoader(playerPlugin, extraParams);
            loader.execute();
        } else {
            openReleaseLock.release();
            onFatalPlayerException(new BranovexPlayerException(2, 11, "No playback plugin is found", null));
        }

        // Seek closer to the live edge once the license keys are available
        drmEventListener = new DrmEventListener() {
            @Override
            public void onLicenseKeysLoaded() {
                // Both checks are needed because the live configuration is read again when the
                // keys arrive, not when they were requested.
                if (getLiveConfiguration().preferLatencyOverBufferSafety && latencySeekPending) {
                    latencySeekPending = false;
                    seekToImproveLatency();
                }
            }

            @Override
            public void onLicenseKeysChanged() {
                Log.d("PlayerController", "License Keys Loaded Changed Now");
            }

            @Override
            public void onLicenseLoadError(int type, int code, DownloadException exception) {
                Log.d("PlayerController", "License Keys Load Error");
            }
        };
        addDrmEventListener(drmEventListener);
    }

    /**
     * Seeks forward in a live stream to reduce the distance to the live edge, keeping
     * the minimum playback start buffer.
     */
    private void seekToImproveLatency() {
        // Worked example with live edge 60 s, position 30 s, segment 4 s, availability offset 1 s,
        // edge latency 10000 ms and minPlaybackStartMs 2500. The window is 60 - (4 - 1) - 30 = 27
        // s and the latency point is 60 - 30 - 10 = 20 s. The smaller of the two, 20 s, less the
        // 2.5 s start buffer gives an offset of 17.5 s, i.e. 17,500,000 us.
        if (isLive()) {
            long liveEdgeUs = getLiveEdgeUs(false);
            long positionUs = getPositionInPeriod();
            // A zero position or an unset live edge means there is nothing to measure yet, so no
            // seek is made.
            if (positionUs != 0 && liveEdgeUs != C.TIME_UNSET) {
                long segmentDurationUs = DashUtils.getSegmentDurationTimeUs(player.get());
                long availabilityTimeOffsetUs = DashUtils.getAvailabilityTimeOffset(player.get());
                // A segment duration of -1 lets the window reach the live edge itself. Otherwise
                // it stops one segment short, less the availability time offset.
                long seekWindowUs = (segmentDurationUs != -1
                        ? liveEdgeUs - (segmentDurationUs - availabilityTimeOffsetUs)
                        : liveEdgeUs) - positionUs;
                // The window is clamped at zero, so a position already past the allowed point
                // never produces a backward offset from this term.
                long maxForwardUs = seekWindowUs > 0 ? seekWindowUs : 0;
                long latencySeekPointUs = liveEdgeUs - positionUs - getLiveEdgeLatency() * 1000L;
                // If the latency point is not positive, the clamped window alone is used. The
                // start buffer is subtracted in both cases, so the result can still be negative.
                long seekOffsetUs = (latencySeekPointUs > 0 ? Math.min(maxForwardUs, latencySeekPointUs) : maxForwardUs)
                        - getBufferConfiguration().minPlaybackStartMs * 1000L;
                Log.d("PlayerController", "Seeking " + seekOffsetUs + " us Forward Seek Offset Window = " + seekWindowUs + " LatencySeekPoint = " + latencySeekPointUs);
                Log.d("PlayerController", "Segment Duration = " + DashUtils.getSegmentDurationTimeUs(player.get()) + " ATO = " + DashUtils.getAvailabilityTimeOffset(player.get()));
                // A zero or negative offset skips the seek. The value handed on is the forward
                // offset computed above.
                if (seekOffsetUs > 0) {
                    callAsyncSetPosition(seekOffsetUs);
                }
            }
        }
    }

    private void maybeStartAnalyticsSessions() {
        AnalyticsMetaData analyticsMetaData = getAnalyticsMetaData();
        AnalyticsSession session = analyticsSession.get();
        // A registered session without metadata is not started. That case is only logged and
        // recorded.
        if (analyticsMetaData != null && session != null) {
            session.start(this, analyticsMetaData);
        } else if (session != null) {
            Log.w("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
            Crashlog.log("PlayerController", "Analytics plugin registered, but not meta-data specified! Unable to initialize Analytics session!");
        }
    }
}
