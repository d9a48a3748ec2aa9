package com.branovex.android.player;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;
import android.util.SparseArray;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmLicenseManager;
import com.branovex.android.network.DataSourceFactory;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.PlayerModel;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.utils.Codecs;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlayerMessage;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.source.MediaSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Owns the player, its renderers, the output surface, the registered DRM license managers and the
 * plugin component views that the methods below keep in sync.
 */
public class PlayerController {

    private final Context                   context;
    private final AtomicReference<ExoPlayer> player;

    private final AtomicReference<BranovexLoadControl>   loadControl;

    private Surface surface;
    private Surface pendingSurface;

    protected MediaSource mediaSource;
    private BaseRequestModifier baseRequestModifier;

    protected final PlayerListeners playerListeners;

    private AtomicReference<DataSourceFactory>       dataSourceFactory;
    private AnalyticsMetaData                        analyticsMetaData;

    private PlayerModel playerModel;
    private List<Renderer> renderers;

    private int hdContentFilter = PlayerSDK.PLAYBACK_HD_CONTENT;
    private int secondaryDisplay = 1;
    protected final List<DrmLicenseManager<FrameworkMediaCrypto>> drmLicenseManagers;
    private final List<PlayerControllerPlugin.Component> playerControllerComponents;
    private SparseArray<View> componentViews;
    private ControllerAPIDelegate apiDelegate;


    /**
     * Writes nothing and returns false when there is no player config. The query-parameter, header
     * and analytics entries are written only when non-empty or non-null, so a reader must treat a
     * missing key as empty.
     */
    public boolean saveState(Bundle state) {

        final PlayerConfig playerConfig = getPlayerConfig();
        if (playerConfig != null) {
            playerConfig.save(state);
            state.putInt("INTENT_HD_CONTENT_FILTER", hdContentFilter);
            state.putInt("INTENT_SECONDARY_DISPLAY", secondaryDisplay);
            state.putBoolean("INTENT_ENABLE_LOOPING", isLoopingEnabled());
            state.putParcelable("INTENT_BUFFER_CONFIGURATION", getBufferConfiguration());
            state.putParcelable("INTENT_LIVE_CONFIGURATION", getLiveConfiguration());
            DataSourceFactory factory = getDataSourceFactory();
            Map<String, String> queryParams = factory.getQueryParameter();
            if (queryParams.size() > 0) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                state.putBundle("INTENT_QUERY_PARAMS_BUNDLE", bundle);
            }
            Map<String, String> headerParams = factory.getHeaderParameter();
            if (headerParams.size() > 0) {
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> entry : headerParams.entrySet()) {
                    bundle.putString(entry.getKey(), entry.getValue());
                }
                state.putBundle("INTENT_HEADER_PARAMS_BUNDLE", bundle);
            }

            saveSideloadedSubtitleTracks(state, playerModel.getSideloadedSubtitleTracks());

