/*
 * Plays a stream described by the launching Intent's extras in a PlayerView and hands playback to
 * a Cast receiver when a Cast session starts. onCreate opens the stream and sets up the Cast
 * button plus a provider that logs DRM payloads. onResume binds the controls and registers the
 * session listener, which onPause removes again. When a session starts, the local player state is
 * packed into the Intent extras and sent with GoogleCastManager.startCasting, and a remote
 * callback then opens ExpandedControlsActivity. Values returned to onActivityResult are held in
 * fields and applied once the player reports a model change.
 */
package com.synelin.playermanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.mediarouter.app.MediaRouteButton;

import com.branovex.android.drm.DrmConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.sdk.googlecast.GoogleCastManager;
import com.branovex.sdk.playerui.PlayerControllerProgressBar;
import com.branovex.sdk.playerui.PlayerControllerView;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.material.snackbar.Snackbar;
import com.synelin.playermanager.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackActivity extends FragmentActivity {

  private static final String TAG = "SimplePlaybackDemo";
  private PlayerView playerView;
  private MediaRouteButton mMediaRouteButton;
  private SessionManager mSessionManager;
  /**
   * Registered in onResume and removed in onPause, so Cast session events reach this activity only
   * while it is in the foreground.
   */
  private final SessionManagerListener<Session> mSessionManagerListener = new SessionManagerListenerImpl();
  /**
   * Registered on the remote client when a session starts. It is unregistered either by itself
   * once a media session exists or when the session ends.
   */
  private final RemoteMediaClient.Callback mRemoteClientCallback = new RemoteClientCallback();

  // Values received in onActivityResult, applied once the player model changes
  private Long remotePosition = null;
  /**
   * Each of these fields stays null when no matching extra arrived. The listener below resets each
   * one to null after reading it, so a later model change does not apply the same values again.
   */
  private Integer qualityBitrate = null;
  private String audioLanguage = null;
  private String subtitleLanguage = null;
  private SubtitlesStyle subtitlesStyle = null;

  /**
   * Reads position, bitrate, audio and subtitle languages and subtitle style from the result
   * Intent, then attaches a listener that applies them on the next model change. The listener is
   * attached even when data is null, in which case it passes null quality, tracks and style and
   * still starts playback.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (data != null) {
      // -1 is the default when the extra is absent, and only other values are stored, so an
      // earlier stored value survives a result without this extra.
      long position = data.getLongExtra("INTENT_RESULT_REMOTE_PLAYER_POSITION", -1);
      if (position != -1) {
        remotePosition = position;
      }

      int bitrate = data.getIntExtra("INTENT_RESULT_REMOTE_PLAYER_VIDEO_QUALITY_BITRATE", -1);
      if (bitrate != -1) {
        qualityBitrate = bitrate;
      }

      // Unlike the numeric extras, these overwrite the previous field value with null when the
      // extra is absent.
      audioLanguage = data.getStringExtra("INTENT_RESULT_REMOTE_PLAYER_AUDIO_LANGUAGE");

      subtitleLanguage = data.getStringExtra("INTENT_RESULT_REMOTE_PLAYER_SUBTITLE_LANGUAGE");

      subtitlesStyle = data.getParcelableExtra("INTENT_RESULT_REMOTE_PLAYER_SUBTITLES_STYLE");
    }

    // Register a listener to apply the values as soon as the player has the new model
    playerView.getPlayerController().addPlayerListener(new AbstractPlayerListener() {
      // Reads the quality and track lists from the controller only once the new model is reported,
      // rather than at the moment the result arrives.
      @Override
      public void onPlayerModelChanged() {
        PlayerController pc = playerView.getPlayerController();

        if (remotePosition != null) {
          // The stored value is scaled by 1000 before seeking, e.g. 42 becomes 42000.
          pc.setPosition(remotePosition * 1000);
          remotePosition = null;
        }

        // If no quality has the stored bitrate, q stays null and null is what reaches
        // setVideoQuality.
        VideoTrackQuality q = null;
        if (qualityBitrate != null) {
          List<VideoTrackQuality> qualities = pc.getVideoQualities();
          for (VideoTrackQuality quality : qualities) {
            if (qualityBitrate == quality.getBitrate()) {
              q = quality;
              break;
            }
          }
          qualityBitrate = null;
        }

        AudioTrack audioTrack = null;
        if (audioLanguage != null) {
          List<AudioTrack> audioTracks = pc.getAudioTracks();
          for (AudioTrack track : audioTracks) {
            // Matching is exact string equality on the language, and the first matching track
            // wins.
            if (audioLanguage.equals(track.getLanguage())) {
              audioTrack = track;
              break;
            }
          }
          audioLanguage = null;
        }

        SubtitleTrack subtitleTrack = null;
        if (subtitleLanguage != null) {
          List<SubtitleTrack> subtitles = pc.getSubtitleTracks();
          for (SubtitleTrack track : subtitles) {
            if (subtitleLanguage.equals(track.getLanguage())) {
              subtitleTrack = track;
              break;
            }
          }
          subtitleLanguage = null;
        }

        pc.setVideoQuality(q);
        pc.setAudioTrack(audioTrack);
        pc.setSubtitleTrack(subtitleTrack);
        pc.setSubtitlesStyle(subtitlesStyle);
        subtitlesStyle = null;
        // Removing itself makes the listener fire only once; play() then starts playback after the
        // selections are applied.
        pc.removePlayerListener(this);
        pc.play();
      }
    });
  }

  /**
   * Opens the stream from the launching Intent's extras and sets up Cast. Failures from open are
   * logged and shown in an indefinite snackbar instead of ending the activity.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Init UI components
    setContentView(R.layout.activity_playback);
    playerView = (PlayerView) findViewById(R.id.player_view);

    if (getIntent() != null) {
      try {
        // Open the video stream
        playerView.getPlayerController().open(getIntent().getExtras());
      } catch (Exception e) {
        Log.e(TAG, "Error while opening player: " + e.getMessage(), e);
        Snackbar.make(playerView, "Error while opening player: " + e.getMessage(), Snackbar.LENGTH_INDEFINITE).show();
      }
    } else {
      Snackbar.make(playerView, "No intent specified", Snackbar.LENGTH_INDEFINITE).show();
    }

    // CAST INTEGRATION
    mMediaRouteButton = (MediaRouteButton) findViewById(R.id.media_route_button);
    CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mMediaRouteButton);
    CastContext castContext = CastContext.getSharedInstance(this);
    // Kept in a field because onResume, onPause and the session callbacks all use this manager.
    mSessionManager = castContext.getSessionManager();
    // The provider only logs the two optional DRM objects found in the custom data of a cast
    // request. A missing key throws JSONException, which is caught separately so the second key is
    // still checked.
    GoogleCastManager.setCastInfoProvider(new GoogleCastManager.CastInfoProvider() {
      @Override
      public void onSendCastRequest(Bundle clientIntentExtra, JSONObject customData) {
        try {
          JSONObject drmData = customData.getJSONObject("drm");
          android.util.Log.d(TAG, "drm object: " + drmData);
        } catch (JSONException e) {
          // No drm payload present
        }
        try {
          JSONObject drmData = customData.getJSONObject("drmtoday");
          android.util.Log.d(TAG, "drmtoday object: " + drmData);
        } catch (JSONException e) {
          // No drmtoday payload present
        }
      }
    });
  }

  /**
   * The player view's lifecycle delegate is started here, resumed in onResume and released in
   * onStop.
   */
  @Override
  protected void onStart() {
    super.onStart();
    playerView.getLifecycleDelegate().start(this);
  }

  /**
   * Controls and progress bar are bound to the player on every resume, before the delegate
   * resumes.
   */
  @Override
  protected void onResume() {
    super.onResume();
    // Bind the UI components to the PlayerController.
    final PlayerControllerView controlsView = (PlayerControllerView) findViewById(R.id.player_controls);
    controlsView.bind(playerView);
    final PlayerControllerProgressBar progressBar = (PlayerControllerProgressBar) findViewById(R.id.progress_bar);
    progressBar.bind(playerView.getPlayerController());

    playerView.getLifecycleDelegate().resume();

    // CAST INTEGRATION
    mSessionManager.addSessionManagerListener(mSessionManagerListener);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // CAST INTEGRATION
    mSessionManager.removeSessionManagerListener(mSessionManagerListener);
  }

  @Override
  protected void onStop() {
    super.onStop();

    // The player is released on every stop, so returning to the activity goes through onStart and
    // onResume again.
    playerView.getLifecycleDelegate().releasePlayer(false);
  }

  // CAST INTEGRATION

  private class SessionManagerListenerImpl implements SessionManagerListener<Session> {

    /**
     * Only a CastSession has a remote client to unregister from; any session end closes the
     * activity.
     */
    @Override
    public void onSessionEnded(Session session, int error) {
      RemoteMediaClient rmc = session instanceof CastSession ? ((CastSession) session).getRemoteMediaClient() : null;
      if (rmc != null) {
        rmc.unregisterCallback(mRemoteClientCallback);
      }
      finish();
    }

    /**
     * On resuming an existing session the local player is paused and the expanded controls open
     * directly, without loading the stream again.
     */
    @Override
    public void onSessionResumed(Session session, boolean wasSuspended) {
      Toast.makeText(PlaybackActivity.this, "Session resumed", Toast.LENGTH_SHORT).show();

      // Start inside expanded controls
      playerView.getPlayerController().pause();
      switchToExpandedControls();
    }

    @Override
    public void onSessionResuming(Session session, String s) {
    }

    @Override
    public void onSessionSuspended(Session session, int i) {
    }

    @Override
    public void onSessionEnding(Session session) {
    }

    @Override
    public void onSessionResumeFailed(Session session, int error) {
    }

    /**
     * Builds the cast load request from the Intent extras plus the local player's current state,
     * then pauses local playback.
     */
    @Override
    public void onSessionStarted(Session session, String s) {
      // Registered before startCasting so that status updates produced by the load reach the
      // callback.
      mSessionManager.getCurrentCastSession().getRemoteMediaClient().registerCallback(mRemoteClientCallback);
      // Load the stream from the Intent, injecting the cast DRM configuration
      Bundle currentStreamState = getIntent().getExtras();
      // Without extras there is no cast DRM configuration to copy, so the session start fails with
      // an exception.
      if (currentStreamState == null) {
        throw new IllegalStateException("No DRM cast configuration found");
      }

      // The cast DRM configuration is stored under INTENT_DRM_CONFIGURATION, replacing the regular
      // one in the bundle sent to the receiver.
      currentStreamState.putParcelable("INTENT_DRM_CONFIGURATION",
              (DrmConfiguration) currentStreamState.getParcelable("INTENT_DRM_CAST_CONFIGURATION"));
      PlayerController pc = playerView.getPlayerController();
      currentStreamState.putLong("INTENT_POSITION_TO_PLAY", pc.getPosition());
      PlayerController.State state = pc.getPlayerState();
      // Playing, Preparing and Buffering all count as playing, so the receiver is told to start if
      // local playback was active or about to be.
      currentStreamState.putBoolean("INTENT_START_PLAYING", state == PlayerController.State.Playing || state == PlayerController.State.Preparing || state == PlayerController.State.Buffering);
      currentStreamState.putLong("INTENT_STREAM_DURATION", pc.getDuration());
      currentStreamState.putBoolean("INTENT_STREAM_LIVE", pc.isLive());

      // Languages and subtitle style are added only when a track or style is selected; otherwise
      // those keys stay as they were in the extras.
      if (pc.getAudioTrack() != null) {
        currentStreamState.putString("INTENT_PREFERRED_AUDIO_LANGUAGE", pc.getAudioTrack().getLanguage());
      }
      if (pc.getSubtitleTrack() != null) {
        currentStreamState.putString("INTENT_PREFERRED_TEXT_LANGUAGE", pc.getSubtitleTrack().getLanguage());
      }
      if (pc.getSubtitlesStyle() != null) {
        currentStreamState.putParcelable("INTENT_SUBTITLES_STYLE", pc.getSubtitlesStyle());
      }

      GoogleCastManager.startCasting(currentStreamState, mSessionManager, null);

      // Pausing after startCasting keeps the local player from playing alongside the receiver.
      pc.pause();
    }

    @Override
    public void onSessionStartFailed(Session session, int error) {
    }

    @Override
    public void onSessionStarting(Session session) {
    }
  }

  /**
   * Waits for the first status update that reports a media session, then opens the expanded
   * controls once.
   */
  private class RemoteClientCallback extends RemoteMediaClient.Callback {
    @Override
    public void onStatusUpdated() {
      // We got the new status notification that we were waiting for, so start the expanded controls
      RemoteMediaClient client = mSessionManager.getCurrentCastSession().getRemoteMediaClient();

      // Earlier updates without a media session are ignored, and the callback stays registered.
      if (client.hasMediaSession()) {
        switchToExpandedControls();
        client.unregisterCallback(this);
      }
    }
  }

  /**
   * Used both when a session resumes and once the remote client reports a media session.
   */
  private void switchToExpandedControls() {
    Intent intent = new Intent(this, ExpandedControlsActivity.class);
    startActivity(intent);
  }

}
