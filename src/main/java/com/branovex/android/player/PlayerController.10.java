package com.branovex.android.player;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import com.branovex.android.PlayerSDK;
import com.branovex.android.drm.DrmUtils;
import com.branovex.android.network.Request;
import com.branovex.android.network.RequestModifier;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.logutils.Log;
import com.branovex.utils.TimeUtils;
import com.google.android.exoplayer2.AudioFocusManagerProxy;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.audio.AudioMismatchListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

public class PlayerController {
    private final Context context;
    private final Semaphore openReleaseLock;
    private final AtomicReference<ExoPlayer> player;
    private int analyticsSessionType = 0;
    private Boolean playWhenReady;
    private float volume = 1f; // the volume the user wants
    private DisplayHelper.MediaRouterCallback mediaRouterCallback;
    private List<Renderer> renderers;
    private AtomicReference<ExtendedTrackSelector> trackSelector;
    private boolean waitingForContentFinished;
    private AudioTrack selectedAudioTrack;
    protected final PlayerListeners playerListeners;
    private AudioTrack selectedAudioTrackBeforeSpeedChange;
    protected AtomicReference<PlayerConfig> originalPlayerConfig;
    private AudioFocusManagerProxy audioFocusManagerProxy;

    protected static final class ExtraParameters {
        protected ExtraParameters(boolean hdmiStateChanged) {
            this.hdmiStateChanged = hdmiStateChanged;
        }

        protected final boolean hdmiStateChanged;
    }

    public enum State {
        Idle,
        Preparing,
        Buffering,
        Pausing,
        Playing,
        Finished
    }


    private class AsyncPlayerLoader extends AsyncTask<Void, Void, Throwable> {
        private final PlayerPlugin plugin;
        private final PlayerController.ExtraParameters extraParameters;
        private boolean released;

        AsyncPlayerLoader(PlayerPlugin plugin, PlayerController.ExtraParameters extraParameters) {
            this.plugin = plugin;
            this.extraParameters = extraParameters;
        }

        void release() {
            this.released = true;
        }

        /**
         * This runs off the main thread and returns any failure instead of throwing it.
         * onPostExecute then reports it on the main thread.
         */
        protected Throwable doInBackground(Void... params) {
            try {
                PlayerSDK.waitForInitialization();
                if (PlayerController.this.originalPlayerConfig.get().drmConfiguration != null) {
                    DrmUtils.getSupportedDRM();
                    setDrmCrashlogInfo(PlayerController.this.originalPlayerConfig.get());
                }
                return null;
            } catch (Throwable error) {
                return error;
            }
        }


