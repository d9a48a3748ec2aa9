/*
 * Extends the Cast expanded-controller screen with ad detection driven by messages from the
 * receiver, and with a result that reports playback state when the session ends. onCreate needs a
 * current Cast session. It registers a listener for a custom namespace that keeps the latest JSON
 * message in customData. It also registers a status callback that, on each update, installs an ads
 * parser reading that JSON. onDestroy removes both, using the same session, client and callback
 * objects that onCreate stored. The session listener is attached only while the activity is
 * resumed. The dialog methods select audio, video quality or subtitle tracks through
 * GoogleCastManager, based on playerState.
 */
package com.synelin.playermanager.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.branovex.sdk.googlecast.GoogleCastManager;
import com.branovex.sdk.googlecast.RemotePlayerState;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpandedControlsActivity extends ExpandedControllerActivity {
    private static final String TAG = ExpandedControlsActivity.class.getSimpleName();

    /**
     * Keys for the extras of the RESULT_ACTION intent that onSessionEnding builds and sets as this
     * activity's result.
     */
    public static final String INTENT_RESULT_REMOTE_PLAYER_POSITION = "INTENT_RESULT_REMOTE_PLAYER_POSITION";
    public static final String INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE = "INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE";
    public static final String INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE = "INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE";
    public static final String INTENT_RESULT_REMOTE_PLAYER_AUDIO_LANGUAGE = "INTENT_RESULT_REMOTE_PLAYER_AUDIO_LANGUAGE";
    public static final String INTENT_RESULT_REMOTE_PLAYER_SUBTITLES_STYLE = "INTENT_RESULT_REMOTE_PLAYER_SUBTITLES_STYLE";

    private ImageView subtitlesButton;
    private ImageView audioButton;
    private ImageView videoQualitiesButton;
    private ImageView subtitlesStyleButton;

    private RemotePlayerState playerState;
    private View.OnClickListener buttonListener;
    private SessionManager sessionManager;
    private final SessionManagerListener sessionManagerListener = new SessionManagerListenerImpl();
    /**
     * Latest valid JSON object received on the custom namespace. It is null until the first
     * message arrives, replaced by each parseable message, and left unchanged by invalid ones. The
     * ads parser reads it.
     */
    private JSONObject customData;
    /**
     * The session, client and callback are kept so onDestroy can unregister exactly the objects
     * registered in onCreate.
     */
    private CastSession messageSession;
    private RemoteMediaClient statusClient;
    private RemoteMediaClient.Callback statusCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sessionManager = CastContext.getSharedInstance(this).getSessionManager();
        messageSession = sessionManager.getCurrentCastSession();
        // messageSession is used without a null check, so the activity must only start while a
        // Cast session is current.
        RemoteMediaClient remoteMediaClient = messageSession.getRemoteMediaClient();
        try {
            // The namespace string must match the one passed to removeMessageReceivedCallbacks in
            // onDestroy, or the callback stays registered.
            messageSession.setMessageReceivedCallbacks("urn:x-cast:branovex", new Cast.MessageReceivedCallback() {
                @Override
                public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
                    if (message == null) {
                        return;
                    }
                    try {
                        // Strips one pair of enclosing double quotes, for a message sent as a JSON
                        // string literal. For example, a message wrapped as "{...}" becomes {...}
                        // before parsing.
                        if (message.startsWith("\"") && message.endsWith("\"")) {
                            message = message.substring(1, message.length() - 1);
                        }
                        customData = new JSONObject(message);
                    } catch (JSONException e) {
                        // Ignore any invalid JSON
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
        statusClient = remoteMediaClient;
        statusCallback = new RemoteMediaClient.Callback() {
            @Override
            public void onStatusUpdated() {
                // Looks up the session again on every update instead of using messageSession, and
                // does nothing if no session is current.
                CastSession castSession = sessionManager.getCurrentCastSession();
                if (castSession == null) {
                    return;
                }
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                // The parser is installed again on every status update, each time on the client of
                // the session that is current at that moment.
                remoteMediaClient.setParseAdsInfoCallback(
                        new RemoteMediaClient.ParseAdsInfoCallback() {
                            @Override
                            public boolean parseIsPlayingAdFromMediaStatus(MediaStatus mediaStatus) {
                                // Walks customData.chromecast.adsInfo.adsPlaying. For example,
                                // {"chromecast":{"adsInfo":{"adsPlaying":true}}} yields true. If
                                // any level is missing, the parser logs which key is absent and
                                // reports that no ad is playing.
                                if (customData == null) return false;
                                JSONObject root = customData;
                                JSONObject chromecastRoot =  root.optJSONObject("chromecast");
                                if (chromecastRoot == null) {
                                    Log.i(TAG, "Error parsing customData. No 'chromecast' key");
                                    return false;
                                }
                                JSONObject adsRoot = chromecastRoot.optJSONObject("adsInfo");
                                if (adsRoot == null) {
                                    Log.i(TAG, "Error parsing customData. No 'adsInfo' key");
                                    return false;
                                }
                                if (!adsRoot.has("adsPlaying")) {
                                    Log.i(TAG, "Error parsing customData. No 'adsPlaying' key");
                                    return false;
                                }
                                // optBoolean returns true for a boolean true or the string "true"
                                // in any case, and false for any other value.
                                return adsRoot.optBoolean("adsPlaying");
                            }

                            @Override
                            public List<AdBreakInfo> parseAdBreaksFromMediaStatus(
                                    MediaStatus mediaStatus) {
                                // No ad break list is supplied; only the playing flag comes from
                                // customData.
                                return null;
                            }
                        });
            }
        };
        remoteMediaClient.registerCallback(statusCallback);
    }

    @Override
    protected void onDestroy() {
        // The status callback is removed from the client captured in onCreate, even if a different
        // session has become current since then.
        statusClient.unregisterCallback(statusCallback);
        try {
            messageSession.removeMessageReceivedCallbacks("urn:x-cast:branovex");
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairing this with onPause means session events, including the result set in
        // onSessionEnding, are handled only while the activity is in the foreground.
        sessionManager.addSessionManagerListener(sessionManagerListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sessionManager.removeSessionManagerListener(sessionManagerListener);
    }

    private class SessionManagerListenerImpl implements SessionManagerListener {

        @Override
        public void onSessionStarting(Session session) {
            Log.d(this.getClass().getName(), "Session starting: " + session);
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            Log.d(this.getClass().getName(), "Session started: " + session);
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
            Log.d(this.getClass().getName(), "Session start failed: " + session);
        }

        @Override
        public void onSessionEnding(Session session) {
            // Assumes every session reported here is a CastSession. If the client is null, no
            // result is set.
            RemoteMediaClient remoteMediaClient = ((CastSession) session).getRemoteMediaClient();
            if (remoteMediaClient != null) {
                Intent intent = new Intent("RESULT_ACTION");
                // The position is the client's approximate stream position in milliseconds at the
                // moment the session ends.
                intent.putExtra(INTENT_RESULT_REMOTE_PLAYER_POSITION, remoteMediaClient.getApproximateStreamPosition());
                RemotePlayerState playerState = GoogleCastManager.getCurrentPlayerState(sessionManager);
                // Each track extra is added only when that track is present, so an absent key
                // means no track of that kind was selected or no state was available.
                if (playerState != null) {
                    if (playerState.getSubtitleTrack() != null) intent.putExtra(ExpandedControlsActivity.INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE, playerState.getSubtitleTrack().getLanguage());
                    if (playerState.getVideoQuality() != null) intent.putExtra(ExpandedControlsActivity.INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE, playerState.getVideoQuality().getBitrate());
                    if (playerState.getAudioTrack() != null) intent.putExtra(ExpandedControlsActivity.INTENT_RESULT_REMOTE_PLAYER_AUDIO_LANGUAGE, playerState.getAudioTrack().getLanguage());
                }
                // The subtitle style extra is always added, whatever getSubtitleStyle returns,
                // even when playerState is null.
                intent.putExtra(ExpandedControlsActivity.INTENT_RESULT_REMOTE_PLAYER_SUBTITLES_STYLE, GoogleCastManager.getSubtitleStyle(sessionManager));
                // The intent reaches the caller as the activity result, with RESULT_OK, when this
                // activity finishes.
                setResult(RESULT_OK, intent);
            }
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            Log.d(this.getClass().getName(), "Session resumed: " + session);
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
            Log.d(this.getClass().getName(), "Session resume failed: " + session);
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            Log.d(this.getClass().getName(), "Session suspended: " + session);
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            Log.d(this.getClass().getName(), "Session ended: " + session);
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
            Log.d(this.getClass().getName(), "Session resuming: " + session);
        }

    }

    private void showAudioDialog() {
        final ArrayAdapter<AudioTrack> adapter = new ArrayAdapter<AudioTrack>(this, android.R.layout.select_dialog_singlechoice);
        // indexOf compares tracks with equals. If the current track is not in the list, it gives
        // -1 and the dialog opens with no item checked.
        int selectedItem = playerState.getAudioTracks().indexOf(playerState.getAudioTrack());

        adapter.addAll(playerState.getAudioTracks());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(true)
                .setTitle("Audio selection");
        // Choosing an item applies that track on the receiver, shows its language and closes the
        // dialog.
        builder.setSingleChoiceItems(adapter, selectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AudioTrack track = adapter.getItem(which);
                GoogleCastManager.selectAudioTrack(sessionManager, playerState, track);
                Toast.makeText(ExpandedControlsActivity.this, "Selected audio: " + track.getLanguage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void showQualitiesDialog() {
        final ArrayAdapter<VideoTrackQuality> adapter = new ArrayAdapter<VideoTrackQuality>(this, android.R.layout.select_dialog_singlechoice);
        // As in showAudioDialog, -1 here means the current quality is not one of the listed
        // qualities.
        int selectedItem = playerState.getVideoQualities().indexOf(playerState.getVideoQuality());

        adapter.addAll(playerState.getVideoQualities());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(true)
                .setTitle("Quality selection");
        // The neutral button is offered only when a listed quality is currently selected. It
        // passes null as the quality, which the toast reports as enabling adaptive bitrate.
        if (selectedItem != -1){
            builder.setNeutralButton("Adaptive Bitrate", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleCastManager.selectVideoQuality(sessionManager, playerState, null);
                    Toast.makeText(ExpandedControlsActivity.this, "ABR enabled", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Choosing an item applies that quality, shows its bitrate and closes the dialog.
        builder.setSingleChoiceItems(adapter, selectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                VideoTrackQuality track = adapter.getItem(which);
                GoogleCastManager.selectVideoQuality(sessionManager, playerState, track);
                Toast.makeText(ExpandedControlsActivity.this, "Selected video quality: " + track.getBitrate(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.show();

    }

    private void showSubtitleDialog() {
        final ArrayAdapter<SubtitleTrack> adapter = new ArrayAdapter<SubtitleTrack>(this, android.R.layout.select_dialog_singlechoice);
        int selectedItem = playerState.getSubtitleTracks().indexOf(playerState.getSubtitleTrack());

        adapter.addAll(playerState.getSubtitleTracks());
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setCancelable(true)
                .setTitle("Subtitle selection");
        // The neutral button appears only when a listed subtitle track is active. Passing null
        // turns subtitles off.
        if (selectedItem != -1){
            builder.setNeutralButton("Disable subtitles", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, null);
                    Toast.makeText(ExpandedControlsActivity.this, "Disabled subtitles", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Choosing an item applies that subtitle track, shows its language and closes the dialog.
        builder.setSingleChoiceItems(adapter, selectedItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SubtitleTrack track = adapter.getItem(which);
                GoogleCastManager.selectSubtitleTrack(sessionManager, playerState, track);
                Toast.makeText(ExpandedControlsActivity.this, "Selected subtitle language: " + track.getLanguage(), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
        builder.show();

    }
}
