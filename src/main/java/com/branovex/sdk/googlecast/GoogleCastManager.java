/*
 * Turns a player state bundle into a JSON load message on NAMESPACE, first adding the DRM settings
 * to the custom data and letting an optional CastInfoProvider see or change that data. Each
 * successful startCasting replaces the shared static RemotePlayerState and subtitles style that
 * the getters return. The select methods write the chosen track into the given state and send a
 * type/value message. Without a current cast session startCasting only logs a warning, and select
 * messages are dropped silently.
 */
package com.branovex.sdk.googlecast;

import android.os.Bundle;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands playback over to a cast receiver: the stream of a player state bundle is sent as a load
 * message on the SDK's namespace, and the track selections as further messages.
 */
public final class GoogleCastManager {
    private static final String TAG = "GoogleCastManager";
    public static final String NAMESPACE = "urn:x-cast:branovex";

    /**
     * Sees each cast request before it is sent, with its custom data (keys "drm", "drmtoday").
     */
    public interface CastInfoProvider {
        void onSendCastRequest(Bundle clientIntentExtra, JSONObject customData);
    }

    /**
     * These three fields are static, so all callers share one provider, one cast state and one
     * style.
     */
    private static CastInfoProvider castInfoProvider;
    private static RemotePlayerState playerState;
    private static SubtitlesStyle subtitlesStyle;

    private GoogleCastManager() {
    }

    public static void setCastInfoProvider(CastInfoProvider provider) {
        castInfoProvider = provider;
    }

    /**
     * Sends the stream of the player state bundle (INTENT_URL, INTENT_POSITION_TO_PLAY,
     * INTENT_START_PLAYING, INTENT_DRM_CONFIGURATION ...) to the receiver of the current session.
     *
     * @param customData further custom data of the request, or null
     */
    public static void startCasting(Bundle state, SessionManager sessionManager, JSONObject customData) {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session == null) {
            Log.w(TAG, "No cast session, unable to start casting");
            return;
        }
        try {
            // A caller's customData object is modified in place: the drm entries are put on it
            // directly.
            JSONObject data = customData != null ? customData : new JSONObject();
            DrmConfiguration drm = state.getParcelable("INTENT_DRM_CONFIGURATION");
            if (drm != null) {
                // The DRM type is sent as the string form of resolvedDrm().
                data.put("drm", new JSONObject().put("url", drm.url).put("type", String.valueOf(drm.resolvedDrm())));
                if (drm instanceof DrmTodayConfiguration) {
                    DrmTodayConfiguration dtc = (DrmTodayConfiguration) drm;
                    data.put("drmtoday", new JSONObject().put("userId", dtc.userId).put("sessionId", dtc.sessionId)
                            .put("merchant", dtc.merchant).put("assetId", dtc.assetId).put("authToken", dtc.authToken));
                }
            }
            if (castInfoProvider != null) {
                // Called before the load message is built, so any keys the provider adds to the
                // data are sent too.
                castInfoProvider.onSendCastRequest(state, data);
            }
            JSONObject load = new JSONObject()
                    .put("type", "load")
                    .put("url", state.getString("INTENT_URL"))
                    .put("position", state.getLong("INTENT_POSITION_TO_PLAY"))
                    .put("autoplay", state.getBoolean("INTENT_START_PLAYING"))
                    .put("audioLanguage", state.getString("INTENT_PREFERRED_AUDIO_LANGUAGE"))
                    .put("textLanguage", state.getString("INTENT_PREFERRED_TEXT_LANGUAGE"))
                    .put("customData", data);
            session.sendMessage(NAMESPACE, load.toString());
            // Every load starts a fresh state, dropping earlier selections.
            playerState = new RemotePlayerState();
            subtitlesStyle = state.getParcelable("INTENT_SUBTITLES_STYLE");
        } catch (JSONException e) {
            Log.e(TAG, "Unable to build the cast request: " + e.getMessage(), e);
        }
    }

    /**
     * @return the state of the cast playback, or null without a session or cast playback
     */
    public static RemotePlayerState getCurrentPlayerState(SessionManager sessionManager) {
        // Null before the first load as well, since playerState starts unset.
        return sessionManager.getCurrentCastSession() != null ? playerState : null;
    }

    public static SubtitlesStyle getSubtitleStyle(SessionManager sessionManager) {
        // The session manager is not consulted; the style of the last load is returned, null if
        // that bundle had none.
        return subtitlesStyle;
    }

    public static void selectAudioTrack(SessionManager sessionManager, RemotePlayerState state, AudioTrack track) {
        // The state changes even when no session is there to receive the message.
        state.audioTrack = track;
        send(sessionManager, "selectAudioTrack", track != null ? track.getLanguage() : null);
    }

    public static void selectSubtitleTrack(SessionManager sessionManager, RemotePlayerState state, SubtitleTrack track) {
        state.subtitleTrack = track;
        send(sessionManager, "selectSubtitleTrack", track != null ? track.getLanguage() : null);
    }

    public static void selectVideoQuality(SessionManager sessionManager, RemotePlayerState state, VideoTrackQuality quality) {
        state.videoQuality = quality;
        send(sessionManager, "selectVideoQuality", quality != null ? quality.getBitrate() : null);
    }

    private static void send(SessionManager sessionManager, String type, Object value) {
        CastSession session = sessionManager.getCurrentCastSession();
        if (session == null) {
            return;
        }
        try {
            // A null value is sent as JSON null, since putting a Java null would drop the key,
            // e.g. {"type":"selectAudioTrack","value":null}.
            session.sendMessage(NAMESPACE, new JSONObject().put("type", type).put("value", value == null ? JSONObject.NULL : value).toString());
        } catch (JSONException e) {
            Log.e(TAG, "Unable to build the cast message: " + e.getMessage(), e);
        }
    }
}
