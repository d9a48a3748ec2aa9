/*
 * Full-screen video activity that reads the stream URL and playback flags from its launching
 * intent and builds an open bundle for the embedded player, including a licence configuration for
 * protected titles. It then drives the player through the activity lifecycle. The resume position
 * is loaded per content ID in onCreate and written back in onPause and onStop. Analytics events go
 * to the event bus between onResume's register and onPause's unregister. A Cast session listener,
 * active only between onResume and onPause, hands the current title and position to the receiver
 * and pauses local playback, while trailers skip DRM, position saving and analytics.
 */
package com.quadania.playvod.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.AbstractVideoRendererListener;
import com.branovex.android.player.MetadataListener;
import com.branovex.android.player.PlayerView;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.branovex.sdk.playerui.PlayerControllerProgressBar;
import com.branovex.sdk.playerui.PlayerControllerView;
import com.quadania.playvod.R;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.analytics.AnalyticsManager;
import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.utils.BundleBuilder;
import com.quadania.playvod.utils.NetworkUtils;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VideoPrestoPlayActivity extends BaseActivity {

    /**
     * Microseconds in one minute (60,000,000); onPause compares the player position and duration
     * against multiples of it.
     */
    public static final int US_IN_MIN = 1000 * 1000 * 60;
    /**
     * Bucket width for the viewing-time event, counted in multiples of US_IN_MIN: buckets are 0,
     * 20, 40, ...
     */
    private static final long TRACK_STEP = 20;
    /**
     * Environment name sent to the Cast receiver together with the licence data.
     */
    public static final String PRODUCTION = "PRODUCTION";
    /**
     * Merchant identifier used both in the local DRM configuration and in the Cast custom data, so
     * both paths request licences under the same merchant.
     */
    public static final String MERCHANT = "fenvitix";
    /**
     * Keys of the launching intent's extras; getIntent writes them and parseArguments reads them,
     * so each pair must stay in step.
     */
    private static final String IS_TRAILER = "is_trailer";
    private static final String IS_DRM_LESS = "is_drm_less";
    private static final String NAME_KEY = "movie_name";
    private static final Logger log = LoggerFactory.getLogger(VideoPrestoPlayActivity.class);
    /**
     * Key under which onSaveInstanceState stores the player config and onCreate reads it back.
     */
    private static final String SAVED_PLAYBACK_STATE_BUNDLE_KEY = "SAVED_PLAYBACK_STATE_BUNDLE_KEY";
    private static final String TAG = "Playback";
    private static final String URL_KEY = "URL";
    private static final String DOWNLOADED_URL = "LOCAL_URL";
    private static final String CONTENT_ID = "CONTENT_ID";
    private static final String DRM = "DRM";
    /**
     * A single listener instance, so the same object is added in onResume and removed in onPause.
     */
    private final SessionManagerListener<Session> sessionManagerListener = new VideoPrestoPlayActivity.SessionManagerListenerCast();
    @Inject
    protected AccountManager accountManager;
    @Inject
    AnalyticsManager analyticsManager;
    /**
     * Built only for titles that are neither trailers nor drm-less.
     */
    DrmTodayConfiguration configuration;
    /**
     * Latest video-format stats event, replaced on each format change and posted in onPause when
     * set.
     */
    FirebaseEvent firebaseEventStat;
    /**
     * Arguments for the player's open call, either built from the intent or restored from saved
     * state.
     */
    Bundle playbackBundle;
    private String url;
    private String userId;
    private DrmData drmData;
    /**
     * Local position captured at the moment a Cast session starts.
     */
    private long localPlayerPosition;
    RemoteMediaClient remoteMediaClient;
    private SessionManager mSessionManager;
    // UI Elements
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.progress_bar)
    PlayerControllerProgressBar progressBar;
    @Bind(R.id.player_view)
    PlayerView playerView;
    @Bind(R.id.player_controls)
    PlayerControllerView playerControllerView;
    /**
     * Current or resume position in the player's units, which this class treats as microseconds.
     */
    private long position;
    /**
     * Holds the onCreate wall-clock time in milliseconds until the first frame renders, then the
     * elapsed milliseconds between the two.
     */
    private long bufferingTime;
    private boolean isTrailer;
    private boolean isDownloaded;
    private String downloadedUrl;
    private String movieName;
    private String contentId;
    private boolean isDrmLess;
    /**
     * Guards bufferingTime so that only the first rendered frame turns it into a duration.
     */
    private boolean firstFrameRendered;

    /**
     * Trailer intent carrying only the URL and the trailer flag, so parseArguments returns before
     * reading name, content ID, download URL or DRM data.
     */
    public static Intent getIntent(Context context, String m4uFileUrl) {
        Intent intent = new Intent(context, VideoPrestoPlayActivity.class);
        intent.putExtra(URL_KEY, m4uFileUrl);
        intent.putExtra(IS_TRAILER, true);
        return intent;
    }

    /**
     * Drm-less intent: the empty download URL makes isDownloaded false and the DrmData is null,
     * while the drm-less flag routes onCreate and the Cast listener to the plain-URL path.
     */
    public static Intent getIntent(Context context, String bandeAnnonceUrl, String name, String contentId) {
        Intent intent = getIntent(context, bandeAnnonceUrl, "", name, contentId, null);
        intent.putExtra(IS_DRM_LESS, true);
        return intent;
    }

    /**
     * Full intent for a protected title; a non-empty downloadedFileUrl makes the player open the
     * local copy instead of m4uFileUrl.
     */
    public static Intent getIntent(Context context, String m4uFileUrl, String downloadedFileUrl, String name, String contentId, DrmData drmData) {
        Intent intent = new Intent(context, VideoPrestoPlayActivity.class);
        intent.putExtra(URL_KEY, m4uFileUrl);
        intent.putExtra(DOWNLOADED_URL, downloadedFileUrl);
        intent.putExtra(NAME_KEY, name);
        intent.putExtra(CONTENT_ID, contentId);
        intent.putExtra(DRM, drmData);
        return intent;
    }

    /**
     * Fills the fields from the intent extras and the account's user ID; missing extras or a
     * missing URL throw IllegalArgumentException. The trailer flag wins over the drm-less flag,
     * and its early return leaves name, content ID, download URL and DRM data null and
     * isDownloaded false.
     */
    private void parseArguments() {
        isLandscapeVideo = true;
        userId = accountManager.getUserId();

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(URL_KEY)) {

            url = extras.getString(URL_KEY);

            if (extras.containsKey(IS_TRAILER)) {
                isTrailer = true;
                return;

            } else if (extras.containsKey(IS_DRM_LESS)) {
                isDrmLess = true;
            }

            downloadedUrl = extras.getString(DOWNLOADED_URL);
            isDownloaded = downloadedUrl != null && !downloadedUrl.isEmpty();

            movieName = extras.getString(NAME_KEY);
            contentId = extras.getString(CONTENT_ID);
            drmData = extras.getParcelable(DRM);

        } else {
            throw new IllegalArgumentException("No arguments specified");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Inject dependencies
        di().inject(this);
        // Runs after injection because it reads accountManager, and before super.onCreate so the
        // flags are already set when the base class's onCreate runs.
        parseArguments();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prestoplay);
        // Binding must follow setContentView, because the binder looks the views up in the
        // inflated layout.
        ButterKnife.bind(this);

        // The window insets controller exists only from API 30, so older devices keep the status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getDecorView().getWindowInsetsController().hide(WindowInsets.Type.statusBars());
        }


        // Start timestamp for the initial-buffering measurement. For example, created at 10,000 ms
        // with the first frame at 12,500 ms gives 2,500.
        bufferingTime = Calendar.getInstance().getTimeInMillis();

        // A fresh start builds the open bundle from the intent, while a recreation reuses the
        // player state saved by onSaveInstanceState.
        if(savedInstanceState == null) {

            // Resume point that onPause and onStop stored for this content ID.
            position = preferencesManager.getMovieLongPosition(contentId);


            //create drm configuration
            if (!isDrmLess && !isTrailer) {

                // Widevine licence configuration built from the DRM data, with the asset ID also
                // used as the offline ID.
                configuration = new DrmTodayConfiguration.Builder("https://lic.drmtoday.com", userId, drmData.getSessionId(), MERCHANT, drmData.getAssetId(), Drm.Widevine)
                        .offlineId(drmData.getAssetId())
                        .authToken(drmData.getToken())
                        .get();

                log.debug("Token " + (drmData.getToken() != null ? "received" : "null"));

                // A downloaded copy is opened in place of the streaming URL, with the same licence
                // configuration and resume position.
                playbackBundle = new BundleBuilder()
                        .put("INTENT_URL", isDownloaded ? downloadedUrl : url)
                        .put("INTENT_POSITION_TO_PLAY", position)
                        .put("INTENT_DRM_CONFIGURATION", configuration)
                        .put("INTENT_USER_ID", accountManager.getUserId())
                        .get();


            } else {

                // Trailers always start from the beginning, while drm-less titles keep their saved
                // position.
                if (isTrailer) {
                    position = 0;
                }

                playbackBundle = new BundleBuilder()
                        .put("INTENT_URL", url)
                        .put("INTENT_POSITION_TO_PLAY", position)
                        .get();
            }

        } else {
            // Bundle.getBundle returns null when nothing was saved under the key, in which case
            // playbackBundle is null.
            playbackBundle = savedInstanceState.getBundle(SAVED_PLAYBACK_STATE_BUNDLE_KEY);
        }

        // configure the media player
        try {

            // Subtitle style
            SubtitlesStyle.Builder builder = SubtitlesStyle.Builder.create(this, false);
            // The font size comes from a dimension resource, already converted to pixels.
            builder.fontSize(getResources().getDimensionPixelSize(R.dimen.subtitle_size), true);

            playerView.getPlayerController().setSubtitlesStyle(builder.get());
            // Opens the bundle built or restored above; the listeners are registered after this
            // call.
            playerView.getPlayerController().open(playbackBundle);


            playerView.getPlayerController().addMetadataListener(new MetadataListener() {
                @Override
                public void onMetadata(List<Metadata.Entry> entries) {
                }
            });

            //collect the playback stats when the video format changes
            playerView.getPlayerController().addVideoRendererListener(new AbstractVideoRendererListener() {

                @Override
                public void onRenderedFirstFrame(final Surface surface) {
                    // Only the first rendered frame converts the start timestamp into a duration,
                    // and later frames leave it alone.
                    if (!firstFrameRendered) {
                        firstFrameRendered = true;
                        bufferingTime = Calendar.getInstance().getTimeInMillis() - bufferingTime;
                    }
                    super.onRenderedFirstFrame(surface);
                }

                // Each format change replaces the stats event, so onPause posts only the latest
                // format. The buffering value is elapsed milliseconds only if the first frame has
                // already rendered. Resolution is written height first, e.g. 1080x1920 for a
                // stream 1920 wide and 1080 high.
                @Override
                public void onVideoInputFormatChanged(Format format) {

                    firebaseEventStat = new FirebaseEvent(FirebaseEvent.EventName.movie_play_stats);
                    firebaseEventStat.addParams(FirebaseEvent.ParameterKey.movie_codec, format.codecs);
                    firebaseEventStat.addParams(FirebaseEvent.ParameterKey.movie_bitrate, String.valueOf(format.bitrate));
                    firebaseEventStat.addParams(FirebaseEvent.ParameterKey.movie_framerate, String.valueOf(format.frameRate));
                    firebaseEventStat.addParams(FirebaseEvent.ParameterKey.movie_resolution, format.height + "x" + format.width);
                    firebaseEventStat.addParams(FirebaseEvent.ParameterKey.movie_initial_buffering_time, String.valueOf(bufferingTime));

                }
            });


            playerView.getPlayerController().addPlayerListener(new AbstractPlayerListener() {

                @Override
                public void onError(final BranovexPlayerException error) {
                    // Errors of type 9 are ignored. Any other type shows a toast and closes the
                    // activity, both done on the UI thread.
                    if (error.getType() != 9) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Exceptions thrown while showing the toast or finishing are
                                // swallowed.
                                try {
                                    Toast.makeText(VideoPrestoPlayActivity.this, "Error while opening player: " + error.getMessage(), Toast.LENGTH_SHORT).show();
                                    finish();
                                } catch (Exception e) {
                                    // Ignore
                                }
                            }
                        });
                    }

                }
            });

        } catch (Exception e) {
            // Setup failures are logged and shown, but the activity stays open and the Cast
            // session manager below is still obtained.
            Log.e(TAG, "Error while opening player: " + e.getMessage(), e);
            Toast.makeText(this, "Error while opening player: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Cast
        mSessionManager = CastContext.getSharedInstance(this).getSessionManager();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Starts the player through its lifecycle delegate; onStop's releasePlayer is the matching
        // teardown.
        playerView.getLifecycleDelegate().start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics manager is registered on the bus before the event below is posted, so it
        // receives that event; onPause unregisters it only after its own posts.
        bus.register(analyticsManager);
        // The Cast listener is active only while the activity is resumed.
        mSessionManager.addSessionManagerListener(sessionManagerListener);
        // onStop unbinds the controller view, so binding is repeated on every resume.
        playerControllerView.bind(playerView);
        progressBar.bind(playerView.getPlayerController());
        playerView.getLifecycleDelegate().resume();

        // A watch event is posted on each resume of a non-trailer title, with the name taken from
        // preferences; airplane is "true" when no network is available.
        if (!isTrailer) {
            FirebaseEvent firebaseEventConso = new FirebaseEvent(FirebaseEvent.EventName.movie_conso);

            String mode = "streaming";
            if (isDownloaded) {
                mode = "downloaded";
            }
            firebaseEventConso.addParams(FirebaseEvent.ParameterKey.action, "watch");
            firebaseEventConso.addParams(FirebaseEvent.ParameterKey.mode, mode);
            firebaseEventConso.addParams(FirebaseEvent.ParameterKey.name, preferencesManager.getFirebaseMovieName());
            firebaseEventConso.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
            firebaseEventConso.addParams(FirebaseEvent.ParameterKey.type, preferencesManager.getFirebaseMovieType());
            firebaseEventConso.addParams(FirebaseEvent.ParameterKey.airplane, NetworkUtils.isNetworkAvailable(this) ? "false" : "true");
            bus.post(firebaseEventConso);
        }
    }

    @Override
    protected void onPause() {

        if (!isTrailer) {

            // A zero position is not saved, so an existing resume point is kept.
            position = playerView.getPlayerController().getPosition();

            if (position != 0) {
                // Save the last position
                preferencesManager.saveMovieLongPosition(contentId, position);
                log.debug("onPause " + position);
            }

            // time becomes the first multiple of TRACK_STEP whose US_IN_MIN product is above the
            // position. For example, a position of 30 × US_IN_MIN gives "40". If no such multiple
            // lies below the duration, it stays "whole_movie".
            long timeMultiplier = 0;
            String time = "whole_movie";
            // The test is strict, so a position of exactly 20 × US_IN_MIN gives "40", not "20"; a
            // duration of zero or less skips the loop.
            while (US_IN_MIN * timeMultiplier < playerView.getPlayerController().getDuration()) {
                if (position < US_IN_MIN * timeMultiplier) {
                    time = String.valueOf(timeMultiplier);
                    break;
                }
                timeMultiplier += TRACK_STEP;
            }

            // This viewing-time event uses the intent's movie name, whereas onResume's watch event
            // uses the name stored in preferences.
            FirebaseEvent firebaseEventVT = new FirebaseEvent(FirebaseEvent.EventName.movie_viewing_time);
            firebaseEventVT.addParams(FirebaseEvent.ParameterKey.time, time);

            String mode = "streaming";
            if (isDownloaded) {
                mode = "downloaded";
            }

            firebaseEventVT.addParams(FirebaseEvent.ParameterKey.mode, mode);
            firebaseEventVT.addParams(FirebaseEvent.ParameterKey.name, movieName);
            firebaseEventVT.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
            firebaseEventVT.addParams(FirebaseEvent.ParameterKey.airplane, NetworkUtils.isNetworkAvailable(this) ? "false" : "true");
            bus.post(firebaseEventVT);

            // The stats event exists only after at least one video format change.
            if (firebaseEventStat != null) {
                bus.post(firebaseEventStat);
            }


        }
        // Removed after the posts above, so analytics still receives them.
        mSessionManager.removeSessionManagerListener(sessionManagerListener);
        bus.unregister(analyticsManager);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.browse, menu);

        // Attaches the Cast button to the menu item from the inflated menu.
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Repeats onPause's save so the latest position survives, and marks titles stopped without
        // a network as watched offline.
        if (!isTrailer) {

            position = playerView.getPlayerController().getPosition();

            if (position != 0) {
                // Save the last position
                preferencesManager.saveMovieLongPosition(contentId, position);
                log.debug("onPause " + position);
            }


            if (!NetworkUtils.isNetworkAvailable(this)) {
                preferencesManager.saveMovieWatchedInOffline(contentId);
            }

        }

        playerControllerView.unbind();
        // Releases the player; onStart's start call is the counterpart when the activity returns.
        playerView.getLifecycleDelegate().releasePlayer(false);
    }


    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The player config is saved only when the controller has one; otherwise the key is absent
        // and onCreate restores a null bundle.
        final Bundle playerBundle = new Bundle();
        if (playerView.getPlayerController().getPlayerConfig() != null) {
            playerView.getPlayerController().getPlayerConfig().save(playerBundle);
            outState.putBundle(SAVED_PLAYBACK_STATE_BUNDLE_KEY, playerBundle);
        }
        super.onSaveInstanceState(outState);
    }


    /**
     * Reacts to Cast sessions: a new session moves playback to the receiver and a resumed one
     * pauses the local player, while the other callbacks do nothing.
     */
    private class SessionManagerListenerCast implements SessionManagerListener<Session> {

        @Override
        public void onSessionEnded(Session session, int i) {

        }

        @Override
        public void onSessionEnding(Session session) {

        }

        @Override
        public void onSessionResumeFailed(Session session, int i) {

        }

        @Override
        public void onSessionResumed(Session session, boolean b) {
            playerView.getPlayerController().pause();

        }

        @Override
        public void onSessionResuming(Session session, String s) {

        }

        @Override
        public void onSessionStartFailed(Session session, int i) {

        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {

            String url = "";
            MediaInfo minfo = null;
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
            mediaMetadata.putString(MediaMetadata.KEY_TITLE,movieName);

            // Trailers and drm-less titles send the plain URL, and a URL containing "mp4" gets an
            // mp4 content type.
            if(isTrailer || isDrmLess){

                url = VideoPrestoPlayActivity.this.url;
                minfo = new MediaInfo.Builder(url).setMetadata(mediaMetadata).build();
                if (VideoPrestoPlayActivity.this.url.contains("mp4"))
                    minfo.setContentType("mp4");
            } else {

                // Protected titles are sent as DASH with custom data carrying the same user,
                // session, asset, merchant and token as the local licence configuration, plus the
                // production environment and French as the preferred audio.
                String contentType = "application/dash+xml";

                JSONObject customData = new JSONObject();
                JSONObject drmtoday = new JSONObject();

                try {

                    drmtoday.put("userId", userId);
                    drmtoday.put("sessionId", drmData.getSessionId());
                    drmtoday.put("assetId", drmData.getAssetId());
                    drmtoday.put("merchant", MERCHANT);
                    drmtoday.put("environment", PRODUCTION);
                    drmtoday.put("authToken", drmData.getToken());

                    customData.put("drmtoday", drmtoday);
                    customData.put("drmProtected", true);
                    customData.put("preferredAudioLanguage", "fr");

                    minfo = new MediaInfo.Builder(VideoPrestoPlayActivity.this.url)
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(mediaMetadata)
                            .setContentType(contentType).setCustomData(customData)
                            .build();

                } catch (JSONException e) {
                    // On a JSON failure minfo stays null.
                    e.printStackTrace();
                }
            }

            // Cast to CastSession to reach its remote media client.
            CastSession castSession = (CastSession)session;
            remoteMediaClient = castSession.getRemoteMediaClient();
            localPlayerPosition = playerView.getPlayerController().getPosition();
            // Dividing by 1000 turns the microsecond position into the milliseconds
            // MediaLoadOptions takes; for example, 90,000,000 becomes 90,000, i.e. 90 s.
            MediaLoadOptions options = new MediaLoadOptions.Builder()
                            .setPlayPosition(playerView.getPlayerController().getPosition() / 1000L)
                            .setAutoplay(true)
                            .build();

            remoteMediaClient.load(minfo, options);
            // After the hand-off the local spinner is hidden and local playback paused, so only
            // the receiver plays.
            progressBar.setVisibility(View.GONE);
            playerView.getPlayerController().pause();
        }

        @Override
        public void onSessionStarting(Session session) {

        }

        @Override
        public void onSessionSuspended(Session session, int i) {

        }
    }
}
