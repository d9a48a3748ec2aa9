package com.branovex.sdk.playerui;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GestureDetectorCompat;

import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.player.AbstractPlayerListener;
import com.branovex.android.player.HlsInterstitialListener;
import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerConfig;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerListener;
import com.branovex.android.player.Playlist;
import com.branovex.android.player.SingleControllerPlaylist;
import com.branovex.android.player.TrackSelectionListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.android.player.models.hls.HlsInterstitial;
import com.branovex.android.views.PlayerViewProvider;
import com.branovex.logutils.Log;
import com.branovex.sdk.playerui.dialogs.AudioTrackSelectionDialogFragment;
import com.branovex.sdk.playerui.dialogs.ScalingModeSelectionDialogFragment;
import com.branovex.sdk.playerui.dialogs.SubtitleSelectionDialogFragment;
import com.branovex.sdk.playerui.dialogs.VideoQualitySelectionDialogFragment;
import com.branovex.sdk.playerui.dialogs.VideoTrackAndQuality;
import com.branovex.sdk.playerui.dialogs.VideoTrackSelectionDialogFragment;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.branovex.utils.Codecs;
import com.branovex.utils.Converter;
import com.branovex.utils.LanguageUtils;
import com.branovex.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The {@link PlayerControllerView} is a simple view to control a {@link PlayerController} behaviour
 * without the need of any additional resources or view classes.
 * <p/>
 * Its default actions include:
 * <ul>
 * <li><strong>Play Pause</strong> Plays, pauses the video</li>
 * <li><strong>Rewind</strong> Decrease the playback speed</li>
 * <li><strong>Forward</strong> Increase the playback speed</li>
 * <li><strong>Select Audio</strong> Switches the audio language</li>
 * <li><strong>Select Video</strong> Switches the video bitrate</li>
 * <li><strong>Select Subtitle</strong> Switches the subtitle language</li>
 * </ul>
 * See {@link com.branovex.sdk.playerui.PlayerControllerView#dispatchMediaKeyEvent(KeyEvent)} for the keyboard buttons.
 * @see com.branovex.android.player.PlayerController
 */
public class PlayerControllerView extends LinearLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private final static String TAG = "PlayerControlsView";

    /**
     * Use this to listen for visibility changes.
     */
    public interface Listener {
        /**
         * The visibility of this view has changed.
         *
         * @param visibility The new visibility of the view.
         */
        void onVisibilityChanged(int visibility);
    }

    /**
     * Implement to adjust the seek position before it is committed to the {@link com.branovex.android.player.PlayerController}.
     * It is possible to adjust the position based on the live edge or stitched HLS streams
     */
    public interface PositionAdjuster {
        /**
         * Takes and returns a position in microseconds. It is applied on every user drag before
         * the position is displayed and committed.
         */
        long getAdjustedPositionUs(long timeUs);
    }

    /*
     * Optional {@link Ad} and {@link PlayerController} listener to react to changes in the ad runner that matter for this controller.
     */
    private AdInterface.Listener adListener = new AdInterface.Listener() {
        private boolean wasVisible;

        @Override
        public void onAdWillStart(Ad ad) {
        }

        @Override
        public void onAdStarted(Ad ad) {
            setEnabled(false);
            // The visibility before the ad is remembered so that onAdCompleted only brings the
            // controls back if they were showing.
            wasVisible = visibilityController.isVisible();
            // Taps on the player view are not consumed during an ad, because the root view's touch
            // listener returns false while this is false.
            handleTouchEvents = false;
            visibilityController.hide(false);
        }

        @Override
        public void onAdResumed(Ad ad) {

        }

        @Override
        public void onAdPaused() {

        }

        @Override
        public void onAdCompleted() {
            // Re-enabling, restoring touch handling and showing again happen only on completion.
            // The other ad callbacks leave the state unchanged.
            setEnabled(true);
            // Show the controller again
            handleTouchEvents = true;
            if (wasVisible) {
                showControlsAndFocus(false);
            }
        }

        @Override
        public void onAdSkipped() {

        }

        @Override
        public void onAdError(Ad ad, BranovexPlayerException e) {

        }

        @Override
        public void onAdClicked(String url) {

        }

        @Override
        public void onAdPlaybackPositionChanged(long positionUs) {

        }
    };

    private final HlsInterstitialListener hlsInterstitialListener = new HlsInterstitialListener() {
        @Override
        public void onInterstitials(Collection<HlsInterstitial> interstitials) {
            PlayerControllerView.this.interstitials = interstitials;
            updateSeekbarMarks();
        }

        @Override
        public void onInterstitialResolved(HlsInterstitial interstitial, Collection<HlsInterstitial.Asset> assets) {
            // Ignore
        }
    };

    private final SingleControllerPlaylist.PlaylistListener itemChangeListener = new SingleControllerPlaylist.AbstractPlaylistListener() {
        @Override
        public void onItemChange(PlayerConfig newItem) {
            // A new playlist item drops the previous item's interstitials so their marks do not
            // linger on the new stream.
            interstitials = null;
            updateSeekbarMarks();
        }
    };

    /**
     * Marks are only drawn on a MarkedSeekBar. Each interstitial becomes a fraction of the total
     * duration, for example startOffsetUs 30_000_000 of 120_000_000 gives 0.25. An empty list is
     * always passed when there are no interstitials, no controller or no positive duration, which
     * clears any old marks.
     */
    private void updateSeekbarMarks() {
        if (!(seekBar instanceof MarkedSeekBar)) {
            // Only support for MarkedSeekBar so far
            return;
        }
        MarkedSeekBar markedSeekBar = (MarkedSeekBar) seekBar;
        List<Float> positions = new ArrayList<>();

        if (interstitials != null && !interstitials.isEmpty()) {
            final PlayerController pc = controllerRef.get();
            if (pc != null) {
                long totalDurationUs = pc.getDuration();
                if (totalDurationUs > 0) {
                    for (HlsInterstitial i : interstitials) {
                        float relativePosition = (float) i.startOffsetUs / totalDurationUs;
                        positions.add(relativePosition);
                    }
                }
            }
        }
        markedSeekBar.setMarks(positions);
    }

    /*
     * The {@link PlayerListener} that receives updates from the player to reflect the changes in the views.
     */
    private final PlayerListener playerListener = new AbstractPlayerListener() {
        @Override
        public void onStateChanged(PlayerController.State state) {
            // Ignored while the user drags the seek bar, and when no controller is bound or it has
            // been collected.
            if (!trackingSeekBar && controllerRef != null && controllerRef.get() != null) {
                final PlayerController playerController = controllerRef.get();
                updateStateAndPosition(state, playerController);
            }
        }

        @Override
        public void onSeekRangeChanged(long start, long end) {
            // The seek range is kept in milliseconds. The seek bar falls back to it when the
            // duration is negative.
            seekRangeStartMs = start;
            seekRangeEndMs = end;

            final PlayerController playerController = controllerRef == null ? null : controllerRef.get();
            isLiveStream = playerController != null ? playerController.isLive() : false;

            updateSeekbarMarks();
        }

        @Override
        public void onPlaybackPositionChanged(long positionUs) {
            if (!trackingSeekBar && controllerRef != null && controllerRef.get() != null) {
                final PlayerController playerController = controllerRef.get();
                updatePlaybackPosition(playerController.getPosition(), playerController.getDuration());
            }
        }

        @Override
        public void onPlayerModelChanged() {
            setEnabled(true);
        }

        @Override
        public void onSpeedChanged(float speed) {
            showSpeed(speed);
        }
    };

    /*
     * The {@link TrackSelectionListener} that tracks the enabled state of the different buttons and triggers the necessary updates.
     */
    private final TrackSelectionListener trackSelectionListener = new TrackSelectionListener() {
        @Override
        public void onVideoTrackChanged(VideoTrack videoTrack) {
            // ignore if we allow multi track selection
            if (allowMultiTrackVideoSelection) {
                return;
            }

            // Only used in single-track mode. The quality button is enabled only while a video
            // track is selected, the controller has at least one quality, and no ad is playing.
            final PlayerController playerController = controllerRef != null ? controllerRef.get() : null;
            if (playerController != null && !playerController.getAdInterface().isPlaying()) {
                final boolean enabled = videoTrack != null;
                // Update enabled state of video tracks button when the track changes.
                if (settingsVideoQuality != null) {
                    // The non-short-circuit & still evaluates getVideoQualities() when the track
                    // is null, so this relies on the controller being non-null, which is checked
                    // above.
                    settingsVideoQuality.setEnabled(enabled & playerController.getVideoQualities().size() > 0);
                    settingsVideoQuality.setFocusable(enabled & playerController.getVideoQualities().size() > 0);
                }
            }
        }

        @Override
        public void onVideoQualitySelectionChanged(VideoTrackQuality videoTrackQuality, int trackIndex, String mimeType, long minBitrateLimit, long maxBitrateLimit) {
            // Nothing to do here
        }

        @Override
        public void onAudioTrackChanged(AudioTrack audioTrack) {
            // Nothing to do here
        }

        @Override
        public void onSubtitleTrackChanged(SubtitleTrack subtitleTrack) {
            // Nothing to do here
        }
    };


    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private @Nullable PositionAdjuster positionAdjuster;
    private boolean handleTouchEvents = true;
    private boolean enableTouchToggle = true;

    /**
     * Set the color state for this button.
     */
    protected int colorStateList = R.color.presto_controls_button_state_colors;

    /*
     * The views that display the current time and total time.
     */
    protected TextView currentTime;
    protected TextView totalTime;

    /*
     * The views that are used for the seeking and show the current time.
     */
    protected SeekBar seekBar;

    private long seekToPosition;
    private long seekRangeStartMs = -1;
    private long seekRangeEndMs = -1;
    private boolean isLiveStream;

    /*
     * Configurable player controls views.
     */
    protected View rewind;
    protected View forward;
    protected View skipForward;
    protected View skipBackward;
    protected View playPause;
    protected View next;
    protected View previous;

    /*
     * Settings
     */
    protected View settingsVideoQuality;
    protected View settingsSubtitleTracks;
    protected View settingsAudioTracks;
    protected View settingsScale;

    protected TextView speedTextField;

    /*
     * Different configuration options
     */
    private int controllerLayoutId = R.layout.cl_player_controller_view;
    private WeakReference<PlayerController> controllerRef;
    private WeakReference<Playlist> playlistControllerRef;
    private WeakReference<IPlayerView> viewRef;
    private WeakReference<SeekBarListener> seekBarListener;
    private PlayerController.State currentPlayerState = PlayerController.State.Idle;
    private boolean allowMultiTrackVideoSelection;
    private boolean trackingSeekBar;
    private boolean animateSubtitleMargins;
    private boolean showExtendedTrackInfo;
    private int skipIncreaseMs = 10000;
    private int skipDecreaseMs = 10000;

    private VisibilityController visibilityController;
    private Collection<HlsInterstitial> interstitials;

    public PlayerControllerView(Context context) {
        this(context, null);
    }

    public PlayerControllerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DefaultVisibilityController controller = new DefaultVisibilityController(this);
        // Without attributes the visibility controller keeps its own defaults and touch toggling
        // stays enabled. Listed defaults are a 5000 ms auto-hide delay and a 200 ms animation,
        // with the bar at the bottom.
        if (attrs != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PlayerControllerView, 0, 0);
            controllerLayoutId = ta.getResourceId(R.styleable.PlayerControllerView_controller_layout_id, R.layout.cl_player_controller_view);
            enableTouchToggle = ta.getBoolean(R.styleable.PlayerControllerView_toggle_visibility, true);
            final boolean autoHideEnabled = ta.getBoolean(R.styleable.PlayerControllerView_auto_hide, true);
            controller.setAutoHideEnabled(autoHideEnabled);
            controller.setAutoHideDelayMs(ta.getInt(R.styleable.PlayerControllerView_auto_hide_delay, 5000));
            controller.setAnimationDurationMs(ta.getInt(R.styleable.PlayerControllerView_animation_duration, 200));
            controller.setAnimationEnabled(ta.getBoolean(R.styleable.PlayerControllerView_animation_enabled, true));
            controller.setViewPosition(ta.getInt(R.styleable.PlayerControllerView_animation_view_position, Gravity.BOTTOM));
        }

        setVisibilityController(controller);
        initializeViews(context);

    }

    public void showControlsAndFocus(boolean animate) {
        visibilityController.show(animate);
        // This requires a layout that contains the play/pause button, since playPause is not
        // null-checked here.
        playPause.requestFocus();
    }

    public void addListener(Listener listener) {
        if (listener == null) {
            return;
        }

        // Nulls and duplicates are ignored, so each listener is notified once per change. The
        // copy-on-write list lets a listener remove itself while it is being notified.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void setPositionAdjuster(@Nullable PositionAdjuster positionAdjuster) {
        this.positionAdjuster = positionAdjuster;
    }

    protected void fireVisibilityChangedEvent(int visibility) {
        for (Listener listener : listeners) {
            listener.onVisibilityChanged(visibility);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        final int oldVisibility = getVisibility();
        super.setVisibility(visibility);
        // Listeners are notified only when the visibility actually changes, not on every call.
        if (oldVisibility != visibility) {
            fireVisibilityChangedEvent(visibility);
        }

    }

    /**
     * Set the layout id that is used by this {@link com.branovex.sdk.playerui.PlayerControllerView}.
     *
     * @param resId The resource id of the layout.
     */
    public void setControllerLayoutId(int resId) {
        // The new layout replaces all child views, and the view is disabled again until the next
        // state change enables it.
        controllerLayoutId = resId;
        initializeViews(getContext());
        requestLayout();
    }


    /**
     * Sets the skip duration to seek forward.
     *
     * @param duration in MILLI-SECONDS
     */
    public void setSkipIncreaseMs(int duration) {
        // The value is multiplied by 1000 in int arithmetic when seeking, so it must stay at or
        // below 2,147,483 ms.
        skipIncreaseMs = duration;
    }

    /**
     * Sets the skip duration to seek backward.
     *
     * @param duration in MILLI-SECONDS
     */
    public void setSkipDecreaseMs(int duration) {
        // The same int range applies here, since the value is negated and multiplied by 1000 to
        // get microseconds.
        skipDecreaseMs = duration;
    }

    private Converter<SubtitleTrack, String> subtitleTrackConverter = new Converter<SubtitleTrack, String>() {
        // A null track stands for the "off" entry in the dialog. Extended info appends the MIME
        // type to the label.
        @Override
        public String convert(SubtitleTrack input) {
            if (input == null) {
                return "Disable";
            } else {
                return showExtendedTrackInfo ? input.getLabel() + ", " + input.getMimeType() : input.getLabel();
            }
        }
    };

    private Converter<VideoTrackQuality, String> videoTrackConverter = new Converter<VideoTrackQuality, String>() {
        @Override
        public String convert(VideoTrackQuality input) {
            // A null quality stands for automatic selection. Bitrate is shown in kbps by integer
            // division, so 2_500_000 becomes "2500kbps", and the DRM key status is appended when
            // present.
            if (input == null) {
                return "Auto";
            } else if (input.getBitrate() > 0 && showExtendedTrackInfo) {
                return input.getLabel() + " @ " + input.getBitrate() / 1000 + "kbps"
                        + (input.getDrmKeyStatus() != null ? " : Key is " + input.getDrmKeyStatus() : "");
            } else {
                return input.getLabel();
            }
        }
    };

    private Converter<VideoTrackAndQuality, String> videoTrackAndQualityConverter = new Converter<VideoTrackAndQuality, String>() {
        @Override
        public String convert(VideoTrackAndQuality input) {
            if (input == null) {
                return "Disable";
            } else {
                VideoTrack track = input.getTrack();
                VideoTrackQuality quality = input.getQuality();

                // A null wrapper or track stands for disabling video, and a track without a
                // quality stands for automatic selection within that track.
                if (track == null) {
                    return "Disable";
                } else if (quality == null) {
                    return "Track " + track.getTrackIndex() + " Auto";
                } else if (quality.getBitrate() > 0 && showExtendedTrackInfo) {
                    return quality.getLabel() + " @ " + quality.getBitrate() / 1000 + "kbps"
                            + (quality.getDrmKeyStatus() != null ? " : Key is " + quality.getDrmKeyStatus() : "");
                } else {
                    return quality.getLabel();
                }
            }
        }
    };

    private Converter<AudioTrack, String> audioTrackConverter = new Converter<AudioTrack, String>() {
        @Override
        public String convert(AudioTrack input) {
            if (input == null) {
                return "Disable";
            } else {
                String result;
                // Extended info joins the name, the display language, the codec name (or the MIME
                // type when there are no codecs) and the bitrate in bps, for example "English,
                // 128000 bps". The result is null when none of these is available.
                if (showExtendedTrackInfo) {
                    if (input.getName() != null) {
                        result = input.getName();
                    } else {
                        result = null;
                    }
                    if (input.getLanguage() != null) {
                        final Locale locale = LanguageUtils.fromString(input.getLanguage());
                        if (result != null) {
                            result = result + ", " + locale.getDisplayLanguage();
                        } else {
                            result = locale.getDisplayLanguage();
                        }
                    }
                    if (input.getCodecs() != null) {
                        if (result != null) {
                            result = result + ", " + Codecs.getCodecName(input.getCodecs());
                        } else {
                            result = Codecs.getCodecName(input.getCodecs());
                        }
                    } else {
                        final String mimeType = input.getMimeType();
                        if (mimeType != null && !mimeType.isEmpty()) {
                            if (result != null) {
                                result = result + ", " + mimeType;
                            } else {
                                result = mimeType;
                            }
                        }
                    }

                    if (input.getBitrate() > 0) {
                        if (result != null) {
                            result = result + ", " + String.valueOf(input.getBitrate()) + " bps";
                        } else {
                            result = String.valueOf(input.getBitrate()) + " bps";
                        }
                    }

                } else {
                    result = input.getLabel();
                }
                return result;
            }
        }
    };

    private Converter<Integer, String> scalingModeConverter = new ScalingModeSelectionDialogFragment.ScalingModeConverter();

    public void setSubtitleTrackConverter(Converter<SubtitleTrack, String> subtitleTrackConverter) {
        this.subtitleTrackConverter = subtitleTrackConverter;
    }

    public void setVideoTrackConverter(Converter<VideoTrackQuality, String> videoTrackConverter) {
        this.videoTrackConverter = videoTrackConverter;
    }

    public void setVideoTrackAndQualityConverter(Converter<VideoTrackAndQuality, String> videoTrackAndQualityConverter) {
        this.videoTrackAndQualityConverter = videoTrackAndQualityConverter;
    }

    public void setAudioTrackConverter(Converter<AudioTrack, String> audioTrackConverter) {
        this.audioTrackConverter = audioTrackConverter;
    }

    public void setScalingModeConverter(Converter<Integer, String> scalingModeConverter) {
        this.scalingModeConverter = scalingModeConverter;
    }

    /**
     * When using the default display of tracks we use a short title by default, this method can be used to display
     * additional info such as the MimeType of each track.
     *
     * @param showExtendedTrackInfo Whether or not extended info should be shown.
     */
    public void showExtendedTrackInfo(boolean showExtendedTrackInfo) {
        this.showExtendedTrackInfo = showExtendedTrackInfo;
    }

    /**
     * Use this to activate selection and fine tuning of multiple sub tracks (tracks within tracks).
     *
     * @param allow Whether {@link com.branovex.android.player.models.VideoTrackQuality}
     *              are selectable from all video tracks.
     */
    public void allowMultiTrackVideoSelection(boolean allow) {
        allowMultiTrackVideoSelection = allow;
    }

    /**
     * If enabled, the margins of the subtitles positions are updated when the view moves.
     *
     * @param animate True to animate the subtitle margins, false if not.
     */
    public void setAnimateSubtitleMargins(boolean animate) {
        animateSubtitleMargins = animate;
    }

    public VisibilityController getVisibilityController() {
        return visibilityController;
    }

    public void setVisibilityController(VisibilityController controller) {
        this.visibilityController = controller;
    }

    /**
     * Re-initialize all the views in this controller and set
     * the listeners again.
     * <p/>
     * Use this when you replace the current layout.
     *
     * @param context Android context.
     */
    protected void initializeViews(Context context) {
        // Existing children are removed so that re-inflating, for example after
        // setControllerLayoutId, replaces the layout instead of appending to it. Every lookup
        // below may return null when the layout lacks that id, and all later uses check for null.
        removeAllViews();
        inflate(context, controllerLayoutId, this);

        /* Because it's inflated from a layout file,
         * initialize/store a local member-variable for each button object
         */
        currentTime = (TextView) findViewById(R.id.presto_current_time);
        totalTime = (TextView) findViewById(R.id.presto_total_time);
        seekBar = (SeekBar) findViewById(R.id.presto_seek_bar);

        rewind = findViewById(R.id.presto_rewind_button);
        forward = findViewById(R.id.presto_fastforward_button);
        skipForward = findViewById(R.id.presto_skip_forward_button);
        skipBackward = findViewById(R.id.presto_skip_back_button);
        playPause = findViewById(R.id.presto_play_pause_button);
        next = findViewById(R.id.presto_next_button);
        previous = findViewById(R.id.presto_previous_button);
        settingsVideoQuality = findViewById(R.id.presto_select_video_button);
        settingsAudioTracks = findViewById(R.id.presto_select_audio_button);
        settingsSubtitleTracks = findViewById(R.id.presto_select_subtitle_button);
        settingsScale = findViewById(R.id.presto_select_scale_button);
        speedTextField = (TextView) findViewById(R.id.presto_playback_speed_text);

        applyColorState(rewind, forward, skipForward, skipBackward, playPause, next, previous,
                settingsAudioTracks, settingsVideoQuality, settingsSubtitleTracks, settingsScale);

        // Time labels and the seek bar are kept out of focus so D-pad navigation moves only
        // between the buttons.
        if (currentTime != null) {
            currentTime.setFocusable(false);
            currentTime.setFocusableInTouchMode(false);
        }
        if (totalTime != null) {
            totalTime.setFocusable(false);
            totalTime.setFocusableInTouchMode(false);
        }
        if (seekBar != null) {
            seekBar.setFocusable(false);
            seekBar.setFocusableInTouchMode(false);
        }

        /*
         * attach add listener and props, if there are no binding, they will be ignored
         */
        attachClickListener(playPause, rewind, forward, skipBackward, skipForward, settingsAudioTracks, settingsVideoQuality, settingsSubtitleTracks, settingsScale);

        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(this);
        }

        // by default the view is not enabled until it is bound
        setEnabled(false);
        // An empty click listener makes this view consume clicks, so taps on the bar do not reach
        // the player view's tap toggle behind it.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Make sure we can intercept all click events so that they do not reach the view behind us.
            }
        });
    }

    public void setSeekBarListener(@Nullable SeekBarListener listener) {
        if (seekBarListener != null) {
            seekBarListener.clear();
        }
        // Held weakly, so the caller must keep its own strong reference or callbacks silently
        // stop. A null listener is stored as an empty reference.
        seekBarListener = new WeakReference<SeekBarListener>(listener);
    }

    /**
     * Bind the player controller to this view that let's the view use the player model and respond to state changes.
     *
     * @param playerView The abstract surface view that handles the rendering of the video, the AspectRatioPlayerView is a good implementation.
     */
    public void bind(IPlayerView playerView) {
        PlayerController playerController = playerView.getPlayerController();
        Playlist playlist = playerController instanceof Playlist ? (Playlist) playerController : null;
        bind(playerController, playerView, playlist);
    }

    /**
     * Bind the player controller to this view that let's the view use the
     * player model and respond to state changes.
     *
     * @param playerView         The abstract surface view that handles the rendering of the video, the
     *                           AspectRatioPlayerView is a good implementation.
     * @param playlistController The playlist controller for the tracks.
     */
    public void bind(IPlayerView playerView, Playlist playlistController) {
        bind(playerView.getPlayerController(), playerView, playlistController);
    }

    /**
     * Use this to bind the controller to the current player without touch events.
     *
     * @param playerController The player controller to bind to.
     */
    public void bind(PlayerController playerController) {
        Playlist playlistController = playerController instanceof Playlist ? (Playlist) playerController : null;
        bind(playerController, null, playlistController);
    }

    /**
     * Bind the player controller to this view that let's the view use the
     * player model and respond to state changes.
     *
     * @param playerController   The player controller that controls the video.
     * @param playerView         The abstract surface view that handles the rendering of the video, the
     *                           AspectRatioPlayerView is a good implementation.
     * @param playlistController The playlist controller for the tracks. Can be null.
     */
    public void bind(PlayerController playerController, final IPlayerView playerView, Playlist playlistController) {
        // first we unbind everything
        unbind();

        // then we add the player listener
        controllerRef = new WeakReference<PlayerController>(playerController);
        // The controller passed in is still strongly referenced by the parameter, so get() cannot
        // return null here.
        controllerRef.get().addPlayerListener(playerListener);
        controllerRef.get().addTrackSelectionListener(trackSelectionListener);

        if (playerView != null) {
            viewRef = new WeakReference<IPlayerView>(playerView);

            // The touch listener goes on the player view's root view so taps and flings anywhere
            // on it toggle the controls or change items. It returns false while handleTouchEvents
            // is off, for example during ads, leaving the event unconsumed.
            final View rootView = playerView.getRootView();
            final GestureDetectorCompat touchDetector = new GestureDetectorCompat(rootView.getContext(), new TapGestureListener());
            rootView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return handleTouchEvents && touchDetector.onTouchEvent(event);
                }
            });
        }

        // Stored even when null. Callers then see a reference whose get() returns null, and
        // playlist gestures and keys do nothing.
        playlistControllerRef = new WeakReference<Playlist>(playlistController);

        // let's bind to the ad interface
        playerController.getAdInterface().addAdListener(adListener);

        // The interstitial listener and playlist item listener are only attached when the
        // experimental flag is set, and unbind checks the same flag to remove them.
        if (PlayerSDK.EXPERIMENTAL.enableHlsInterstitials) {
            playerController.EXPERIMENTAL.setInterstitialListener(hlsInterstitialListener);
            if (playerController instanceof SingleControllerPlaylist) {
                SingleControllerPlaylist playlist = (SingleControllerPlaylist) playerController;
                playlist.addPlaylistListener(itemChangeListener);
            }
        }

        // Brings the view in line with the controller's current state and speed immediately,
        // without waiting for the next callback.
        updateStateAndPosition(playerController.getPlayerState(), playerController);
        showSpeed(playerController.getSpeed());
    }

    /**
     * Call the unbind method if you want to stop displaying the values.
     */
    public void unbind() {
        // Listeners can only be removed while the controller is still reachable. After it has been
        // collected, only the references are cleared.
        if (controllerRef != null && controllerRef.get() != null) {
            PlayerController controller = controllerRef.get();
            controller.removePlayerListener(playerListener);
            controller.removeTrackSelectionListener(trackSelectionListener);
            controller.getAdInterface().removeAdListener(adListener);

            if (PlayerSDK.EXPERIMENTAL.enableHlsInterstitials) {
                controller.EXPERIMENTAL.setInterstitialListener(null);
                if (controller instanceof SingleControllerPlaylist) {
                    SingleControllerPlaylist playlist = (SingleControllerPlaylist) controller;
                    playlist.removePlaylistListener(itemChangeListener);
                }
            }
        }

        if (controllerRef != null) {
            controllerRef.clear();
        }

        if (viewRef != null) {
            final IPlayerView oldView = viewRef.get();
            if (oldView != null) {
                oldView.getRootView().setOnTouchListener(null);
            }
            viewRef.clear();
        }

        if (playlistControllerRef != null) {
            playlistControllerRef.clear();
        }

        // cleanup the seek bar if it has any listener
        if (seekBarListener != null) {
            seekBarListener.clear();
        }
    }

    protected @Nullable IPlayerView getPlayerView() {
        // A context that is a PlayerViewProvider takes precedence over the view given to bind.
        if (getContext() instanceof PlayerViewProvider) {
            return ((PlayerViewProvider)getContext()).getPlayerView();
        }
        else if (viewRef != null) {
            return viewRef.get();
        }
        return null;
    }
    /**
     * Tries to get the fragment manager from the context. Override
     * for an alternative.
     *
     * @return The fragment manager for this context.
     */
    protected FragmentManager getFragmentManager() {
        try {
            // Returns null when the context is not an Activity. The show*Selection methods then
            // log an error and show nothing.
            return ((Activity) getContext()).getFragmentManager();
        } catch (ClassCastException e) {
            return null;
        }
    }

    /**
     * Updates the states, the time ui is set via the {@link #updatePlaybackPosition(long, long)} and
     * called separately.
     *
     * @param state            The new current state.
     * @param playerController The player controller used to read the position and duration.
     */
    private void updateStateAndPosition(PlayerController.State state, PlayerController playerController) {
        // The new state is stored before the switch because updatePlaybackPosition reads
        // currentPlayerState to decide which labels to show.
        final PlayerController.State oldState = currentPlayerState;
        currentPlayerState = state;
        switch (state) {
            case Finished: {
                // we need to set the state to paused, so the play button is updated visually
                if (playPause != null) {
                    // Selected means the paused look of the play/pause button. Finished uses it
                    // too so the button offers play, which togglePlayPause turns into a restart
                    // from 0.
                    playPause.setSelected(true);
                }
                break;
            }
            case Pausing: {
                if (playPause != null) {
                    playPause.setSelected(true);
                }
                // to update the position of the video if the view is enabled we call the update postion
                updatePlaybackPosition(playerController.getPosition(), playerController.getDuration());
                break;
            }
            case Idle: {
                setEnabled(false);
                break;
            }
            case Buffering: {
                // to update the position of the video if the view is enabled we call the update position
                updatePlaybackPosition(playerController.getPosition(), playerController.getDuration());
                // only set the player controller view enabled if the player was not in one of the above states
                final boolean enable = !(oldState == null || oldState == PlayerController.State.Buffering || oldState == PlayerController.State.Idle || oldState == PlayerController.State.Preparing);
                setEnabled(enable);
                break;
            }
            case Preparing: {
                setEnabled(false);
                break;
            }
            case Playing: {
                if (playPause != null) {
                    playPause.setSelected(false);
                }
                // to update the position of the video if the view is enabled we call the update postion
                updatePlaybackPosition(playerController.getPosition(), playerController.getDuration());
                // also this implicit means that we can reenable the view
                setEnabled(true);
                break;
            }
        }
    }

    /**
     * Each ImageView's drawable is wrapped so the tint from colorStateList follows the view's
     * state, for example disabled. Other view types are left untouched.
     */
    protected void applyColorState(View... views) {
        // Only apply to ImageViews
        final ColorStateList stateList = getResources().getColorStateList(colorStateList);
        for (View v : views) {
            if (v != null && v instanceof ImageView) {
                ImageView imageView = (ImageView) v;
                Drawable drawable = DrawableCompat.wrap(imageView.getDrawable());
                DrawableCompat.setTintList(drawable, stateList);
                imageView.setImageDrawable(drawable);
            }
        }
    }

    protected void attachClickListener(View... views) {
        // Only attach to non-null views
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        PlayerController playerController = controllerRef != null ? controllerRef.get() : null;

        if (playPause != null) {
            playPause.setEnabled(enabled);
            playPause.setFocusable(enabled);
        }
        if (rewind != null) {
            rewind.setEnabled(enabled);
            rewind.setFocusable(enabled);
        }
        if (forward != null) {
            forward.setEnabled(enabled);
            forward.setFocusable(enabled);
        }
        if (skipBackward != null) {
            skipBackward.setEnabled(enabled);
            skipBackward.setFocusable(enabled);
        }
        if (skipForward != null) {
            skipForward.setEnabled(enabled);
            skipForward.setFocusable(enabled);
        }

        if (settingsAudioTracks != null) {
            // special handling if we don't have any audio tracks
            settingsAudioTracks.setEnabled(enabled & (playerController == null || playerController.getAudioTracks().size() > 0));
            settingsAudioTracks.setFocusable(enabled & (playerController == null || playerController.getAudioTracks().size() > 0));
        }

        if (settingsVideoQuality != null) {
            // Multi-track mode counts video tracks, while single-track mode counts qualities of
            // the current track, matching the dialog that showVideoQualitySelection opens.
            if (allowMultiTrackVideoSelection) {
                // special handling if we don't have any video tracks
                settingsVideoQuality.setEnabled(enabled & (playerController == null || playerController.getVideoTracks().size() > 0));
                settingsVideoQuality.setFocusable(enabled & (playerController == null || playerController.getVideoTracks().size() > 0));
            } else {
                // special handling if we don't have any video qualities
                settingsVideoQuality.setEnabled(enabled & (playerController == null || playerController.getVideoQualities().size() > 0));
                settingsVideoQuality.setFocusable(enabled & (playerController == null || playerController.getVideoQualities().size() > 0));
            }
        }

        if (settingsSubtitleTracks != null) {
            // special handling if we don't have any subtitle tracks
            settingsSubtitleTracks.setEnabled(enabled & (playerController == null || playerController.getSubtitleTracks().size() > 0));
            settingsSubtitleTracks.setFocusable(enabled & (playerController == null || playerController.getSubtitleTracks().size() > 0));
        }

        if (settingsScale != null) {
            settingsScale.setEnabled(enabled);
            settingsScale.setFocusable(enabled);
        }

        // The seek bar is disabled but stays non-focusable, as set in initializeViews.
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        visibilityController.interactionStarted();
        boolean handled = false;
        // The media keys are tried before normal dispatch, so a consumed media key never reaches
        // focused children. The controls are shown only when something handled the key, and the
        // interaction bracket surrounds the whole dispatch.
        if (dispatchMediaKeyEvent(event) || super.dispatchKeyEvent(event)) {
            handled = true;
        }
        if (handled) {
            visibilityController.show(true);
        }
        visibilityController.interactionStopped();
        return handled;
    }

    @Override
    public void onClick(View v) {

        if (controllerRef == null || controllerRef.get() == null) {
            // In case user calls the click listener when Controller itself is null.
            return;
        }

        // The click is bracketed as a user interaction on the visibility controller, matching the
        // seek bar and key handling.
        visibilityController.interactionStarted();

        final PlayerController playerController = controllerRef.get();

        final int resId = v.getId();

        if (resId == R.id.presto_play_pause_button) {
            togglePlayPause(playerController);
        } else if (resId == R.id.presto_skip_back_button) {
            seekBackward(playerController);
        } else if (resId == R.id.presto_skip_forward_button) {
            seekForward(playerController);
        } else if (resId == R.id.presto_fastforward_button) {
            increaseSpeed(playerController);
        } else if (resId == R.id.presto_rewind_button) {
            decreaseSpeed(playerController);
        } else if (resId == R.id.presto_select_video_button) {
            showVideoQualitySelection();
        } else if (resId == R.id.presto_select_audio_button) {
            showAudioSelection();
        } else if (resId == R.id.presto_select_subtitle_button) {
            showSubtitleSelection();
        } else if (resId == R.id.presto_select_scale_button) {
            showScaleSelection();
        }

        visibilityController.interactionStopped();
    }

    @Override
    public void setTranslationY(float translationY) {
        if (animateSubtitleMargins) {
            if (controllerRef != null) {
                PlayerController controller = controllerRef.get();
                if (controller != null) {
                    SubtitlesStyle style = controller.getSubtitlesStyle();
                    if (style != null) {
                        // The subtitle bottom margin follows the bar as it slides. With a height
                        // of 200 and translationY 0, the margin is -(200 + 100 - 0) / 2 = -150.
                        // With translationY 200 it is -(100) / 2 = -50. Integer division truncates
                        // toward zero.
                        int v = -(getHeight() + 100 - (int)translationY) / 2;
                        style = SubtitlesStyle.Builder.create(style).bottomMargin(v).get();
                        controller.setSubtitlesStyle(style);
                    }
                }
            }
        }
        // The super call always runs, whether or not subtitle margins are animated.
        super.setTranslationY(translationY);
    }

    public
    @Nullable
    View find(int res) {
        return findViewById(res);
    }

    private void toggleVisibility() {
        // toggle visibility
        if (!enableTouchToggle) {
            // With touch toggling disabled, a tap can only show the controls and never hide them.
            getVisibilityController().show(true);
        } else {
            if (getVisibilityController().isVisible()) {
                getVisibilityController().hide(true);
            } else {
                getVisibilityController().show(true);
            }
        }
    }

    /**
     * Thresholds are in pixels and pixels per second, as reported by MotionEvent and
     * GestureDetector.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            toggleVisibility();
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Playlist playlistController = playlistControllerRef == null ? null : playlistControllerRef.get();
            if (playlistController != null) {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // Only a mostly horizontal fling longer than 100 px and faster than 100 px/s
                // changes items. Swiping right goes to the previous item and swiping left to the
                // next. Any other fling, or one without a playlist, toggles visibility like a tap.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            playlistController.previousItem();
                            return true;
                        } else {
                            playlistController.nextItem();
                            return true;
                        }
                    }
                }
            }
            toggleVisibility();
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

    }

    public void showSubtitleSelection() {
        IPlayerView view = getPlayerView();
        if (view == null) {
            Log.e(TAG, "Unable to resolve the Player View. Default dialogs can not be used!");
            return;
        }
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            Log.e(TAG, "Unable to get fragment manager! Please provide a FragmentManager explicitly to show dialogs!");
            return;
        }
        SubtitleSelectionDialogFragment fragment = SubtitleSelectionDialogFragment.newInstance(view,
                getResources().getString(R.string.presto_controls_subtitle_selection_dialog_title),
                true,
                subtitleTrackConverter);
        fragment.show(manager, "select_subtitle");
    }

    public void showVideoQualitySelection() {
        IPlayerView playerView = getPlayerView();

        if (playerView == null) {
            Log.e(TAG, "Unable to resolve the Player View. Default dialogs can not be used!");
            return;
        }
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            Log.e(TAG, "Unable to get fragment manager! Please provide a FragmentManager explicitly to show dialogs!");
            return;
        }

        if (allowMultiTrackVideoSelection) {
            VideoTrackSelectionDialogFragment fragment = VideoTrackSelectionDialogFragment.newInstance(playerView,
                    getResources().getString(R.string.presto_controls_video_selection_dialog_title),
                    true,
                    videoTrackAndQualityConverter);
            fragment.show(manager, "select_video");
        } else {
            // In single-track mode the quality dialog is only shown while a video track is
            // selected. Otherwise the click does nothing.
            if (playerView.getPlayerController().getVideoTrack() != null) {
                VideoQualitySelectionDialogFragment fragment = VideoQualitySelectionDialogFragment.newInstance(playerView,
                        getResources().getString(R.string.presto_controls_quality_selection_dialog_title),
                        true,
                        videoTrackConverter);
                fragment.show(manager, "qualities");
            }
        }
    }

    public void showAudioSelection() {
        IPlayerView playerView = getPlayerView();
        if (playerView == null) {
            Log.e(TAG, "Unable to resolve the Player View. Default dialogs can not be used!");
            return;
        }
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            Log.e(TAG, "Unable to get fragment manager! Please provide a FragmentManager explicitly to show dialogs!");
            return;
        }

        // Errors while building or showing the audio dialog are logged instead of propagating out
        // of the click or key handler.
        try {
            AudioTrackSelectionDialogFragment fragment = AudioTrackSelectionDialogFragment.newInstance(playerView,
                    getResources().getString(R.string.presto_controls_language_selection_dialog_title),
                    true,
                    true,
                    audioTrackConverter);
            fragment.show(manager, "select_audio");
        } catch (Exception e) {
            Log.e(TAG, "Error while preparing audio selection dialog: " + e.getMessage(), e);
        }
    }

    public void showScaleSelection() {
        IPlayerView playerView = getPlayerView();
        if (playerView == null) {
            Log.e(TAG, "Unable to resolve the Player View. Default dialogs can not be used!");
            return;
        }
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            Log.e(TAG, "Unable to get fragment manager! Please provide a FragmentManager explicitly to show dialogs!");
            return;
        }

        ScalingModeSelectionDialogFragment fragment = ScalingModeSelectionDialogFragment.newInstance(playerView,
                getResources().getString(R.string.presto_controls_scaling_selection_dialog_title),
                scalingModeConverter);
        fragment.show(manager, "select_scale");
    }

    private void seekForward(PlayerController playerController) {
        if (playerController != null) {
            playerController.seekWith(skipIncreaseMs * 1000);
        }
    }

    private void seekBackward(PlayerController playerController) {
        if (playerController != null) {
            playerController.seekWith(-skipDecreaseMs * 1000);
        }
    }

    private void increaseSpeed(PlayerController playerController) {
        if (playerController != null) {
            float speed = playerController.getSpeed();
            // from -1 the speed jumps directly to 1
            if (speed != -1.0f) {
                speed = speed + 1;
            } else {
                speed = 1.0f;
            }
            playerController.setSpeed(speed);
            // Shows the speed the controller reports after the change, not the requested value.
            showSpeed(playerController.getSpeed());
        }
    }

    private void decreaseSpeed(PlayerController playerController) {
        if (playerController != null) {
            float speed = playerController.getSpeed();
            // from 1 the speed jumps directly to -1
            if (speed == 1.0f) {
                speed = -1.0f;
            } else {
                speed = speed - 1;
            }
            playerController.setSpeed(speed);
            showSpeed(playerController.getSpeed());
        }
    }

    private void showSpeed(float speed) {
        if (speedTextField != null) {
            // Normal speed hides the label. Any other speed is shown rounded to a whole number
            // with an "x" suffix, for example -2 becomes "-2x".
            if (speed == 1.0f) {
                speedTextField.setText("");
                speedTextField.setVisibility(INVISIBLE);
            } else {
                speedTextField.setVisibility(VISIBLE);
                speedTextField.setText(StringUtils.format(Locale.ENGLISH, "%.0fx", speed));
            }
        }
    }

    /**
     * Handles the key down events of
     * {@link android.view.KeyEvent#KEYCODE_DPAD_UP},
     * {@link android.view.KeyEvent#KEYCODE_DPAD_DOWN},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_PLAY_PAUSE},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_PLAY},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_PAUSE},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_NEXT},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_PREVIOUS},
     * {@link android.view.KeyEvent#KEYCODE_BUTTON_R1},
     * {@link android.view.KeyEvent#KEYCODE_BUTTON_L1},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_FAST_FORWARD},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_REWIND},
     * {@link android.view.KeyEvent#KEYCODE_MEDIA_AUDIO_TRACK} and
     * {@link android.view.KeyEvent#KEYCODE_CAPTIONS}.
     */
    public boolean dispatchMediaKeyEvent(KeyEvent event) {

        // if we haven't yet set any controller there is not point in doing anything
        if (controllerRef == null || controllerRef.get() == null) {
            return false;
        }

        final int keyCode = event.getKeyCode();
        final PlayerController playerController = controllerRef.get();
        final Playlist playlistController = playlistControllerRef == null ? null : playlistControllerRef.get();

        // Only ACTION_DOWN is acted on. Matching ACTION_UP events return false and pass on to
        // normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Up and down are consumed only to reveal hidden controls. When the controls
                    // are visible they fall through so focus can move between buttons.
                    if (!visibilityController.isVisible()) {
                        showControlsAndFocus(true);
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_BUTTON_R1:
                case KeyEvent.KEYCODE_MEDIA_NEXT: {
                    // Next and previous keys are consumed even without a playlist, so they never
                    // reach other handlers.
                    if (playlistController != null) {
                        playlistController.nextItem();
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_BUTTON_L1:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                    if (playlistController != null) {
                        playlistController.previousItem();
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    decreaseSpeed(playerController);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    increaseSpeed(playerController);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    playerController.pause();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    togglePlayPause(playerController);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_AUDIO_TRACK:
                    showAudioSelection();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    playerController.play();
                    return true;
                case KeyEvent.KEYCODE_CAPTIONS:
                    showSubtitleSelection();
                    return true;
            }
        }
        return false;
    }

    private void togglePlayPause(PlayerController controller) {
        // From Finished the position is reset to 0 before play, so playback restarts from the
        // beginning instead of staying at the end.
        if (controller.isPlaying()) {
            controller.pause();
        } else {
            // reset to the start position
            if (controller.getPlayerState() == PlayerController.State.Finished) {
                controller.setPosition(0);
            }
            controller.play();
        }
    }

    /*
     * Based on the current player position we will update the seeker and positions labels
     *
     * @param positionUs the current position
     * @param durationUs the total duration of the video (this may be -1)
     */
    private void updatePlaybackPosition(long positionUs, long durationUs) {
        // The labels only show real times once the player is Playing, Pausing or Finished. In
        // Preparing or Idle they show the "unknown time" string, and in Buffering they keep their
        // last text. Microseconds are truncated to whole seconds, so 59_999_999 µs shows as 59 s.
        if (currentPlayerState == PlayerController.State.Playing || currentPlayerState == PlayerController.State.Pausing || currentPlayerState == PlayerController.State.Finished) {
            // if the state is playing or paused we can assume that we know the current position
            // and we can reenable everything

            final long durationS = TimeUnit.SECONDS.convert(durationUs, TimeUnit.MICROSECONDS);
            final long positionS = TimeUnit.SECONDS.convert(positionUs, TimeUnit.MICROSECONDS);

            if (currentTime != null) {
                currentTime.setText(StringUtils.stringForTime((int) positionS, true));
            }

            if (totalTime != null) {
                totalTime.setText((isLiveStream ? "Live " : "") + StringUtils.stringForTime((int) durationS, true));
            }
        } else if (currentPlayerState == PlayerController.State.Preparing || currentPlayerState == PlayerController.State.Idle) {
            String s = getResources().getString(R.string.presto_controls_text_unknown_time);
            if (totalTime != null) {
                totalTime.setText(s);
            }
            if (currentTime != null) {
                currentTime.setText(s);
            }
        }

        // also update the seek bar if it is available
        if (seekBar != null && !trackingSeekBar && (durationUs > 0 || seekRangeEndMs > 0)) {
            // The seek bar is driven by the duration when it is known (durationUs >= 0), otherwise
            // by the seek range, whose bounds are in milliseconds and are multiplied by 1000 to
            // match positionUs. For example, a 600_000_000 µs duration at position 150_000_000
            // gives 0.25, or 250 on a bar with max 1000. A live range of 10_000..70_000 ms at
            // position 40_000_000 µs gives (40e6 - 10e6) / 60e6 = 0.5.
            float progress;
            if (durationUs >= 0) {
                progress = (float) positionUs / (float) durationUs;
                if (controllerRef != null) {
                    long preBuffer = controllerRef.get().getPreBufferTime();
                    if (preBuffer > 0) {
                        // The secondary progress marks the pre-buffer as a fraction of the
                        // duration scaled to the bar's max, and is only updated when the
                        // pre-buffer is positive.
                        int secondaryProgress = (int) (seekBar.getMax() * (preBuffer / (float) durationUs));
                        seekBar.setSecondaryProgress(secondaryProgress);
                    }
                }
            } else {
                progress = (float) (positionUs - seekRangeStartMs * 1000) / (float) ((seekRangeEndMs - seekRangeStartMs) * 1000);
            }

            // Rounded up, so any non-zero progress moves the thumb at least one step.
            int value = (int) Math.ceil(seekBar.getMax() * progress);
            seekBar.setProgress(value);
        }
    }

    /*
     * The following methods are used to control the {@link SeekBar}.
     */

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are handled. Progress set by updatePlaybackPosition reports fromUser as
        // false and must not feed back into a seek.
        if (controllerRef == null || controllerRef.get() == null || !fromUser) {
            return;
        }

        long durationUs = controllerRef.get().getDuration();

        if (durationUs <= 0 && seekRangeEndMs <= 0) {
            // we don't have to do anything if we don't have a stream currently from which we can seek
            return;
        }

        // This is the inverse of the mapping in updatePlaybackPosition. The fraction of the bar
        // becomes microseconds of the duration, or of the seek range when the duration is
        // negative. For example, progress 500 of max 1000 on a 10_000..70_000 ms range gives
        // (10_000 + 30_000) * 1000 = 40_000_000 µs.
        double p = (double) progress / (double) seekBar.getMax();
        if (durationUs >= 0) {
            seekToPosition = (long) (p * (double) durationUs);
        } else {
            seekToPosition = (seekRangeStartMs + (long) ((seekRangeEndMs - seekRangeStartMs) * p)) * 1000;
        }

        // The adjuster sees the raw target in microseconds and its result is what gets displayed,
        // reported to the listener and later committed.
        if (positionAdjuster != null) {
            seekToPosition = positionAdjuster.getAdjustedPositionUs(seekToPosition);
        }

        // The labels preview the drag target. The seek itself waits for onStopTrackingTouch.
        updatePlaybackPosition(seekToPosition, durationUs);

        if (seekBarListener != null && seekBarListener.get() != null) {
            seekBarListener.get().onSeekbarScrubbed(seekToPosition, (double) progress / (double) seekBar.getMax());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // While this flag is set, position and state callbacks from the player skip the view
        // updates so the thumb does not jump away from the finger.
        trackingSeekBar = true;
        visibilityController.interactionStarted();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The flag is cleared first so player updates resume. The stored seekToPosition from the
        // last user progress change is then committed as the new position.
        trackingSeekBar = false;
        if (controllerRef != null && controllerRef.get() != null) {
            controllerRef.get().setPosition(seekToPosition);
        }
        visibilityController.interactionStopped();

        if (seekBarListener != null && seekBarListener.get() != null) {
            seekBarListener.get().onSeekbarReleased();
        }
    }

    public interface SeekBarListener {

        void onSeekbarReleased();

        /**
         * lastKnownPosition is the adjusted target in microseconds. percent is the raw bar
         * fraction from 0 to 1 before adjustment.
         */
        void onSeekbarScrubbed(long lastKnownPosition, double percent);
    }
}
