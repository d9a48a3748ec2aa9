package com.branovex.android.player;
import android.graphics.Point;
import android.os.Bundle;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.analytics.AnalyticsSession;
import com.branovex.analytics.AnalyticsSessionProxy;
import com.branovex.android.PlayerSDK;
import com.branovex.android.SdkConsts;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.ThumbnailDataTrack;
import com.branovex.android.player.models.Track;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.logutils.Log;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {
    /**
     * Load control
     */
    private final AtomicReference<BranovexLoadControl> loadControl;
    private final AtomicReference<AbrConfiguration> abrConfiguration;
    /**
     * True, if users wants to start playout when ready.
     * <p>
     * null is an 'undefined' state, in which the config's autoPlay value is used.
     */
    private Boolean playWhenReady;
    private State playerState = State.Idle;

    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    private boolean disableAnalytics;
    private DefaultMediaCodecSelector mediaCodecSelector;
    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;

    private AudioFocusManagerProxy audioFocusManagerProxy;

    private float volume = 1.0f;

    private boolean loopingEnabled;
    private int analyticsSessionType = 0;

    private AnalyticsMetaData analyticsMetaData;

    private AtomicReference<EventMetadataListener> eventMetadataListener;

    private AtomicReference<DashCallbackListener> dashCallbackListener;

    public enum State {
        Idle, Preparing, Buffering,
        Pausing,
        Playing,
        Finished
    }

    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    // Single instance
    private final AdInterfaceImpl adInterfaceImpl;
    private final TimelineManager timelineManager;
    // A place where current analytics session is referenced.
    private AtomicReference<AnalyticsSession> analyticsSession;
    private final AtomicReference<ExoPlayer> player;
    private PlayerModel playerModel;
    private AudioTrack selectedAudioTrack;
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    private SubtitleTrack selectedSubtitleTrack;
    private VideoTrack selectedVideoTrack;
    private boolean firstTrackSelectionCompleted;
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    private boolean trickplayMode;
    private SubtitlesStyle subtitlesStyle;
    private SubtitlesStyleObserver subtitlesStyleObserver;

    private boolean seeking;

    private List<Renderer> renderers;

    private TrickplayConfiguration trickplayConfiguration = new TrickplayConfiguration();

    private VideoFilterConfiguration videoFilterConfiguration = PlayerSDK.VIDEO_FILTER;

    /**
     * Sets the playback speed by updating the Trickplay configuration.
     */
    public void setSpeed(float speed) {
        // If the trickplay configuration is rejected, nothing else changes: the mode and DASH
        // callback state stay as they were.
        if (!setTrickplayConfiguration(new TrickplayConfiguration.Builder(trickplayConfiguration).speed(speed).get())) {
            return;
        }
        boolean playbackAtRegularSpeed = speed == 1f;
        enableTrickplayMode(!playbackAtRegularSpeed);
        DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
        if (dashCallbackListener != null) {
            // DASH event callbacks are always on at regular speed; at other speeds the trickplay
            // configuration decides.
            if (getSpeed() == 1f) {
                dashCallbackListener.setEnabled(true);
            } else {
                dashCallbackListener.setEnabled(trickplayConfiguration.keepDashEventCallbackEnabled);
            }
        }
    }

    public void addSubtitleTrack(String url, String mimeType, String language, String label) {
        SubtitleTrack track = new SubtitleTrack();
        track.setUrl(url);
        track.setMimeType(mimeType);
        track.setLanguage(language);
        track.setName(label);
        addSubtitleTrack(track);
    }

    private void addSubtitleTrack(SubtitleTrack track) {
        // Tracks added here are marked sideloaded to tell them apart from tracks found in the
        // stream.
        track.setSideloaded(true);
        playerModel.addSubtitleTrack(track);
    }

    public void addThumbnailTrack(ThumbnailDataTrack track) {
        playerModel.addThumbnailTrack(track);
    }

    public List<SubtitleTrack> getSubtitleTracks() {
        return playerModel.getSubtitleTracks();
    }

    /**
     * Returns selected subtitle track or null, if subs are disabled.
     */
    public SubtitleTrack getSubtitleTrack(){
        return selectedSubtitleTrack;
    }


    /**
     * Set subtitle track to be presented, optionally passing null disables subtitle track presentation.
     */
    public void setSubtitleTrack(SubtitleTrack selectedSubtitleTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // The override is ignored while an ad plays or before a selector exists; the stored
        // selection then stays unchanged, and the log reports that previous track.
        if (trackSelector != null && !adInterfaceImpl.isPlaying()) {
            trackSelector.setSubtitleTrackOverride(selectedSubtitleTrack);
            this.selectedSubtitleTrack = selectedSubtitleTrack;
        }
        if(this.selectedSubtitleTrack!=null) {
            Log.i("PlayerController","Subtitle : " + " Mime Type:" + this.selectedSubtitleTrack.getMimeType() + " Language:" + this.selectedSubtitleTrack.getLanguage() + " Label:" + this.selectedSubtitleTrack.getLabel());
        }
    }

    /**
     * Set {@link SubtitlesStyle} to send a {@link SubtitlesStyleObserver#onStyleChange(SubtitlesStyle)} event.
     */
    public void setSubtitlesStyle(SubtitlesStyle subtitlesStyle){
        this.subtitlesStyle = subtitlesStyle;
        if (subtitlesStyleObserver != null) {
            subtitlesStyleObserver.onStyleChange(subtitlesStyle);
        }
    }

    public SubtitlesStyle getSubtitlesStyle() {
        return subtitlesStyle;
    }

    /**
     * Get selected {@link AudioTrack} or nul if this feature disabled or not supported by the stream
     * You can use {@link #setAudioTrack(AudioTrack)} to set actual stream to be presented.
     */
    public AudioTrack getAudioTrack(){
        return selectedAudioTrack;
    }

    /**
     * Sets selected audio track.
     */
    public void setAudioTrack(AudioTrack audioTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // Audio selection is ignored while an ad plays or before the track selector exists.
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        trackSelector.setAudioTrackOverride(audioTrack);
        selectedAudioTrack = audioTrack;
    }

    /**
     * Returns list of alternate audio tracks available
     */
    public List<AudioTrack> getAudioTracks(){
        return playerModel.getAudioTracks();
    }

    /**
     * Return thumbnail data track available on stream
     */
    public List<ThumbnailDataTrack> getThumbnailTracks(){
        return playerModel.getThumbnailDataTracks();
    }

    /**
     * Returns selected video track. Returns null when feature is disabled or not supported.
     */
    public VideoTrack getVideoTrack(){
        return selectedVideoTrack;
    }

    /**
     * Set video track to be displayed. Use {@link #getVideoTracks()} to obtain list of possible video track
     * Passing null deselects video track.
     */
    public void setVideoTrack(VideoTrack selectedVideoTrack) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        // Video selection is ignored while an ad plays or before the track selector exists.
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        trackSelector.setVideoTrackOverride(selectedVideoTrack);
        this.selectedVideoTrack = selectedVideoTrack;
    }

    /**
     * Set selected {@link VideoTrack} and {@link VideoTrackQuality}
     * of a {@link VideoTrack} quality will fix (force) resolution for that particular video track.
     */
    public void setVideoTrack(VideoTrack selectedVideoTrack, VideoTrackQuality selectedVideoQuality) {
        setVideoTrack(selectedVideoTrack, selectedVideoQuality, false);
    }

    private void setupDashCallback(PlayerConfig playerConfig) {
        // The DASH callback listener is created once and reused. In every other case it is
        // unregistered and cleared, so a later open can create a fresh one.
        if (playerConfig.enableDashEventCallback && playerConfig.contentType == 0) {
            DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
            if (dashCallbackListener == null) {
                dashCallbackListener = new DashCallbackListener(playerConfig.networkConfiguration.dashCallbackConnectionTimeoutMs, playerConfig.networkConfiguration.dashCallbackReadTimeoutMs, this);
                addMetadataListener(dashCallbackListener);
                this.dashCallbackListener.set(dashCallbackListener);
            }
        } else {
            DashCallbackListener dashCallbackListener = this.dashCallbackListener.get();
            if (dashCallbackListener != null) {
                removeMetadataListener(dashCallbackListener);
                this.dashCallbackListener.set(null);
            }
        }
    }
    private void enableEventMetadataListener(){
        EventMetadataListener et  = eventMetadataListener.get();
        // Registers the listener only once; repeated calls do nothing.
        if (et== null) {
            et = new EventMetadataListener(this);
            addMetadataListener(et);
            eventMetadataListener.set(et);
        }
    }

    private void disableEventMetadataListener(){
        EventMetadataListener et = eventMetadataListener.get();
        // Safe to call repeatedly; only a registered listener is removed.
        if(et!=null){
            removeMetadataListener(et);
            eventMetadataListener.set(null);
        }
    }


    /**
     * Set selected {@link VideoTrack} and {@link VideoTrackQuality}
     * If the quality is provided, it will fix (force) resolution for that particular video track.
     * @param useInitialSelection forces to apply the selection as initialSelection which may switch during playback
     */
    private void setVideoTrack(VideoTrack selectedVideoTrack, VideoTrackQuality selectedVideoQuality, boolean useInitialSelection) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        AbrConfiguration.Builder abrBuilder = getAbrConfiguration().update();
        // With useInitialSelection the track must be non-null, because its quality list is read. A
        // quality not in that list yields index -1.
        if (useInitialSelection) {
            int index = selectedVideoTrack.getQualities().indexOf(selectedVideoQuality);
            if (index == -1) {
                index = -1;
            }
            abrBuilder.initialTrackSelection(index, false);
        } else {
            // A null quality clears any manual format.
            abrBuilder.manualSelection(selectedVideoQuality == null ? null : selectedVideoQuality.getFormat());
        }
        setAbrConfiguration(abrBuilder.get());
        trackSelector.setVideoTrackOverride(selectedVideoTrack);
        this.selectedVideoTrack = selectedVideoTrack;
    }

    /**
     * Returns playback stream timeline or null if timeline is not provided or timeline is not yet ready.
     */
    public com.branovex.android.player.models.Timeline getTimeline() {
        return timelineManager.getPrestoTimeline();
    }

    TimelineManager getTimelineManager() {
        return timelineManager;
    }

    /**
     * Returns available video tracks or empty list if o track selection available.
     */
    public List<VideoTrack> getVideoTracks(){
        return playerModel.getVideoTracks();
    }

    /**
     * Retrieve possible video qualities for currently selected video track.
     * Empty list is returned when no video track is selected.
     */
    public List<VideoTrackQuality> getVideoQualities(){
        VideoTrack vt = getVideoTrack();
        if (vt == null){
            // With no video track selected, an empty list is returned rather than null.
            return Collections.emptyList();
        } else {
            return vt.getQualities();
        }
    }

    /**
     * Get current video quality or null if feature is not supported by stream.
     */
    public VideoTrackQuality getVideoQuality(){
        return playerModel.getCurrentVideoQuality();
    }

    /**
     * Set current video quality. Setting video quality to null sets default mode.
     */
    public void setVideoQuality(VideoTrackQuality selectedVideoQuality) {
        ExtendedTrackSelector trackSelector = this.trackSelector.get();
        if (trackSelector == null || adInterfaceImpl.isPlaying()) {
            return;
        }
        // Clearing the initial selection to -1 lets the manual format govern; null drops the
        // manual choice. refresh() applies it to the running player.
        AbrConfiguration abrConfiguration = getAbrConfiguration().update()
                .initialTrackSelection(-1, false)
                .manualSelection(selectedVideoQuality == null ? null : selectedVideoQuality.getFormat())
                .get();
        setAbrConfiguration(abrConfiguration);
        trackSelector.refresh();
    }

    /**
     * Returns -2 when a kept initial selection exists or the manual format matches a quality of
     * the selected video track; otherwise -1.
     */
    public int getVideoQualityMode() {
        AbrConfiguration abrConfiguration = getAbrConfiguration();
        if (abrConfiguration.keepInitialSelection && abrConfiguration.initialTrackSelection != -1) {
            return -2;
        }
        Format manualSelection = abrConfiguration.manualSelection;
        if (manualSelection != null) {
            for (VideoTrackQuality quality : getVideoQualities()) {
                if (VideoTrackSelection.matches(manualSelection, quality.getFormat())) {
                    return -2;
                }
            }
        }
        return -1;
    }

    /**
     * Returns {@link AbrConfiguration} used by ExoPlayer, creating a default one if none is set yet.
     */
    public AbrConfiguration getAbrConfiguration(){
        // The default is stored, so later update() calls build on the same instance.
        AbrConfiguration abrConfiguration = this.abrConfiguration.get();
        if (abrConfiguration == null) {
            abrConfiguration = new AbrConfiguration.Builder().get();
            this.abrConfiguration.set(abrConfiguration);
        }
        return abrConfiguration;
    }


    public Point getVideoSizeFilter(){
        return new Point(videoFilterConfiguration.maxWidth,videoFilterConfiguration.maxHeight);
    }

    public VideoFilterConfiguration getVideoFilterConfiguration(){
        return videoFilterConfiguration;
    }


    /**
     * Apply ABR configuration to the currently playing media.
     */
    public void setAbrConfiguration(AbrConfiguration abrConfiguration) {
        this.abrConfiguration.set(abrConfiguration);
    }

    public MediaCodecSelector getMediaCodecSelector() {
        DefaultMediaCodecSelector selector = this.mediaCodecSelector;
        // The selector is created lazily and then reused.
        if (selector == null) {
            selector = new DefaultMediaCodecSelector();
            this.mediaCodecSelector = selector;
        }
        return selector;
    }

    /**
     * If the track was selected on the UI level, will return it, otherwise, will use the values from the old config.
     */
    private int getSelectedGroupIndex(Track selectedTrack, int fallback) {
        if (selectedTrack != null) {
            return selectedTrack.getOriginalGroupIndex();
        }
        // Once the first track selection has completed, a null selection means the user chose no
        // track, so -1 is returned instead of the value from the old config.
        return firstTrackSelectionCompleted ? -1 : fallback;
    }

    private int getSelectedTrackIndex(Track selectedTrack, int fallback) {
        if (selectedTrack != null) {
            return selectedTrack.getOriginalTrackIndex();
        }
        return firstTrackSelectionCompleted ? -1 : fallback;
    }

    public PlayerConfig getPlayerConfig() {
        PlayerConfig originalPlayerConfig = this.originalPlayerConfig.get();
        if (originalPlayerConfig == null) {
            return null;
        }
        AudioTrack selectedAudioTrack = this.selectedAudioTrack;
        // The track chosen before a speed change takes precedence, so a rebuilt config restores
        // regular-speed audio rather than whatever was active during trickplay.
        if (selectedAudioTrackBeforeSpeedChange != null) {
            selectedAudioTrack = selectedAudioTrackBeforeSpeedChange;
        }
        VideoTrack selectedVideoTrack = this.selectedVideoTrack;
        // The video group index only follows the current selection while video output is allowed;
        // otherwise the original config value is kept.
        int videoTrackGroupIndex = isVideoOutputAllowed(playerModel)
                ? getSelectedGroupIndex(selectedVideoTrack, originalPlayerConfig.videoTrackGroupIndex)
                : originalPlayerConfig.videoTrackGroupIndex;

        PlayerConfig.Builder builder = originalPlayerConfig.buildUpon()
                .positionUs(getPosition())
                /* The method getSelected.* will try to use the selected tracks,
                but if they are null, will use the fallback value from the old config. */
                .audioTrackGroupIndex(getSelectedGroupIndex(selectedAudioTrack, originalPlayerConfig.audioTrackGroupIndex))
                .audioTrackIndex(getSelectedTrackIndex(selectedAudioTrack, originalPlayerConfig.audioTrackIndex))
                .subtitlesTrackGroupIndex(getSelectedGroupIndex(selectedSubtitleTrack, originalPlayerConfig.subtitlesTrackGroupIndex))
                .subtitlesTrackIndex(getSelectedTrackIndex(selectedSubtitleTrack, originalPlayerConfig.subtitlesTrackIndex))
                .autoPlay(isPlaying())
                .volume(getVolume())
                .videoTrackGroupIndex(videoTrackGroupIndex)
                .analyticsSessionType(analyticsSessionType)
                .abrConfiguration(this.getAbrConfiguration())
                .bufferConfiguration(this.getBufferConfiguration())
                .liveConfiguration(this.getLiveConfiguration())
                .networkConfiguration(this.getNetworkConfiguration())
                .videoFilterConfiguration(this.getVideoFilterConfiguration())
                .enableTrickplayMode(this.trickplayMode)
                .trickplayConfiguration(this.getTrickplayConfiguration());
        // The size filter is only overridden when the original config did not use the automatic
        // filter, so an automatic setting survives the rebuild.
        if (!SdkConsts.VIDEO_SIZE_FILTER_AUTO.equals(originalPlayerConfig.videoSizeFilter)) {
            builder.videoSizeFilter(getVideoSizeFilter());
        }
        return builder.get();
    }

    public String getOfflinePath() {
        PlayerConfig playerConfig = originalPlayerConfig.get();

        String offlinePath = null;
        if (playerConfig != null && playerConfig.downloadFolder != null && playerConfig.contentUrl != null) {
            offlinePath = "file://" + playerConfig.downloadFolder;

            if (playerConfig.downloadFolder.startsWith("file://")) {
                offlinePath = playerConfig.downloadFolder;
            }
            if (!playerConfig.contentUrl.startsWith(offlinePath)) {
                offlinePath = null;
            }
        }
        return offlinePath;
    }

    /**
     * Returns the current buffered position from ExoPlayer in microseconds.
     */
    public long getPreBufferTime() {
        ExoPlayer exoPlayer = player.get();
        // ExoPlayer reports milliseconds; multiplying by 1000 gives microseconds. Returns 0 with
        // no player.
        return exoPlayer == null ? 0 : exoPlayer.getBufferedPosition() * 1000L;
    }

    public int getBufferSizeBytes() {
        BranovexLoadControl loadControl = this.loadControl.get();
        // -1 signals that no load control or allocator exists yet.
        if (loadControl == null || loadControl.getAllocator() == null) {
            return -1;
        }
        return loadControl.getAllocator().getTotalBytesAllocated();
    }

    /**
     * Retrieve buffered bytes ahead of current play head position in microseconds.
     *
     * @return current time to the end of the buffer in microseconds
     */
    public long getBufferSizeTime() {
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer == null) {
            return 0L;
        }
        long bufferPosition = exoPlayer.getBufferedPosition();
        // getPosition() feeds positionUs in getPlayerConfig, so both sides are microseconds. For
        // example, a buffered position of 12000 ms minus a position of 10,000,000 us gives
        // 2,000,000 us ahead.
        return bufferPosition * 1000L - getPosition();
    }

    /**
     * Same behaviour as {@link #getBufferedPercentage()}, just returns the absolute sum of the buffered position.
     */
    public long getBufferedPosition() {
        ExoPlayer exoPlayer = player.get();
        return (exoPlayer == null) ? 0 : TimeUtils.ms2us(exoPlayer.getBufferedPosition());
    }

    /**
     * Returns the current buffered position from ExoPlayer as percentage.
     */
    public int getBufferedPercentage() {
        ExoPlayer exoPlayer = player.get();
        return (exoPlayer == null) ? 0 : exoPlayer.getBufferedPercentage();
    }

    public int getMaxBufferSizeBytes() {
        BranovexLoadControl loadControl = this.loadControl.get();
        // The allocator is checked even though only the target size is returned, so both byte
        // getters report -1 under the same conditions.
        if (loadControl == null || loadControl.getAllocator() == null) {
            return -1;
        }
        return loadControl.getTargetBufferSize();
    }

    public com.google.android.exoplayer2.audio.AudioAttributes getAudioAttributes() {
        ExoPlayer exoPlayer = player.get();
        // Falls back to DEFAULT when there is no player or no audio component.
        return exoPlayer == null ? com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT :
                exoPlayer.getAudioComponent() == null ? com.google.android.exoplayer2.audio.AudioAttributes.DEFAULT :
                        exoPlayer.getAudioComponent().getAudioAttributes();
    }

    /**
     * Retrieve currently buffered content before current play head position.
     */
    public long getBackBufferTime() {
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer == null) {
            return 0L;
        }
        // Milliseconds from ExoPlayer converted to microseconds; 0 with no player.
        return exoPlayer.getBackBufferedPosition() * 1000L;
    }

    /**
     * Returns true if player is playing (is not in pause mode) otherwise false.
     * <p>
     * However note, that true is returned even if player is in preparation mode.
     *
     * @return true if player is playing otherwise false
     */
    public boolean isPlaying() {
        ExoPlayer exoPlayer = player.get();
        // Stays true while preparing or buffering as long as playWhenReady is set; only the ended
        // state turns it false.
        return exoPlayer != null &&
                exoPlayer.getPlayWhenReady() &&
                exoPlayer.getPlaybackState() != Player.STATE_ENDED;
    }

    /**
     * Returns value of last seek call notification from ExoPlayer.
     */
    public boolean isSeeking() {
        return seeking;
    }

    public boolean isPlayWhenReady() {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        // null means undecided, so the config's autoPlay value applies; with no config the result
        // is false.
        if (playWhenReady != null) {
            return playWhenReady;
        }

        return playerConfig != null && playerConfig.autoPlay;
    }

    /**
     * Returns content duration in microseconds or -1 if it is not available.
     */
    public long getDuration() {
        ExoPlayer player = this.player.get();
        if (player == null) {
            return -1L;
        }

        long duration = player.getContentDuration();
        // ExoPlayer reports milliseconds, and unknown durations come back negative, so those map
        // to -1. For example, 90000 ms becomes 90,000,000 us.
        return duration >= 0 ? duration * 1000L : -1L;
    }

    /**
     * Retrives seek range end (duration) for a current timeline window or
     * {@link com.google.android.exoplayer2.C#TIME_UNSET} if this can't be obtained.
     *
     * @return Seek range end time in microseconds or {@link com.google.android.exoplayer2.C#TIME_UNSET}
     */
    public long getSeekRangeEndUs() {
        ExoPlayer exoPlayer = player.get();
        if (exoPlayer != null) {
            Timeline timeline = exoPlayer.getCurrentTimeline();
            // An empty timeline has no window to query, so TIME_UNSET is returned.
            if (!timeline.isEmpty()) {
                Timeline.Window window = new Timeline.Window();
                timeline.getWindow(exoPlayer.getCurrentWindowIndex(), window);
                return window.getDurationUs();
            }
        }
        return C.TIME_UNSET;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        ExoPlayer player = this.player.get();
        if (player == null) {
            return;
        }
        AudioFocusManagerProxy audioFocusManagerProxy = this.audioFocusManagerProxy;
        if (audioFocusManagerProxy != null) {
            // The stored volume stays unscaled; only the value sent to audio renderers is
            // multiplied by the audio focus factor. For example, 0.8 × 0.2 = 0.16. Without a
            // player or proxy the value is only stored.
            volume = volume * audioFocusManagerProxy.getVolumeMultiplier();
            for (Renderer renderer : renderers) {
                if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                    player.createMessage(renderer)
                            .setType(C.MSG_SET_VOLUME)
                            .setPayload(volume)
                            .send();
                }
            }
        }
    }

    /**
     * Retrieve currently playing url
     */
    public String getPath() {
        PlayerConfig playerConfig = originalPlayerConfig.get();
        return playerConfig == null ? null : playerConfig.contentUrl;
    }

    /**
     * Retrieve current player state
     */
    public State getPlayerState() {
        return playerState;
    }

    /**
     * Returns reference to internal media player.
     * This is null if not initialized yet.
     */
    public ExoPlayer getPlayer() {
        return player.get();
    }

    /**
     * Returns true if the looping is enabled
     */
    public boolean isLoopingEnabled(){
        return loopingEnabled;
    }

    /**
     * Enables or disables looping mode
     */
    public void setLoopingEnabled(boolean enabled){
        this.loopingEnabled = enabled;
    }

    DrmLicenseManager<FrameworkMediaCrypto> getDrmSessionManager(TrackRendererPlugin.Type type) {
        for (DrmLicenseManager<FrameworkMediaCrypto> drmLicenseManager : this.drmLicenseManagers) {
            // The first manager whose track type matches, or whose type is Other, wins, so list
            // order decides. Managers that are not BranovexDrmSessionManager are ignored, and null
            // is returned when nothing matches.
            if (drmLicenseManager instanceof BranovexDrmSessionManager) {
                TrackRendererPlugin.Type trackType = ((BranovexDrmSessionManager) drmLicenseManager).getTrackType();
                if (trackType == type || trackType == TrackRendererPlugin.Type.Other) {
                    return drmLicenseManager;
                }
            }
        }
        return null;
    }

    public AnalyticsSession getAnalyticsSession() {
        return analyticsSession.get();
    }

    public void setAnalyticsSession(AnalyticsSession analyticsSession) {
        if (analyticsSession != null) {
            // Remove already added analytics sessions/proxies.
            for (int i = playerControllerComponents.size() - 1; i >= 0; i--) {
                PlayerControllerPlugin.Component component = playerControllerComponents.get(i);
                if (component instanceof AnalyticsSession) {
                    playerControllerComponents.remove(i);
                }
            }
            if (analyticsSession instanceof AnalyticsSessionProxy) {
                // A proxy is expanded into its individual sessions so each one receives component
                // callbacks directly.
                playerControllerComponents.addAll((((AnalyticsSessionProxy) analyticsSession).getSessions()));
            } else if (analyticsSession != null) {
                playerControllerComponents.add(analyticsSession);
            }
        } else {
            // On null, sessions are detached but stay in the component list; they are only removed
            // when a new session is set.
            for (int i = playerControllerComponents.size() - 1; i >= 0; i--) {
                PlayerControllerPlugin.Component component = playerControllerComponents.get(i);
                if (component instanceof AnalyticsSession) {
                    ((AnalyticsSession) component).detachFromController();
                }
            }
        }
        this.analyticsSession.set(analyticsSession);
    }

    /**
     * Returns current meta data used by analytics.
     */
    public AnalyticsMetaData getAnalyticsMetaData() {
        return analyticsMetaData;
    }

    /**
     * Sets videoId/assetId used by analytics.
     * <p>
     * This is useful when you open URL without specifying videoId.
     * <p>
     * Invoke before opening {@link #open(Bundle)} or {@link #open(PlayerConfig)}
     */
    public void setAnalyticsMetaData(AnalyticsMetaData analyticsMetaData) {
        this.analyticsMetaData = analyticsMetaData;
    }


    /**
     * Open url bundle to play and prepares player for playout to be started
     *
     * @param bundle with various parameters.
     */
    public void open(Bundle bundle) {
        // Either a non-empty content URL or advert data is required.
        if (bundle == null || (bundle.getString("INTENT_URL", "").isEmpty() &&  bundle.getParcelable("INTENT_ADVERTS_DATA") == null)) {
            throw new IllegalArgumentException("Bundle is null or no content url has been provided");
        }

        // Giving each of the plugins a chance to modify the intent.
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            // Analytics components are skipped when analytics is disabled. Any other plugin that
            // throws is logged and skipped, so one failing plugin does not stop the open.
            if (component instanceof AnalyticsSession && disableAnalytics) {
                continue;
            }
            try {
                component.onOpenBundle(this, bundle);
            } catch (Exception e) {
                Log.e("PlayerController", "Error while delegating open bundle to player controller component for " + component.getClass() + ": " + e.getMessage(), e);
            }
        }
        // The config is built only after the plugins ran, so any changes they made to the bundle
        // are included.
        PlayerConfig playerConfig = new PlayerConfig.Builder(bundle).get();
        // Missing bundle keys fall back to the controller's current secondary display and HD
        // filter.
        this.setSecondaryDisplay(bundle.getInt("INTENT_SECONDARY_DISPLAY", this.getSecondaryDisplay()));
        this.setHdPlaybackEnabled(bundle.getInt("INTENT_HD_CONTENT_FILTER", hdContentFilter));
        open(playerConfig);
    }

    public void open(PlayerConfig config) {
        open(config, null);
    }

}