            state.putParcelable("INTENT_ABR_CONFIGURATION", getAbrConfiguration());
            AnalyticsMetaData analyticsMetaData = getAnalyticsMetaData();
            if (analyticsMetaData != null) {
                state.putParcelable("INTENT_ANALYTICS_DATA", analyticsMetaData);
            }
            // The delegate's state goes in last, after the controller's own keys.
            apiDelegate.saveState(state);
            return true;
        }
        return false;
    }

    public Context getContext() {
        return this.context;
    }

    public PlayerListeners getPlayerListeners() {
        return playerListeners;
    }


    /**
     * With no player yet, the surface is only kept as pending. With a player, the pending value is
     * cleared and the surface is sent to every video renderer.
     */
    public void setSurface(Surface surface) {
        ExoPlayer player = this.player.get();
        // True when a previously set surface is replaced by a different one, including null.
        // Setting the first surface never waits.
        boolean detachingSurface = this.surface != null && this.surface != surface;
        this.surface = surface;
        if (player != null) {
            List<PlayerMessage> messages = new ArrayList<>();
            for (Renderer renderer : renderers) {
                if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                    // Message type 1 sets the output surface on the video renderer
                    messages.add(player.createMessage(renderer).setType(1).setPayload(surface).send());
                }
            }
            boolean timeout = false;
            // Only a replacement blocks until each renderer has received the new surface. Each
            // message gets the full timeout, so two video renderers can wait up to twice
            // SET_SURFACE_TIMEOUT_MS.
            if (detachingSurface) {
                try {
                    for (PlayerMessage message : messages) {
                        message.blockUntilDelivered(PlayerSDK.SET_SURFACE_TIMEOUT_MS);
                    }
                } catch (InterruptedException e) {
                    // An interrupt restores the thread's flag and stops waiting for the remaining
                    // messages, but is not treated as a timeout.
                    Thread.currentThread().interrupt();
                } catch (TimeoutException e) {
                    timeout = true;
                }
            }
            pendingSurface = null;
            // A timeout releases the player with an error rather than returning as if the surface
            // had switched.
            if (timeout) {
                RuntimeException exception = new RuntimeException("Detaching surface timed out.");
                releaseWithException(new BranovexPlayerException(
                        2,
                        11,
                        "Timed out while setting surface", ExoPlaybackException.createForUnexpected(exception), exception.getMessage()));
            }
        } else {
            pendingSurface = surface;
        }
    }

    /**
     * A null codec counts as supported. Only codecs listed as unsupported are rejected.
     */
    public static boolean isSupportedAudioCodec(String codec) {
        return codec == null || !Codecs.UNSUPPORTED_AUDIO_CODECS.contains(codec);
    }

    public void registerDrmSession(DrmLicenseManager drmLicenseManager) {
        // The same manager is never added twice, as judged by equals.
        if (!this.drmLicenseManagers.contains(drmLicenseManager)) {
            this.drmLicenseManagers.add(drmLicenseManager);
        }
    }

    /**
     * Created on first use from the buffer configuration current at that moment, then reused.
     * Later buffer configuration changes do not reach an existing instance.
     */
    BranovexLoadControl getLoadControl() {
        BranovexLoadControl control = loadControl.get();
        if (control == null) {
            control = new BranovexLoadControl(getBufferConfiguration(), playerListeners);
            this.loadControl.set(control);
        }
        return control;
    }

    boolean isLiveEdgeLatencySet() {
        // A latency of -1 means none was configured.
        return getLiveConfiguration() != null && getLiveConfiguration().liveEdgeLatencyMs != -1;
    }

    void   setUpRequestModifier(PlayerConfig playerConfig) {
        // Removing the previous modifier keeps exactly one base modifier registered when the
        // config changes.
        if (baseRequestModifier != null) {
            removeRequestModifier(baseRequestModifier);
        }
        baseRequestModifier = new BaseRequestModifier(playerConfig);
        addRequestModifier(baseRequestModifier);
    }

    /**
     *
     * @return Microseconds of the live edge or {@link C#TIME_UNSET}.
     */
    public long getLiveEdgeUs() {
        return getLiveEdgeUs(true);
    }

    @SuppressWarnings("WeakerAccess")
    public long getLiveEdgeUs(boolean useSeekableRange) {
        // Gives C.TIME_UNSET when there is no media source or the stream is not live.
        if (mediaSource != null) {
            if (isLive()) {
                return mediaSource.getLiveEdge(useSeekableRange);
            }
        }
        return C.TIME_UNSET;
    }

    public void setComponentView(int type, View view) {
        // For a type that is already present, SparseArray.append replaces the view just as put
        // does.
        componentViews.append(type, view);
        notifyVisualComponents();
    }

    public void unsetComponentView(int type) {
        componentViews.remove(type);
        notifyVisualComponents();
    }

    public void unsetComponentViews() {
        componentViews.clear();
        notifyVisualComponents();
    }

    public void scanComponentViews(ViewGroup container) {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                PlayerControllerPlugin.VisualComponent visualComponent = (PlayerControllerPlugin.VisualComponent) component;
                // Null results are skipped. When two components return the same type, the later
                // one wins. Listeners are notified once, after all components are scanned.
                final Collection<Pair<Integer, View>> componentViews = visualComponent.scanComponentViews(container);
                if (componentViews != null) {
                    for (Pair<Integer, View> pair : componentViews) {
                        this.componentViews.put(pair.first, pair.second);
                    }
                }
            }
        }
        notifyVisualComponents();
    }

    public View getComponentView(int componentType) {
        return this.componentViews.get(componentType);
    }

    public Map<String, String> queryKeyStatus(TrackRendererPlugin.Type type) {
        // Only the first manager matching the type is asked. If it throws IllegalStateException,
        // the search stops and null is returned without trying other managers.
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                if (manager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager)manager;
                    if (type.equals(drmSessionManager.getTrackType())) {
                        try {
                            return drmSessionManager.queryKeyStatus();
                        } catch (IllegalStateException ignored) {
                            break;
                        }
                    }
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unused")
    public Map<String, String> queryKeyStatus() {
        // Lookup order is Other, then Video, then Audio. The first non-null result wins.
        Map<String, String> result = queryKeyStatus(TrackRendererPlugin.Type.Other);
        if (result == null) {
            result = queryKeyStatus(TrackRendererPlugin.Type.Video);
        }
        if (result == null) {
            result = queryKeyStatus(TrackRendererPlugin.Type.Audio);
        }
        return result;
    }

    /**
     *
     * @return Remaining duration in Seconds
     */
    public long getLicenseRemainingDurationSec(TrackRendererPlugin.Type type) {

        // Only the first manager of the given type is asked. Its value is returned as-is, and
        // C.TIME_UNSET is returned when no manager matches.
        if (drmLicenseManagers.size() > 0) {
            for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
                if (manager instanceof BranovexDrmSessionManager) {
                    BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager)manager;
                    if (type.equals(drmSessionManager.getTrackType())) {
                        return drmSessionManager.getRemainingDurationSec();
                    }
                }
            }

        }
        return C.TIME_UNSET;

    }

    /**
     *
     * @return Remaining duration in Seconds or {@link C#TIME_UNSET} if the remaining duration could not be obtained.
     */
    public long getLicenseRemainingDurationSec() {
        // Same fallback order as queryKeyStatus: Other, then Video, then Audio.
        long remainingDurationSec = getLicenseRemainingDurationSec(TrackRendererPlugin.Type.Other);
        if (remainingDurationSec == C.TIME_UNSET) {
            remainingDurationSec = getLicenseRemainingDurationSec(TrackRendererPlugin.Type.Video);
            if (remainingDurationSec == C.TIME_UNSET) {
                remainingDurationSec = getLicenseRemainingDurationSec(TrackRendererPlugin.Type.Audio);
            }
        }
        return remainingDurationSec;
    }

    private void notifyVisualComponents() {
        for (PlayerControllerPlugin.Component component : playerControllerComponents) {
            if (component instanceof PlayerControllerPlugin.VisualComponent) {
                PlayerControllerPlugin.VisualComponent visualComponent = (PlayerControllerPlugin.VisualComponent) component;
                visualComponent.onComponentViewsChanged(this);
            }
        }
    }

    private void setKeyIdsToDrmSessionManagers(final ExtendedTrackSelector.ModelSelection selection) {
        for (DrmLicenseManager<FrameworkMediaCrypto> manager : drmLicenseManagers) {
            if (manager instanceof BranovexDrmSessionManager) {
                BranovexDrmSessionManager drmSessionManager = (BranovexDrmSessionManager)manager;
                // An Other-type manager receives the key ids of both video and audio tracks. Video
                // and Audio managers receive their own track type only when
                // FORCE_SINGLE_DRM_SESSION is set.
                if (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other
                    || (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Video && PlayerSDK.FORCE_SINGLE_DRM_SESSION)) {
                    List<VideoTrack> videoTracks = selection.playerModel.getVideoTracks();
                    for (VideoTrack videoTrack : videoTracks) {
                        for (VideoTrackQuality quality : videoTrack.getQualities()) {
                            if (quality.getDrmInitData() != null) {
                                for (int i = 0; i < quality.getDrmInitData().schemeDataCount; ++i) {
                                    DrmInitData.SchemeData data = quality.getDrmInitData().get(i);
                                    // Scheme data with null or empty key ids adds no group. All
                                    // groups are filed under the selection's uid.
                                    if (data.keyIds != null && data.keyIds.length != 0) {
                                        drmSessionManager.addGroupWithKeys(
                                            selection.uid.toString(),
                                            data.keyIds
                                        );
                                    }
                                }
                            }
                        }
                    }
                }
                if (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Other
                    || (drmSessionManager.getTrackType() == TrackRendererPlugin.Type.Audio && PlayerSDK.FORCE_SINGLE_DRM_SESSION)) {
                    List<AudioTrack> audioTracks = selection.playerModel.getAudioTracks();
                    for (AudioTrack audioTrack : audioTracks) {
                        if (audioTrack.getDrmInitData() != null) {
                            for (int i = 0; i < audioTrack.getDrmInitData().schemeDataCount; ++i) {
                                DrmInitData.SchemeData data = audioTrack.getDrmInitData().get(i);
                                if (data.keyIds != null && data.keyIds.length != 0) {
                                    drmSessionManager.addGroupWithKeys(
                                        selection.uid.toString(),
                                        data.keyIds
                                    );
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isVideoOutputAllowed(final PlayerModel playerModel) {
        // With no video tracks, output is always allowed.
        if (playerModel.getVideoTracks().isEmpty()) {
            // Audio-only
            return true;
        }

        boolean typicalTrackOutputAllowed = false;
        for (VideoTrack videoTrack : playerModel.getVideoTracks()) {
            // Trick-mode tracks are ignored. If every video track is trick-mode, the result is
            // false even when those tracks allow output.
            typicalTrackOutputAllowed = !videoTrack.isTrickModeTrack() && videoTrack.isOutputAllowed();
            if (typicalTrackOutputAllowed) {
                break;
            }
        }
        return typicalTrackOutputAllowed;
    }
}