        protected void onPostExecute(Throwable t) {
            try {
                // The released flag and mediaRouterCallback are only examined while
                // openReleaseLock is held. Every early exit below releases the lock first. The
                // success path reaches onRenderers with the lock still held.
                PlayerController.this.openReleaseLock.acquire();
            } catch (InterruptedException e) {
                PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e.getMessage(), e, null));
                return;
            }
            if (this.released) {
                Log.d("PlayerController", "Stop opening released player");
                PlayerController.this.openReleaseLock.release();
            } else if (t != null) {
                PlayerController.this.openReleaseLock.release();
                PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 8, "Error while initializing the SDK", t, null));
            } else {
                PlayerConfig playerConfig = PlayerController.this.originalPlayerConfig.get();
                if (playerConfig == null) {
                    PlayerController.this.openReleaseLock.release();
                    PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 8, "No PlayerConfig available, unable to start playback", null, null));
                    return;
                }

                List<TrackRendererPlugin.TrackRendererContainer> rendererContainers;
                try {
                    rendererContainers = plugin.createRendererContainers(PlayerController.this, PlayerController.this.onCreateRendererContainers(playerConfig));
                } catch (BranovexPlayerException e) {
                    Log.e("PlayerController", "Error while creating renderers: " + e.getMessage());
                    PlayerController.this.openReleaseLock.release();
                    PlayerController.this.onFatalPlayerException(e);
                    return;
                }

                DisplayHelper.MediaRouterCallback displayListener = null;
                // Registration happens only when bit value 8 of getSecondaryDisplay() is clear and
                // no callback is stored yet, so repeated opens never add a second callback.
                if ((PlayerController.this.getSecondaryDisplay() & 8) != 8 && PlayerController.this.mediaRouterCallback == null) {
                    // The lock is dropped while the MediaRouter callback is registered and taken
                    // again afterwards. Once retaken, the released flag must be checked again,
                    // because release() may have been called in between.
                    PlayerController.this.openReleaseLock.release();
                    displayListener = DisplayHelper.createCallback(PlayerController.this.getContext().getApplicationContext(), PlayerController.this);

                    try {
                        DisplayHelper.addCallback(PlayerController.this.context.getApplicationContext(), displayListener);
                    } catch (Exception e) {
                        // The lock is not held at this point because it was released before
                        // registration, so it is not released again.
                        PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 8, "Exception trying to add MediaRouter callback: " + e.getMessage(), e, null));
                        return;
                    }

                    try {
                        PlayerController.this.openReleaseLock.acquire();
                    } catch (InterruptedException e) {
                        PlayerController.this.onFatalPlayerException(new BranovexPlayerException(2, 0, "Exception during opening player: " + e.getMessage(), e, null));
                        return;
                    }

                    // This is the second released check, after the lock was reacquired. Without
                    // it, a player released during callback registration would go on to be opened.
                    if (this.released) {
                        Log.d("PlayerController", "Stop opening released player");
                        PlayerController.this.openReleaseLock.release();
                        return;
                    }

                    PlayerController.this.mediaRouterCallback = displayListener;
                }

                PlayerController.this.maybeChangePlayerState(State.Preparing);
                PlayerController.this.onRenderers(this.plugin, this.extraParameters, rendererContainers);
            }
        }
    }

    /**
     * Adds the headers and query parameters of the PlayerConfig to content and segment requests.
     */
    private static final class BaseRequestModifier implements RequestModifier {
        private final PlayerConfig playerConfig;

        BaseRequestModifier(PlayerConfig playerConfig) {
            this.playerConfig = playerConfig;
        }

        /**
         * Type 0 requests get the content parameters and type 1 requests get the segment
         * parameters. Any other type is returned unchanged.
         */
        public Request onRequest(Request request) {
            Bundle contentParameters;
            Bundle contentQueryParameters;
            if (request.type == 0) {
                contentParameters = playerConfig.contentParameters;
                contentQueryParameters = playerConfig.contentQueryParameters;
            } else if (request.type == 1) {
                contentParameters = playerConfig.segmentParameters;
                contentQueryParameters = playerConfig.segmentQueryParameters;
            } else {
                contentParameters = null;
                contentQueryParameters = null;
            }

            if (contentParameters != null) {
                Set<String> keys = contentParameters.keySet();
                for (String key : keys) {
                    // This overwrites a header of the same name. A non-string Bundle value yields
                    // null from getString.
                    request.headers.put(key, contentParameters.getString(key));
                }
            }

            if (contentQueryParameters != null) {
                final Uri.Builder uri = request.getUri().buildUpon();
                Set<String> keys = contentQueryParameters.keySet();
                for (String key : keys) {
                    // Query parameters are appended, so an existing parameter with the same key is
                    // duplicated rather than replaced.
                    uri.appendQueryParameter(key, contentQueryParameters.getString(key));
                }
                request.setUri(uri.build());
            }

            return request;
        }
    }

    private class AudioMismatchListenerImpl implements AudioMismatchListener {
        public void onPositionFramesMismatch(long startPositionUs, long trackPositionUs, long trackPositionFramesOffset, long playbackPositionUs) {
            PlayerController.this.playerListeners.firePositionFramesMismatch(startPositionUs, trackPositionUs, trackPositionFramesOffset, playbackPositionUs);
        }

        public void onSystemTimeUsMismatch(long startPositionUs, long trackPositionUs, long trackPositionSystemTimeUsOffset, long playbackPositionUs) {
            PlayerController.this.playerListeners.fireSystemTimeUsMismatch(startPositionUs, trackPositionUs, trackPositionSystemTimeUsOffset, playbackPositionUs);
        }
    }

    /**
     * Re-applies the user-requested volume so that a changed multiplier takes effect. The
     * multiplier argument itself is not read here.
     */
    private final class VolumeListener implements AudioFocusManagerProxy.VolumeMultiplayerListener {
        @Override
        public void onVolumeMultiplier(float multiplier) {
            setVolume(volume);
        }
    }

    private class DefaultAPI implements ControllerAPIDelegate {

        @Override
        public void pause() {
            // The requested state is stored before the null check, so it is kept even when no
            // player exists yet.
            playWhenReady = false;
            waitingForContentFinished = false;
            synchronized (player) {
                ExoPlayer exoPlayer = player.get();
                if (exoPlayer == null) {
                    return;
                }
                Log.i("PlayerController", "Pause");
                // Audio focus is updated before the player is told to play or pause.
                audioFocusManagerProxy.updateAudioFocus(playWhenReady, exoPlayer.getPlaybackState());
                exoPlayer.setPlayWhenReady(playWhenReady);
            }
        }

        @Override
        public void play() {
            playWhenReady = true;
            waitingForContentFinished = false;
            // When analyticsSessionType is 1, it is reset to 0 and sessions are started on this
            // play.
            if (analyticsSessionType == 1) {
                analyticsSessionType = 0;
                maybeStartAnalyticsSessions();
            }
            synchronized (player) {
                ExoPlayer exoPlayer = player.get();
                if (exoPlayer == null) {
                    return;
                }
                Log.i("PlayerController", "Play");
                audioFocusManagerProxy.updateAudioFocus(playWhenReady, exoPlayer.getPlaybackState());
                exoPlayer.setPlayWhenReady(playWhenReady);
            }
        }

        @Override
        public void saveState(Bundle save) {

        }

        @Override
        public void attach(PlayerController playerController) {
            restoreTracksBeforeSpeedChange();
        }

        @Override
        public void detach(PlayerController playerController, boolean isFinalDetach) {
            // Remember the last audio track
            selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
        }

        /**
         * The position is in microseconds and the player seeks in milliseconds. C.TIME_UNSET is
         * passed through as is.
         */
        @Override
        public void setPosition(long position) {
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                if (position == C.TIME_UNSET) {
                    exoPlayer.seekTo(C.TIME_UNSET);
                } else {
                    exoPlayer.seekTo(C.usToMs(position));
                }
            }
        }

        /**
         * Leaving trick play always restores speed 1.0, whatever the configuration says.
         */
        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {
            final ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                exoPlayer.setPlaybackParameters(getPlaybackParameters(1.0f));
            }
            setPlaybackSpeed(1.0f);
        }
    }

    private interface ControllerAPIDelegate {
        void pause();

        void play();

        void saveState(Bundle save);

        void attach(PlayerController playerController);

        void detach(PlayerController playerController, boolean isFinalDetach);

        void setPosition(long position);

        void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration);
    }


    private abstract class TrickplayMode implements ControllerAPIDelegate {
        private int previousVideoTrackGroupIndex;
        private int previousAudioTrackGroupIndex;


        protected final DefaultAPI defaultAPI;

        TrickplayMode(ControllerAPIDelegate delegate) {
            this.defaultAPI = new DefaultAPI();
        }

        protected void setAudioEnabled(boolean enable) {
            ExtendedTrackSelector selector = trackSelector.get();
            if (selector != null) {
                setRenderersEnabled(selector, renderers, C.TRACK_TYPE_AUDIO, enable);
            }
        }

        /**
         * Falls back to the configured group indices when no track is selected, so saveState
         * always has a value to store.
         */
        @Override
        public void attach(PlayerController playerController) {
            previousVideoTrackGroupIndex = originalPlayerConfig.get().videoTrackGroupIndex;
            VideoTrack selectedVideoTrack=  getVideoTrack();
            if (selectedVideoTrack!=null) {
                previousVideoTrackGroupIndex = selectedVideoTrack.getOriginalGroupIndex();
            }
            previousAudioTrackGroupIndex = originalPlayerConfig.get().audioTrackGroupIndex;
            AudioTrack selectedAudioTrack = getAudioTrack();
            if (selectedAudioTrack!=null) {
                previousAudioTrackGroupIndex = selectedAudioTrack.getOriginalGroupIndex();
            }
        }

        /**
         * These group indices let a restored player reselect the tracks that were active before
         * trick play.
         */
        @Override
        public void saveState(Bundle save) {
            save.putInt("INTENT_VIDEO_TRACK_GROUP_IDX", this.previousVideoTrackGroupIndex);
            save.putInt("INTENT_AUDIO_TRACK_GROUP_IDX", this.previousAudioTrackGroupIndex);
        }

        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {

        }


    }

    private final class DecoderMode extends TrickplayMode {
        private float appliedSpeed = 0.0f;

        DecoderMode(ControllerAPIDelegate delegate) {
            super(delegate);
        }

        @Override
        public void pause() {
            defaultAPI.pause();
        }

        @Override
        public void play() {
            defaultAPI.play();
        }

        @Override
        public void setPosition(long position) {
            defaultAPI.setPosition(position);
        }

        /**
         * Speeds of zero or below are rejected, and repeating the current speed does nothing.
         * appliedSpeed is only updated once a player and selector exist, so an earlier call is
         * applied again later.
         */
        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {
            super.applyTrickPlayConfig(trickplayConfiguration);

            float speed = trickplayConfiguration.speed;
            if (speed <= 0) {
                Log.w("PlayerController", "Cannot set a speed to " + speed);
                return;
            }
            if (speed == appliedSpeed) {
                return;
            }
            final ExoPlayer exoPlayer = player.get();
            final ExtendedTrackSelector selector = PlayerController.this.trackSelector.get();
            if (exoPlayer != null && selector != null) {
                // Audio is disabled only if a track is selected, and that track is remembered. It
                // is re-enabled only if audio had been disabled by an earlier speed change.
                if (!trickplayConfiguration.keepAudioEnabled) {
                    if (selectedAudioTrack != null) {
                        selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
                        setAudioEnabled(false);
                    }
                } else {
                    if (selectedAudioTrackBeforeSpeedChange != null) {
                        selectedAudioTrackBeforeSpeedChange = null;
                        setAudioEnabled(true);
                    }
                }

                Log.d("PlayerController", "Playback-Speed set to " + speed);
                exoPlayer.setPlaybackParameters(getPlaybackParameters(speed));
                setPlaybackSpeed(speed);
                appliedSpeed = speed;
            }
        }

        @Override
        public void detach(PlayerController playerController, boolean isFinalDetach) {

        }
    }

    private final class SeekMode extends TrickplayMode {

        private boolean resumePlayback;
        private long minSeekPeriodNs;
        private long lastTimeNs;
        private long playerPositionMs;
        private float seekSpeed;
        private boolean firstPause;
        private StateChangedListener stateChangedListener;
        private VideoRendererListener videoRendererListener;
        private boolean renderedFirstFrame;
        private boolean pauseReceived;
        private final Handler handler = new Handler();
        private long seekModeFrameRenderedTimeoutMs;


        SeekMode(ControllerAPIDelegate delegate) {
            super(delegate);
        }

        @Override
        public void pause() {
            resumePlayback = false;
            maybeRemoveListener();
        }

        /**
         * If the listener was already active the seek cycle is running, so seeking is only started
         * explicitly on a fresh start.
         */
        @Override
        public void play() {
            boolean activeListener = stateChangedListener != null;
            resumePlayback = true;
            maybeAddListener();
            if (!activeListener) {
                startSeeking();
            }
        }

        @Override
        public void setPosition(long position) {
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                if (position == C.TIME_UNSET) {
                    playerPositionMs = C.TIME_UNSET;
                } else {
                    playerPositionMs = C.usToMs(position);
                }
                exoPlayer.seekTo(playerPositionMs);
                lastTimeNs = System.nanoTime();
            }
        }

        @Override
        public void applyTrickPlayConfig(final TrickplayConfiguration trickplayConfiguration) {
            // Playback is emulated by seeking the paused player, at most maxSeekFps times per second
            maybeAddListener();
            super.applyTrickPlayConfig(trickplayConfiguration);

            // This follows the same audio rule as DecoderMode: disable and remember the selected
            // track, or re-enable only what was disabled before.
            if (!trickplayConfiguration.keepAudioEnabled) {
                if (selectedAudioTrack != null) {
                    selectedAudioTrackBeforeSpeedChange = selectedAudioTrack;
                    setAudioEnabled(false);
                }
            } else {
                if (selectedAudioTrackBeforeSpeedChange != null) {
                    selectedAudioTrackBeforeSpeedChange = null;
                    setAudioEnabled(true);
                }
            }

            seekSpeed = trickplayConfiguration.speed;
            // This is the minimum gap between seeks. For example, maxSeekFps 10 gives 100,000,000
            // ns, which is 100 ms. A maxSeekFps of 0 yields Infinity, which the cast turns into
            // Long.MAX_VALUE.
            minSeekPeriodNs = (long) (1E9 / trickplayConfiguration.maxSeekFps);
            this.seekModeFrameRenderedTimeoutMs = trickplayConfiguration.seekModeFrameRenderedTimeoutMs;
            setPlaybackSpeed(seekSpeed);
        }

        /**
         * Remembers whether playback was running, then pauses the player, because in this mode
         * position is advanced by seeking.
         */
        @Override
        public void attach(PlayerController playerController) {
            super.attach(playerController);
            resumePlayback = getPlayerState() == State.Playing || isPlayWhenReady();
            firstPause = true;
            maybeAddListener();
            defaultAPI.pause();
        }

        /**
         * On a final detach the player is left paused. Otherwise playback resumes if it was
         * running before or requested during seek mode.
         */
        @Override
        public void detach(PlayerController playerController, boolean isFinalDetach) {
            maybeRemoveListener();
            if (isFinalDetach) {
                return;
            }
            if (resumePlayback) {
                this.defaultAPI.play();
                resumePlayback = false;
            }
            firstPause = true;
        }

        @Override
        public void saveState(Bundle save) {
            super.saveState(save);
            // This records whether playback should continue once seek mode ends.
            save.putBoolean("INTENT_START_PLAYING", resumePlayback);
        }

        /**
         * Listeners are installed only when playback is wanted and a player exists. The rendering
         * interval is shortened to 10 while seek playback runs.
         */
        private void maybeAddListener() {
            ExoPlayer exoPlayer = player.get();
            if (resumePlayback && stateChangedListener == null && exoPlayer != null) {
                stateChangedListener = new StateChangedListener();
                videoRendererListener = new VideoRendererListener();

                addVideoRendererListener(videoRendererListener); // Video renderer listener
                addPlayerListener(stateChangedListener); // Player state change listener

                exoPlayer.setRenderingInterval(10);
            }
        }

        /**
         * Pending seek and timeout runnables are cancelled first, so no seek fires after listeners
         * are gone. The rendering interval goes back to 1000.
         */
        private void maybeRemoveListener() {
            handler.removeCallbacks(seekRunnable);
            handler.removeCallbacks(forceRenderedFirstFrameRunnable);
            if (stateChangedListener != null) {
                removePlayerListener(stateChangedListener);
                stateChangedListener = null;
            }
            if (videoRendererListener != null) {
                removeVideoRendererListener(videoRendererListener);
                videoRendererListener = null;
            }
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null) {
                exoPlayer.setRenderingInterval(1000);
            }
        }

        /**
         * One emulated playback step runs only while the player is paused. The next step is not
         * posted from here. It is triggered when the player returns to Pausing after this seek,
         * via StateChangedListener and maybeScheduleNextSeek.
         */
        private final Runnable seekRunnable = new Runnable() {
            @Override
            public void run() {
                ExoPlayer exoPlayer = player.get();
                if (exoPlayer == null) {
                    return;
                }
                PlayerController.State playerState = getPlayerState();
                if (playerState == State.Pausing) {
                    long timeMs;
                    long now = System.nanoTime();
                    long elapsed = now - lastTimeNs;
                    // If the step comes early it is re-posted for the remainder. For example, with
                    // a 100 ms period and 40 ms elapsed, it runs again after 60 ms.
                    if (elapsed < minSeekPeriodNs) {
                        timeMs = minSeekPeriodNs - elapsed;
                        handler.postDelayed(seekRunnable, TimeUtils.ns2ms(timeMs));
                        return;
                    }
                    lastTimeNs = now;
                    // The seek distance is wall time scaled by speed. For example, 250 ms elapsed
                    // at seekSpeed 4 moves 1000 ms. A negative speed moves backwards.
                    timeMs = TimeUtils.ns2ms(elapsed);
                    timeMs = (long) (timeMs * seekSpeed);


                    playerPositionMs = exoPlayer.getCurrentPosition();
                    // Nothing happens when the step rounds to zero, or when moving backwards from
                    // position 0.
                    if (timeMs != 0 && (playerPositionMs != 0 || timeMs > 0)) {
                        long duration = exoPlayer.getDuration();
                        // Once at or past a known duration no seek is issued, so the seek chain
                        // stops there.
                        if (duration != C.TIME_UNSET
                            && exoPlayer.getCurrentPosition() >= duration) {
                            return;
                        } else {
                            playerPositionMs += timeMs;
                            // Backward seeking is clamped at the start of the media.
                            if (playerPositionMs < 0) {
                                playerPositionMs = 0;
                            }
                            exoPlayer.seekTo(playerPositionMs);
                        }
                    }
                }
            }
        };

        private final Runnable forceRenderedFirstFrameRunnable = new Runnable() {
            @Override
            public void run() {
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        };

        private final class StateChangedListener extends AbstractPlayerListener {
            @Override
            public void onStateChanged(PlayerController.State state) {
                if (state == State.Pausing) {
                    startSeeking();
                }
            }
        }

        private final class VideoRendererListener extends AbstractVideoRendererListener {
            @Override
            public void onRenderedFirstFrame(Surface surface) {
                renderedFirstFrame = true;
                maybeScheduleNextSeek();
            }
        }

        /**
         * The next seek is posted only after the pause has been seen and a frame has been
         * rendered. If no frame arrives within seekModeFrameRenderedTimeoutMs,
         * forceRenderedFirstFrameRunnable counts the frame as rendered so seeking cannot stall.
         */
        void maybeScheduleNextSeek() {
            if (pauseReceived) {
                if (renderedFirstFrame) {
                    renderedFirstFrame = false;
                    pauseReceived = false;
                    handler.removeCallbacks(forceRenderedFirstFrameRunnable);
                    handler.post(seekRunnable);
                } else {
                    handler.postDelayed(forceRenderedFirstFrameRunnable, seekModeFrameRenderedTimeoutMs);
                }
            }
        }

        /**
         * Seeking acts only on a ready, paused player. The first pause records the baseline
         * position and time and nudges the position 100 ms forward, which starts the pause/seek
         * cycle.
         */
        private void startSeeking() {
            ExoPlayer exoPlayer = player.get();
            if (exoPlayer != null && exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY && !exoPlayer.getPlayWhenReady()) {
                if (firstPause) {
                    firstPause = false;
                    playerPositionMs = exoPlayer.getCurrentPosition();
                    lastTimeNs = System.nanoTime();
                    exoPlayer.seekTo(playerPositionMs + 100);
                } else {
                    pauseReceived = true;
                    maybeScheduleNextSeek();
                }
            }
        }

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface TrackType {}

}
