/*
 * Keeps one copy-on-write list per listener kind and fans each player, streaming, timeline, DRM,
 * ad, track, renderer, catch-up and HTTP event out to every listener in the matching list. Callers
 * register through the overloaded addListener and removeListener pairs, which reject null and skip
 * duplicates, and raise events through the fire methods. Each fire method takes one of three
 * delivery paths: always post to the Handler given to the constructor, post only when called off
 * that Handler's looper thread and otherwise call inline, or call listeners directly on the
 * caller's thread. One boolean, set and cleared by the connectivity reporters on the handler
 * thread and cleared by reset, makes connectivity-lost and connectivity-gained errors alternate
 * instead of repeating.
 */
package com.branovex.android.player;

import android.os.Handler;
import android.view.Surface;

import com.branovex.analytics.Crashlog;
import com.branovex.android.PlayerSDK;
import com.branovex.android.adverts.Ad;
import com.branovex.android.adverts.AdInterface;
import com.branovex.android.drm.DrmEventListener;
import com.branovex.android.network.HttpListener;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.branovex.android.player.exceptions.DownloadException;
import com.branovex.android.player.models.AudioTrack;
import com.branovex.android.player.models.EventMessage;
import com.branovex.android.player.models.EventStream;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registration of ad, custom DASH event, event stream and event stream list listeners is public,
 * as are both error fire methods, the three DRM fire methods, three of the ad fire methods, the
 * connectivity reporters and reset; everything else, the constructor included, is package-private.
 */
public class PlayerListeners {
    /**
     * Log tag for the null-error warnings and the bad quality index error below.
     */
    private static final String TAG = "PlayerListeners";


    /**
     * Its looper's thread is the delivery thread: the inline-or-post methods compare it with
     * Thread.currentThread() to choose a path, and the always-post methods queue every event on it
     * even when already running there.
     */
    private final Handler mainHandler;

    /**
     * Every list is a CopyOnWriteArrayList, so a fire loop walks a snapshot taken when iteration
     * starts; a listener may add or remove listeners inside its own callback without a
     * ConcurrentModificationException, and such changes apply from the next event on.
     */
    private final List<PlayerListener> playerListeners;
    private final List<StreamingEventListener> streamingEventListeners;
    /**
     * Receives ExoPlayer Timeline and Period objects; timelineChangedListeners and
     * periodChangedListeners below receive the player's own model Timeline and Period instead,
     * through separate overloads.
     */
    private final List<TimelineListener> timelineListeners;
    private final List<DrmEventListener> drmEventListeners;
    private final List<MetadataListener> metadataListeners;
    private final List<CustomDashEventListener> customDashEventListeners;
    private final List<EventStreamListener> eventStreamListeners;
    private final List<EventStreamListListener> eventStreamListListeners;
    private final List<PlayerControllerListener> playerControllerListeners;
    /**
     * Fed by the ad fire methods, which all use the inline-or-post path; three of them re-enter
     * themselves on the handler thread instead of posting a loop.
     */
    private final List<AdInterface.Listener> adsListeners;
    private final List<TrackSelectionListener> trackSelectionListeners;
    private final List<FormatChangeListener> formatChangeListeners;
    private final List<LoadControlListener> loadControlListeners;
    /**
     * Unlike the other lists, this one is called straight from the caller's thread by the transfer
     * fire methods, with no emptiness check and no posting.
     */
    private final List<TransferListener> transferListeners;
    private final List<VideoRendererListener> videoRendererListeners;
    private final List<AudioRendererListener> audioRendererListeners;
    private final List<CatchupListener> catchupListeners;
    private final List<HttpListener> httpListeners;
    private final List<TimelineChangedListener> timelineChangedListeners;
    private final List<PeriodChangedListener> periodChangedListeners;

    /**
     * True between a reported connectivity loss and the next reported gain. The reporters read and
     * write it only after moving onto the handler thread; reset() clears it directly without
     * sending any event.
     */
    private boolean connectivityLostReported;


    /**
     * Stores the handler without checking it; if it is null, any fire method that reaches
     * mainHandler throws NullPointerException. All twenty lists start empty, so every fire method
     * returns early or loops over nothing until listeners are added.
     */
    PlayerListeners(Handler mainHandler) {

        this.mainHandler = mainHandler;
        playerListeners = new CopyOnWriteArrayList<PlayerListener>();
        streamingEventListeners = new CopyOnWriteArrayList<StreamingEventListener>();
        timelineListeners = new CopyOnWriteArrayList<TimelineListener>();
        drmEventListeners = new CopyOnWriteArrayList<DrmEventListener>();
        metadataListeners = new CopyOnWriteArrayList<MetadataListener>();
        customDashEventListeners = new CopyOnWriteArrayList<CustomDashEventListener>();
        eventStreamListeners = new CopyOnWriteArrayList<EventStreamListener>();
        eventStreamListListeners = new CopyOnWriteArrayList<EventStreamListListener>();
        playerControllerListeners = new CopyOnWriteArrayList<PlayerControllerListener>();
        adsListeners = new CopyOnWriteArrayList<AdInterface.Listener>();
        trackSelectionListeners = new CopyOnWriteArrayList<TrackSelectionListener>();
        formatChangeListeners = new CopyOnWriteArrayList<FormatChangeListener>();
        loadControlListeners = new CopyOnWriteArrayList<LoadControlListener>();
        transferListeners = new CopyOnWriteArrayList<TransferListener>();
        videoRendererListeners = new CopyOnWriteArrayList<VideoRendererListener>();
        audioRendererListeners = new CopyOnWriteArrayList<AudioRendererListener>();
        catchupListeners = new CopyOnWriteArrayList<CatchupListener>();
        httpListeners = new CopyOnWriteArrayList<HttpListener>();
        timelineChangedListeners = new CopyOnWriteArrayList<TimelineChangedListener>();
        periodChangedListeners = new CopyOnWriteArrayList<PeriodChangedListener>();
    }

    /**
     * Null throws NullPointerException before any list is touched. A listener already present, as
     * judged by equals, is left where it is, so registering it twice does not double its callbacks
     * and a single removeListener call detaches it.
     */
    void addListener(DrmEventListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!drmEventListeners.contains(listener)) {
            drmEventListeners.add(listener);
        }
    }

    /**
     * Track selection listeners receive video quality, video track, audio track and subtitle track
     * changes from the four fire methods that read this list.
     */
    void addListener(TrackSelectionListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!trackSelectionListeners.contains(listener)) {
            trackSelectionListeners.add(listener);
        }
    }

    /**
     * Format change listeners receive video, audio and subtitle format events, which are always
     * posted to the handler thread.
     */
    void addListener(FormatChangeListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!formatChangeListeners.contains(listener)) {
            formatChangeListeners.add(listener);
        }
    }

    /**
     * Load control listeners receive only fireLoadingChanged, which always posts.
     */
    void addListener(LoadControlListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!loadControlListeners.contains(listener)) {
            loadControlListeners.add(listener);
        }
    }

    /**
     * Player listeners are the widest audience: state, seek, size, position, duration, speed,
     * model, key status, full buffering and both error paths reach this list, and whether it is
     * empty also decides whether the connectivity reporters do anything.
     */
    void addListener(PlayerListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!playerListeners.contains(listener)) {
            playerListeners.add(listener);
        }
    }

    /**
     * Video renderer listeners receive dropped frames, decoder setup, enable and disable counters,
     * first rendered frame and input format changes.
     */
    void addListener(VideoRendererListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!videoRendererListeners.contains(listener)) {
            videoRendererListeners.add(listener);
        }
    }

    /**
     * Audio renderer listeners receive decoder setup, enable and disable counters, session id,
     * sink underrun, input format changes and the two timestamp mismatch events.
     */
    void addListener(AudioRendererListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!audioRendererListeners.contains(listener)) {
            audioRendererListeners.add(listener);
        }
    }

    /**
     * Catch-up listeners receive start, end and seek events through the inline-or-post path.
     */
    void addListener(CatchupListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!catchupListeners.contains(listener)) {
            catchupListeners.add(listener);
        }
    }

    /**
     * HTTP listeners receive redirects only, through fireOnHttpRedirect.
     */
    void addListener(HttpListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!httpListeners.contains(listener)) {
            httpListeners.add(listener);
        }
    }
    
    /**
     * Timeline changed listeners get the model Timeline; ExoPlayer timelines go to
     * timelineListeners through the other overload.
     */
    void addListener(TimelineChangedListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!timelineChangedListeners.contains(listener)) {
            timelineChangedListeners.add(listener);
        }
    }
    
    /**
     * Period changed listeners get the model Period; ExoPlayer periods go to timelineListeners
     * through the other firePeriodChanged overload.
     */
    void addListener(PeriodChangedListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!periodChangedListeners.contains(listener)) {
            periodChangedListeners.add(listener);
        }
    }

    /**
     * Removing a listener that was never added does nothing; only null throws. A runnable posted
     * earlier reads the live list when it runs, so a listener removed before then does not get
     * that event.
     */
    void removeListener(AudioRendererListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        audioRendererListeners.remove(listener);
    }

    void removeListener(VideoRendererListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        videoRendererListeners.remove(listener);
    }

    void removeListener(DrmEventListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        drmEventListeners.remove(listener);
    }

    /**
     * This removal also affects connectivity reporting: once this list is empty,
     * reportConnectivityLost and reportConnectivityGained return at once without touching the
     * flag.
     */
    void removeListener(PlayerListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        playerListeners.remove(listener);
    }

    void removeListener(TrackSelectionListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        trackSelectionListeners.remove(listener);
    }

    void removeListener(FormatChangeListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        formatChangeListeners.remove(listener);
    }

    void removeListener(LoadControlListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        loadControlListeners.remove(listener);
    }

    /**
     * Streaming event listeners receive load started, completed, canceled and error events and
     * upstream discards, all through the inline-or-post path.
     */
    void addListener(StreamingEventListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!streamingEventListeners.contains(listener))
            streamingEventListeners.add(listener);
    }

    /**
     * Add a listener to receive timeline updates and update events.
     * 
     * @param listener a listener to add
     */
    void addListener(TimelineListener listener) {
        // Same null and duplicate rules as the other add methods; besides timeline changes this
        // list also receives ExoPlayer period changes from firePeriodChanged.
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!timelineListeners.contains(listener))
            timelineListeners.add(listener);
    }

    /**
     * Removing a controller listener before fireOnDestroy or fireOnRelease is posted, or before
     * the posted runnable runs, means it will not see those lifecycle calls.
     */
    void removeListener(PlayerControllerListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        playerControllerListeners.remove(listener);
    }

    /**
     * Controller listeners receive onDestroy and onRelease, each carrying the PlayerController
     * passed to the fire method.
     */
    void addListener(PlayerControllerListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!playerControllerListeners.contains(listener))
            playerControllerListeners.add(listener);
    }

    void removeListener(TransferListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        transferListeners.remove(listener);
    }

    /**
     * Transfer listeners use ExoPlayer's TransferListener type, so any listener written against
     * that library interface can be registered here.
     */
    void addListener(TransferListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!transferListeners.contains(listener))
            transferListeners.add(listener);
    }
    
    public void removeListener(AdInterface.Listener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        adsListeners.remove(listener);
    }

    /**
     * Public so code outside this package can follow ad playback; the same duplicate check by
     * equals applies.
     */
    public void addListener(AdInterface.Listener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!adsListeners.contains(listener))
            adsListeners.add(listener);
    }

    void removeListener(MetadataListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        metadataListeners.remove(listener);
    }

    /**
     * Metadata listeners receive ExoPlayer Metadata entries through fireMetadata.
     */
    void addListener(MetadataListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!metadataListeners.contains(listener))
            metadataListeners.add(listener);
    }

    void removeListener(StreamingEventListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        streamingEventListeners.remove(listener);
    }

    /**
     * Remove a listener from receiving timeline updates and update events.
     * @param listener a listener to remove
     */
    void removeListener(TimelineListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        timelineListeners.remove(listener);
    }

    /**
     * Removal takes effect for events not yet dispatched; an event already running inline keeps
     * its snapshot.
     */
    void removeListener(CatchupListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        catchupListeners.remove(listener);
    }

    void removeListener(HttpListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        httpListeners.remove(listener);
    }
    
    void removeListener(TimelineChangedListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        timelineChangedListeners.remove(listener);
    }
    
    void removeListener(PeriodChangedListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        periodChangedListeners.remove(listener);
    }

    /**
     * Custom DASH event listeners receive the events passed to fireCustomDashEvent; registration
     * and removal are public.
     */
    public void addListener(CustomDashEventListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!customDashEventListeners.contains(listener))
            customDashEventListeners.add(listener);
    }

    /**
     * Event stream listeners receive cue start and cue end messages; the list-of-streams updates
     * go to EventStreamListListener instead.
     */
    public void addListener(EventStreamListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!eventStreamListeners.contains(listener))
            eventStreamListeners.add(listener);
    }

    public void removeListener(CustomDashEventListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        customDashEventListeners.remove(listener);
    }

    public void removeListener(EventStreamListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        eventStreamListeners.remove(listener);
    }

    /**
     * Receives whole event stream lists with their period from fireEventsUpdatedEvent, separate
     * from the per-cue listeners above.
     */
    public void addListener(EventStreamListListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        if (!eventStreamListListeners.contains(listener))
            eventStreamListListeners.add(listener);
    }

    public void removeListener(EventStreamListListener listener) {
        if (listener == null)
            throw new NullPointerException("NULL listener not permitted");

        eventStreamListListeners.remove(listener);
    }



    /**
     *
     * Reports a fatal error to all registered {@link PlayerListener}s.
     *
     * @param error the error to report
     */
    public void fireFatalErrorOccurred(BranovexPlayerException error) {
        // Fatal errors are delivered synchronously on the caller's thread and, unlike fireError,
        // are neither logged through error.log() nor sent to Crashlog here. Because posted player
        // events run later, a listener can see a fatal error before a state change that was posted
        // earlier.
        if(playerListeners.isEmpty()) {
            return;
        }

        // A null error is not dispatched; it only logs a warning, and only when listeners exist
        // because of the early return above.
        if (error != null) {
            for (PlayerListener l : playerListeners) {
                l.onFatalErrorOccurred(error);
            }
        } else {
            Log.w(TAG, "Unable to delegate NULL error");
        }
    }

    /**
     *
     * Reports a regular, non-fatal error to all registered {@link PlayerListener}s.
     *
     * @param error the error to report
     */
    public void fireError(BranovexPlayerException error) {
        // Logging and crash reporting run before the listener check, so they happen even with no
        // listeners registered; a null error skips both.
        if (error != null) {
            error.log();
            // Reports when the threshold is non-negative and at least the error's severity: with a
            // threshold of 2, an error of severity 2 or less is reported and one of severity 3 is
            // not; any negative threshold turns reporting off entirely.
            if (PlayerSDK.CRASHLOG_AUTO_REPORT >= 0 && PlayerSDK.CRASHLOG_AUTO_REPORT >= error.getSeverity()) {
                Crashlog.report(error);
            }
        }

        if(playerListeners.isEmpty()) {
            return;
        }

        // Like the fatal path, onError runs synchronously on the caller's thread, which may not be
        // the handler thread.
        if (error != null) {
            for (PlayerListener l : playerListeners) {
                l.onError(error);
            }
        } else {
            Log.w(TAG, "Unable to delegate NULL error");
        }
    }

    /**
     * Always posts, even when already on the handler thread, so listeners run on a later looper
     * turn and never inside the caller's stack. The emptiness check runs on the caller's thread,
     * while the runnable reads the list again when it runs.
     */
    void fireStateChanged(final PlayerController.State state) {
        if(playerListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onStateChanged(state);
                }
            }
        });
    }

    /**
     * Seek notifications, like video size and seek range changes, call listeners directly on the
     * caller's thread, so they can arrive ahead of state or position events that were posted
     * earlier but have not yet run.
     */
    void fireSeekTo(long position) {
        if(playerListeners.isEmpty()) {
            return;
        }

        for (PlayerListener l : playerListeners) {
            l.onSeekTo(position);
        }
    }

    /**
     * No arguments are carried; listeners learn the new position only from a later position event
     * or their own query.
     */
    void fireSeekCompleted() {
        if(playerListeners.isEmpty()) {
            return;
        }

        for (PlayerListener l : playerListeners) {
            l.onSeekCompleted();
        }
    }

    void fireVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        // Crash context is set before the listener check, so it always holds the latest size,
        // written as width, an x, then height, for example 1920x1080, even with no listeners.
        Crashlog.set("CL-Playback-Video", width +"x"+ height);
        if(playerListeners.isEmpty()) {
            return;
        }

        for (PlayerListener l : playerListeners) {
            l.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
        }
    }

    /**
     * start and end are forwarded as given; nothing here checks that start is not after end.
     */
    void fireSeekRangeChanged(long start, long end) {
        if(playerListeners.isEmpty()) {
            return;
        }

        for (PlayerListener l : playerListeners) {
            l.onSeekRangeChanged(start, end);
        }
    }

    void firePlaybackPositionChanged(final long playbackPositionMs) {
        // Position is recorded as crash context on every call, with or without listeners; the
        // final parameter is captured so the posted runnable delivers the position as of this
        // call, not a later one.
        Crashlog.set("CL-Playback-PositionMS", playbackPositionMs);
        if(playerListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onPlaybackPositionChanged(playbackPositionMs);
                }
            }
        });
    }

    /**
     * Both values are captured and posted together; this class does not interpret the display info
     * or the canPlay flag.
     */
    void fireDisplayChanged(final DisplayInfo displayInfo, final boolean canPlay) {
        if(playerListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onDisplayChanged(displayInfo, canPlay);
                }
            }
        });
    }

    /**
     * durationUs is forwarded through the post exactly as given, with no unit conversion.
     */
    void fireDurationChanged(final long durationUs) {
        if(playerListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onDurationChanged(durationUs);
                }
            }
        });
    }

    /**
     * The speed is captured at call time, so several quick changes arrive on the handler thread in
     * the order they were posted.
     */
    void fireSpeedChanged(final float speed) {
        if(playerListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onSpeedChanged(speed);
                }
            }
        });
    }
    
    /**
     * Carries no data; listeners must query the player for the changed model.
     */
    void firePlayerModelChanged() {
        if(playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onPlayerModelChanged();
                }
            }
        });
    }

    /**
     * The list reference is posted, not copied by this method, so listeners see whatever it holds
     * when the runnable runs; the listener callback is onVideoKeyStatusChanged.
     */
    void fireTrackKeyStatusChanged(final List<VideoTrackQuality> trackList) {
        if(playerListeners.isEmpty()) {
            return;
        }
        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onVideoKeyStatusChanged(trackList);
                }
            }
        });
    }

    /**
     * format.bitrate is read before the emptiness check, so format must be non-null even when no
     * one listens; the quality argument exists only on the video variant.
     */
    void fireVideoFormatChanged(final Format format, final int trigger, final long mediaTimeMs, final VideoTrackQuality quality) {
        Crashlog.set("CL-Playback-Video-Bitrate", format.bitrate);
        if (formatChangeListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (FormatChangeListener l : formatChangeListeners) {
                    l.onVideoFormatChange(format, trigger, mediaTimeMs, quality);
                }
            }
        });
    }
    /**
     * Records the audio bitrate as crash context on every call; as with video, a null format
     * throws here before any listener check.
     */
    void fireAudioFormatChanged(final Format format, final int trigger, final long mediaTimeMs) {
        Crashlog.set("CL-Playback-Audio-Bitrate", format.bitrate);
        if (formatChangeListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (FormatChangeListener l : formatChangeListeners) {
                    l.onAudioFormatChange(format, trigger, mediaTimeMs);
                }
            }
        });
    }

    /**
     * Unlike the video and audio variants, subtitle changes set no crash context, so format is not
     * dereferenced and a null format reaches listeners unchanged.
     */
    void fireSubtitleFormatChanged(final Format format, final int trigger, final long mediaTimeMs) {
        if (formatChangeListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (FormatChangeListener l : formatChangeListeners) {
                    l.onSubtitleFormatChange(format, trigger, mediaTimeMs);
                }
            }
        });
    }

    /**
     * All six values are captured together, so each listener gets one consistent buffering
     * snapshot even though delivery is deferred to the handler thread.
     */
    void fireLoadingChanged(final boolean indicator,
                            final long bufferedDurationUs,
                            final long audioBufferedDurationUs,
                            final long videoBufferedDurationUs,
                            final boolean isAboveMark,
                            final float loadPercentage) {
        if (loadControlListeners.isEmpty())
            return;

        mainHandler.post(new Runnable() {
            public void run() {
                // The loop has no braces; any extra statement added here would run once after the
                // loop, not per listener.
                for (LoadControlListener l : loadControlListeners)
                    l.onLoadingChanged(indicator, bufferedDurationUs, audioBufferedDurationUs, videoBufferedDurationUs, isAboveMark, loadPercentage);
            }
        });
    }

    /**
     * Uses the inline-or-post path: on the handler thread the listeners run before this method
     * returns, elsewhere they run later on the handler.
     */
    void fireDownloadCompleted(final DataSpec dataSpec,
                               final int trackType,
                               final int dataType,
                               final long bytesLoaded,
                               final int trackSelectionReason,
                               final Format trackFormat,
                               final long mediaStartTimeMs,
                               final long mediaEndTimeMs,
                               final long elapsedRealtimeMsSinceLoadStart,
                               final long loadDurationMs,
                               final int currentAttempt,
                               final int maxAttempts,
                               final Map<String, List<String>> map) {
        if (streamingEventListeners.isEmpty())
            return;

        // The runnable is built once and then either posted or run directly, so both paths deliver
        // identical arguments.
        Runnable lambda = new Runnable() {
            public void run() {
                for (StreamingEventListener l : streamingEventListeners) {
                    // Argument order differs from this method's parameters: dataType comes before
                    // trackType, and bytesLoaded comes after elapsedRealtimeMsSinceLoadStart,
                    // matching the listener's onLoadCompleted order.
                    l.onLoadCompleted(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMsSinceLoadStart, bytesLoaded, loadDurationMs, currentAttempt, maxAttempts, map);
                }
            }
        };
        // Comparing the looper's thread with the current thread chooses inline delivery when
        // already on the handler thread and posting otherwise, so listeners always run on that one
        // thread.
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * Started events carry no byte counts or durations yet; as with completion, onLoadStarted
     * receives dataType before trackType, the reverse of this method's parameter order.
     */
    void fireDownloadStarted(final DataSpec dataSpec,
                             final int trackType,
                             final int dataType,
                             final int trackSelectionReason,
                             final Format trackFormat,
                             final long mediaStartTimeMs,
                             final long mediaEndTimeMs,
                             final int currentAttempt,
                             final int maxAttempts,
                             final Map<String, List<String>> map) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }

        Runnable lambda = new Runnable() {
            public void run() {
                for (StreamingEventListener l : streamingEventListeners) {
                    l.onLoadStarted(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, mediaStartTimeMs, mediaEndTimeMs, currentAttempt, maxAttempts, map);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * Same argument shuffle as fireDownloadCompleted: dataType before trackType, bytesLoaded after
     * elapsedRealtimeMsSinceLoadStart.
     */
    void fireDownloadCanceled(final DataSpec dataSpec,
                              final int trackType,
                              final int dataType,
                              final long bytesLoaded,
                              final int trackSelectionReason,
                              final Format trackFormat,
                              final long mediaStartTimeMs,
                              final long mediaEndTimeMs,
                              final long elapsedRealtimeMsSinceLoadStart,
                              final long loadDurationMs,
                              final int currentAttempt,
                              final int maxAttempts,
                              final Map<String, List<String>> map) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }

        Runnable lambda = new Runnable() {
            public void run() {
                for (StreamingEventListener l : streamingEventListeners) {
                    l.onLoadCanceled(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMsSinceLoadStart, bytesLoaded, loadDurationMs, currentAttempt, maxAttempts, map);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * The DownloadException is passed last and unchanged; unlike fireError, it is not logged or
     * sent to Crashlog here.
     */
    void fireDownloadError(final DataSpec dataSpec,
                           final int trackType,
                           final int dataType,
                           final long bytesLoaded,
                           final int trackSelectionReason,
                           final Format trackFormat,
                           final long mediaStartTimeMs,
                           final long mediaEndTimeMs,
                           final long elapsedRealtimeMsSinceLoadStart,
                           final long loadDurationMs,
                           final int currentAttempt,
                           final int maxAttempts,
                           final Map<String, List<String>> map,
                           final DownloadException error) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }

        Runnable lambda = new Runnable() {
            public void run() {
                for (StreamingEventListener l : streamingEventListeners) {
                    l.onLoadError(dataSpec, dataType, trackType, trackSelectionReason, trackFormat, mediaStartTimeMs, mediaEndTimeMs, elapsedRealtimeMsSinceLoadStart, bytesLoaded, loadDurationMs, currentAttempt, maxAttempts, map, error);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * Only the track type and media time range are forwarded; the removed data itself is not
     * described.
     */
    void fireUpstreamDiscarded(final int trackType, final long mediaStartTimeMs, final long mediaEndTimeMs) {
        if (streamingEventListeners.isEmpty()) {
            return;
        }

        Runnable lambda = new Runnable() {
            public void run() {
                for (StreamingEventListener l : streamingEventListeners) {
                    l.onUpstreamDiscarded(trackType, mediaStartTimeMs, mediaEndTimeMs);
                }
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * Overloaded by argument type: this one takes the ExoPlayer Timeline plus an extra object and
     * feeds timelineListeners, while the model Timeline overload below feeds
     * timelineChangedListeners; a literal null argument needs a cast to pick one.
     */
    void fireTimelineChanged(final Timeline timeline, final Object obj) {
        if (timelineListeners.isEmpty())
            return;
        
        Runnable lambda = new Runnable() {
            public void run() {
                for (TimelineListener l : timelineListeners)
                    l.onTimelineChanged(timeline, obj);
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * The model Timeline goes only to timelineChangedListeners; raising both kinds of timeline
     * event takes two calls, one per overload.
     */
    void fireTimelineChanged(final com.branovex.android.player.models.Timeline timeline) {
        if (timelineChangedListeners.isEmpty())
            return;

        Runnable lambda = new Runnable() {
            public void run() {
                for (TimelineChangedListener l : timelineChangedListeners)
                    l.onTimelineChanged(timeline);
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * ExoPlayer periods reach timelineListeners through onPeriodChanged, the same list that gets
     * ExoPlayer timeline changes.
     */
    void firePeriodChanged(final Timeline.Period period) {
        if (timelineListeners.isEmpty())
            return;

        Runnable lambda = new Runnable() {
            public void run() {
                for (TimelineListener l : timelineListeners)
                    l.onPeriodChanged(period);
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * Model periods go only to periodChangedListeners; the ExoPlayer overload above feeds a
     * different list.
     */
    void firePeriodChanged(final com.branovex.android.player.models.Timeline.Period period) {
        if (periodChangedListeners.isEmpty())
            return;

        Runnable lambda = new Runnable() {
            public void run() {
                for (PeriodChangedListener l : periodChangedListeners)
                    l.onPeriodChanged(period);
            }
        };
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(lambda);
        } else {
            lambda.run();
        }
    }

    /**
     * DRM events always post, even from the handler thread, so they never run inside the caller's
     * stack.
     */
    public void fireLicenseKeysLoaded() {
        if (drmEventListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (DrmEventListener l : drmEventListeners) {
                    l.onLicenseKeysLoaded();
                }
            }
        });
    }

    /**
     * Carries no data; listeners must query the DRM state themselves.
     */
    public void fireLicenseKeysChanged() {
        if (drmEventListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (DrmEventListener l : drmEventListeners) {
                    l.onLicenseKeysChanged();
                }
            }
        });
    }

    /**
     * currentAttempt and maxAttempts are forwarded as given, for example 2 and 3 on the second of
     * three tries; no retry decision is made here.
     */
    public void fireLicenseLoadError(final int currentAttempt,
                                     final int maxAttempts,
                                     final DownloadException exception) {
        if (drmEventListeners.isEmpty()) {
            return;
        }

        mainHandler.post(new Runnable() {
            public void run() {
                for (DrmEventListener l : drmEventListeners) {
                    l.onLicenseLoadError(currentAttempt, maxAttempts, exception);
                }
            }
        });
    }

    /**
     * Inline-or-post, with the loop written out in both branches instead of sharing one runnable;
     * the entries list is handed over without copying in this method.
     */
    void fireMetadata(final List<Metadata.Entry> entries) {
        if (metadataListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (MetadataListener l : metadataListeners)
                        l.onMetadata(entries);
                }
            });
        } else {
            for (MetadataListener l : metadataListeners)
                l.onMetadata(entries);
        }
    }

    /**
     * The custom event object is forwarded unchanged to every listener, so each sees the same
     * instance.
     */
    void fireCustomDashEvent(final CustomDashEventListener.CustomEvent e) {
        if (customDashEventListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (CustomDashEventListener l : customDashEventListeners)
                        l.onCustomDashEvent(e);
                }
            });
        } else {
            for (CustomDashEventListener l : customDashEventListeners)
                l.onCustomDashEvent(e);
        }
    }

    /**
     * Cue start and cue end share eventStreamListeners and differ only in the callback invoked.
     */
    void fireCueStartEvent(final EventMessage eventMessage) {
        if (eventStreamListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (EventStreamListener l : eventStreamListeners)
                        l.onCueStart(eventMessage);
                }
            });
        } else {
            for (EventStreamListener l : eventStreamListeners)
                l.onCueStart(eventMessage);
        }
    }

    /**
     * When called on the handler thread, each listener's onCueEnd returns before this method does.
     */
    void fireCueEndEvent(final EventMessage eventMessage) {
        if (eventStreamListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (EventStreamListener l : eventStreamListeners)
                        l.onCueEnd(eventMessage);
                }
            });
        } else {
            for (EventStreamListener l : eventStreamListeners)
                l.onCueEnd(eventMessage);
        }
    }

    /**
     * Event streams and their period travel together; on the handler thread, listeners run before
     * this method returns.
     */
    void fireEventsUpdatedEvent(final List<EventStream> eventStreams,
                                final com.branovex.android.player.models.Timeline.Period period){
        if (eventStreamListListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (EventStreamListListener l : eventStreamListListeners)
                        l.onEventsUpdated(eventStreams, period);
                }
            });
        } else {
            for (EventStreamListListener l : eventStreamListListeners) {
                l.onEventsUpdated(eventStreams, period);
            }
        }
    }


    /**
     * Shares its list with fireOnRelease; when called on the handler thread, every listener's
     * onDestroy returns before this method does, while a posted call runs later.
     */
    void fireOnDestroy(final PlayerController playerController) {
        if (playerControllerListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (PlayerControllerListener l : playerControllerListeners)
                        l.onDestroy(playerController);
                }
            });
        } else {
            for (PlayerControllerListener l : playerControllerListeners)
                l.onDestroy(playerController);
        }
    }

    /**
     * The controller passed in is forwarded to every listener; nothing here checks its state.
     */
    void fireOnRelease(final PlayerController playerController) {
        if (playerControllerListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (PlayerControllerListener l : playerControllerListeners)
                        l.onRelease(playerController);
                }
            });
        } else {
            for (PlayerControllerListener l : playerControllerListeners)
                l.onRelease(playerController);
        }
    }

    void fireVideoQualityChanged(PlayerController playerController,
                                 final int videoQualityIndex,
                                 final int reason,
                                 final String reasonInfo,
                                 final long bufferedDurationUs,
                                 final long bitrateEstimate) {
        // Returns with no event when no listeners exist, when the ad interface reports playing, or
        // when the index is out of range, checked in that order.
        if (trackSelectionListeners.isEmpty()) {
            return;
        }
        // Quality changes raised while an ad is playing are dropped, not deferred; nothing here
        // replays them when the ad ends. playerController and its ad interface must both be
        // non-null.
        if (playerController.getAdInterface().isPlaying()) {
            return;
        }

        // The quality is resolved here on the calling thread, so listeners get the entry found at
        // call time even if the list changes before the posted runnable runs.
        final List<VideoTrackQuality> videoTrackQualities = playerController.getVideoQualities();
        // With four qualities, indices 0 to 3 pass; 4 or -1 logs an error and returns without
        // notifying anyone.
        if (videoQualityIndex < 0 || videoQualityIndex >= videoTrackQualities.size()) {
            Log.e(TAG, "Unable to find the quality by index");
            return;
        }

        final VideoTrackQuality videoTrackQuality = videoTrackQualities.get(videoQualityIndex);
        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (TrackSelectionListener l : trackSelectionListeners) {
                        l.onVideoQualitySelectionChanged(videoTrackQuality, reason, reasonInfo, bufferedDurationUs, bitrateEstimate);
                    }
                }
            });
        } else {
            for (TrackSelectionListener l : trackSelectionListeners) {
                l.onVideoQualitySelectionChanged(videoTrackQuality, reason, reasonInfo, bufferedDurationUs, bitrateEstimate);
            }
        }
    }

    /**
     * Unlike quality changes, track changes are not suppressed during ad playback.
     */
    void fireVideoTrackChanged(final VideoTrack track) {
        if (trackSelectionListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (TrackSelectionListener l : trackSelectionListeners)
                        l.onVideoTrackChanged(track);
                }
            });
        } else {
            for (TrackSelectionListener l : trackSelectionListeners)
                l.onVideoTrackChanged(track);
        }
    }

    /**
     * On the handler thread, listeners run before this method returns; from any other thread they
     * run later on the handler.
     */
    void fireAudioTrackChanged(final AudioTrack track) {
        if (trackSelectionListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (TrackSelectionListener l : trackSelectionListeners)
                        l.onAudioTrackChanged(track);
                }
            });
        } else {
            for (TrackSelectionListener l : trackSelectionListeners) {
                l.onAudioTrackChanged(track);
            }
        }
    }

    /**
     * A null track is forwarded as is; nothing here checks it.
     */
    void fireSubtitleTrackChanged(final SubtitleTrack track) {
        if (trackSelectionListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (TrackSelectionListener l : trackSelectionListeners)
                        l.onSubtitleTrackChanged(track);
                }
            });
        } else {
            for (TrackSelectionListener l : trackSelectionListeners) {
                l.onSubtitleTrackChanged(track);
            }
        }
    }

    /**
     * Transfer callbacks run directly on the calling thread, with no emptiness check and no
     * posting; an empty list just makes the loop do nothing.
     */
    void fireOnTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        for (TransferListener l : transferListeners) {
            l.onTransferStart(source, dataSpec, isNetwork);
        }
    }

    /**
     * Transfer end follows the same direct path as start, so both reach listeners on the same
     * thread as the caller.
     */
    void fireOnTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        for (TransferListener l : transferListeners) {
            l.onTransferEnd(source, dataSpec, isNetwork);
        }
    }

    /**
     * bytesTransferred is forwarded unchanged; no totals are kept here.
     */
    void fireOnBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, final int bytesTransferred) {
        for (TransferListener l : transferListeners) {
            l.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
        }
    }

    /**
     * The ad object is captured and forwarded to every listener.
     */
    void fireOnAdWillStart(final Ad ad) {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AdInterface.Listener l : adsListeners)
                        l.onAdWillStart(ad);
                }
            });
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdWillStart(ad);
        }
    }

    void fireOnAdStarted(final Ad ad) {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AdInterface.Listener l : adsListeners)
                        l.onAdStarted(ad);
                }
            });
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdStarted(ad);
        }
    }

    /**
     * Completion carries no ad object, unlike the start and error events.
     */
    void fireOnAdCompleted() {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AdInterface.Listener l : adsListeners)
                        l.onAdCompleted();
                }
            });
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdCompleted();
        }
    }

    /**
     * The ad error is forwarded only to ad listeners; it is not logged, reported to Crashlog, or
     * sent to player listeners here.
     */
    void fireOnAdError(final Ad ad, final BranovexPlayerException error) {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AdInterface.Listener l : adsListeners)
                        l.onAdError(ad, error);
                }
            });
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdError(ad, error);
        }
    }

    /**
     * Skips carry no data.
     */
    void fireOnAdSkipped() {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AdInterface.Listener l : adsListeners)
                        l.onAdSkipped();
                }
            });
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdSkipped();
        }
    }

    /**
     * Off the handler thread this posts a call to itself rather than a loop, so the emptiness
     * check runs again on the handler thread and a list emptied in the meantime produces no
     * callbacks; fireOnAdResumed and fireOnAdClicked re-enter the same way.
     */
    public void fireOnAdPaused() {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(this::fireOnAdPaused);
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdPaused();
        }
    }

    public void fireOnAdResumed(final Ad ad) {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            // The lambda captures ad, so the re-entered call on the handler thread delivers the
            // same ad.
            mainHandler.post(() -> fireOnAdResumed(ad));
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdResumed(ad);
        }
    }


    public void fireOnAdClicked(final String url) {
        if (adsListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            // The url string is captured and passed unchanged to every listener on the handler
            // thread.
            mainHandler.post(() -> fireOnAdClicked(url));
        } else {
            for (AdInterface.Listener l : adsListeners)
                l.onAdClicked(url);
        }
    }

    /**
     * Forwards the ad playback position to onAdPlaybackPositionChanged; unlike
     * firePlaybackPositionChanged, it sets no crash context.
     */
    void fireOnAdSetPlaybackPosition(final long playbackPositionMs) {
        if (adsListeners.isEmpty()) {
            return;
        }

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AdInterface.Listener l : adsListeners) {
                        l.onAdPlaybackPositionChanged(playbackPositionMs);
                    }
                }
            });
        } else {
            for (AdInterface.Listener l : adsListeners) {
                l.onAdPlaybackPositionChanged(playbackPositionMs);
            }
        }
    }

    /**
     * Always posts, like the other player events, even when the caller is on the handler thread.
     */
    void fireOnFullyBuffered() {
        if (playerListeners.isEmpty())
            return;

        mainHandler.post(new Runnable() {
            public void run() {
                for (PlayerListener l : playerListeners) {
                    l.onFullyBuffered();
                }
            }
        });
    }

    /**
     * count and elapsedMs are forwarded as a pair; no rate is computed here.
     */
    void fireDroppedFrames(final int count, final long elapsedMs) {
        if (videoRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (VideoRendererListener l : videoRendererListeners) {
                        l.onDroppedFrames(count, elapsedMs);
                    }
                }
            });
        } else {
            for (VideoRendererListener l : videoRendererListeners) {
                l.onDroppedFrames(count, elapsedMs);
            }
        }
    }
    
    /**
     * Decoder name and both timing values are forwarded unchanged.
     */
    void fireVideoDecoderInitialized(final String decoderName, final  long initializedTimestampMs, final long initializationDurationMs) {
        if (videoRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (VideoRendererListener l : videoRendererListeners) {
                        l.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                }
            });
        } else {
            for (VideoRendererListener l : videoRendererListeners) {
                l.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }
        }

    }

    /**
     * Listeners receive ExoPlayer's DecoderCounters object itself, not a copy made by this method.
     */
    void fireVideoEnabled(final DecoderCounters counters) {
        if (videoRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (VideoRendererListener l : videoRendererListeners) {
                        l.onVideoEnabled(counters);
                    }
                }
            });
        } else {
            for (VideoRendererListener l : videoRendererListeners) {
                l.onVideoEnabled(counters);
            }
        }
    }
    
    /**
     * Disable carries the same kind of counters object as enable, so listeners can compare the
     * two.
     */
    void fireVideoDisabled(final DecoderCounters counters) {
        if (videoRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (VideoRendererListener l : videoRendererListeners) {
                        l.onVideoDisabled(counters);
                    }
                }
            });
        } else {
            for (VideoRendererListener l : videoRendererListeners) {
                l.onVideoDisabled(counters);
            }
        }
    }
    
    /**
     * The Surface reference is forwarded as given.
     */
    void fireRenderedFirstFrame(final Surface surface) {
        if (videoRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (VideoRendererListener l : videoRendererListeners) {
                        l.onRenderedFirstFrame(surface);
                    }
                }
            });
        } else {
            for (VideoRendererListener l : videoRendererListeners) {
                l.onRenderedFirstFrame(surface);
            }
        }
    }
    
    /**
     * Input format changes here feed renderer listeners; fireVideoFormatChanged feeds format
     * change listeners instead.
     */
    void fireOnVideoInputFormatChanged(final Format inputFormat) {
        if (videoRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (VideoRendererListener l : videoRendererListeners) {
                        l.onVideoInputFormatChanged(inputFormat);
                    }
                }
            });
        } else {
            for (VideoRendererListener l : videoRendererListeners) {
                l.onVideoInputFormatChanged(inputFormat);
            }
        }
    }

    /**
     * Mirrors the video decoder event on the audio renderer list.
     */
    void fireAudioDecoderInitialized(final String decoderName, final  long initializedTimestampMs, final long initializationDurationMs) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
            }
        }
    }

    /**
     * Forwards ExoPlayer's DecoderCounters unchanged.
     */
    void fireAudioDisabled(final DecoderCounters counters) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onAudioDisabled(counters);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onAudioDisabled(counters);
            }
        }
    }

    /**
     * Audio input format changes go to renderer listeners; fireAudioFormatChanged feeds a
     * different list.
     */
    void fireOnAudioInputFormatChanged(final Format inputFormat) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onAudioInputFormatChanged(inputFormat);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onAudioInputFormatChanged(inputFormat);
            }
        }
    }

    /**
     * The session id is forwarded as given.
     */
    void fireAudioSessionId(final int sessionId) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onAudioSessionId(sessionId);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onAudioSessionId(sessionId);
            }
        }
    }
    
    /**
     * Enable and disable events share this list and differ only in the callback.
     */
    void fireAudioEnabled(final DecoderCounters counters) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onAudioEnabled(counters);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onAudioEnabled(counters);
            }
        }
    }
    
    /**
     * All three underrun values are forwarded unchanged.
     */
    void fireAudioSinkUnderrun(final int bufferSize, final long bufferSizeMs, final long elapsedSinceLastFeedMs) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
            }
        }
    }

    /**
     * The four timestamp values are forwarded unchanged to onPositionFramesMismatch.
     */
    void firePositionFramesMismatch(final long audioTimestampPositionFrames, 
                                    final long audioTimestampSystemTimeUs, 
                                    final long systemTimeUs,
                                    final long playbackPositionUs) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onPositionFramesMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onPositionFramesMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
            }
        }
    }

    /**
     * Takes the same four values as firePositionFramesMismatch but calls onSystemTimeUsMismatch,
     * so a caller can forward identical arguments to either.
     */
    void fireSystemTimeUsMismatch(final long audioTimestampPositionFrames, 
                                    final long audioTimestampSystemTimeUs,
                                    final long systemTimeUs,
                                    final long playbackPositionUs) {
        if (audioRendererListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (AudioRendererListener l : audioRendererListeners) {
                        l.onSystemTimeUsMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
                    }
                }
            });
        } else {
            for (AudioRendererListener l : audioRendererListeners) {
                l.onSystemTimeUsMismatch(audioTimestampPositionFrames, audioTimestampSystemTimeUs, systemTimeUs, playbackPositionUs);
            }
        }
    }

    /**
     * targetSpeed is forwarded as given; this class does not change playback speed itself.
     */
    void fireCatchupStarted(final float targetSpeed) {
        if (catchupListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (CatchupListener l : catchupListeners) {
                        l.onCatchupStarted(targetSpeed);
                    }
                }
            });
        } else {
            for (CatchupListener l : catchupListeners) {
                l.onCatchupStarted(targetSpeed);
            }
        }
    }

    /**
     * Catch-up end carries no data.
     */
    void fireCatchupEnded() {
        if (catchupListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (CatchupListener l : catchupListeners) {
                        l.onCatchupEnded();
                    }
                }
            });
        } else {
            for (CatchupListener l : catchupListeners) {
                l.onCatchupEnded();
            }
        }
    }

    /**
     * The catch-up type is forwarded unchanged.
     */
    void fireCatchupSeek(final CatchupConfiguration.Type type) {
        if (catchupListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (CatchupListener l : catchupListeners) {
                        l.onCatchupSeek(type);
                    }
                }
            });
        } else {
            for (CatchupListener l : catchupListeners) {
                l.onCatchupSeek(type);
            }
        }
    }

    /**
     * The request type, response code and both URLs are passed through unchanged.
     */
    void fireOnHttpRedirect(final int requestType, final int responseCode, final URL from, final URL to) {
        if (httpListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    for (HttpListener l : httpListeners) {
                        l.onRedirect(requestType, responseCode, from, to);
                    }
                }
            });
        } else {
            for (HttpListener l : httpListeners) {
                l.onRedirect(requestType, responseCode, from, to);
            }
        }
    }

    /**
     * Returns without touching the flag when no player listeners exist, so a loss seen with no
     * listeners is not remembered. Off the handler thread it re-posts itself, so the flag is only
     * checked and set on the handler thread.
     */
    public void reportConnectivityLost() {
        if (playerListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    PlayerListeners.this.reportConnectivityLost();
                }
            });
        } else {
            // Two losses in a row raise one error; after a reported gain, the next loss raises
            // again.
            if (connectivityLostReported)
                return;

            connectivityLostReported = true;
            // Sent through fireError, so it reaches onError and, depending on its severity,
            // Crashlog, but never onFatalErrorOccurred.
            fireError(new BranovexPlayerException(1, 20, "No Internet connectivity available", null));
        }
    }

    /**
     * Runs only when player listeners exist and, like the loss path, moves itself onto the handler
     * thread before reading the flag.
     */
    public void reportConnectivityGained() {
        if (playerListeners.isEmpty())
            return;

        if (mainHandler.getLooper().getThread() != Thread.currentThread()) {
            mainHandler.post(new Runnable() {
                public void run() {
                    PlayerListeners.this.reportConnectivityGained();
                }
            });
        } else {
            // A gain without a reported loss is ignored, so starting online produces no gained
            // event.
            if (!connectivityLostReported)
                return;

            connectivityLostReported = false;
            // The gain is also sent as an exception object through fireError, with its own
            // constructor arguments, so onError listeners must tell loss and gain apart by the
            // exception's contents.
            fireError(new BranovexPlayerException(0, 21, "Connectivity gained", null));
        }
    }

    /**
     * Clears the flag on whatever thread calls it, without posting and without an event;
     * afterwards a gain is ignored until a new loss is reported.
     */
    public void reset() {
        connectivityLostReported = false;
    }

    /**
     * Empties all twenty lists but leaves connectivityLostReported as it was; runnables already
     * posted still run but find empty lists and call no one.
     */
    void clear() {
        playerListeners.clear();
        streamingEventListeners.clear();
        timelineListeners.clear();
        drmEventListeners.clear();
        metadataListeners.clear();
        playerControllerListeners.clear();

        adsListeners.clear();
        trackSelectionListeners.clear();
        formatChangeListeners.clear();
        loadControlListeners.clear();
        transferListeners.clear();
        videoRendererListeners.clear();
        catchupListeners.clear();
        httpListeners.clear();
        customDashEventListeners.clear();
        eventStreamListeners.clear();
        eventStreamListListeners.clear();
        audioRendererListeners.clear();
        timelineChangedListeners.clear();
        periodChangedListeners.clear();
    }

    /**
     * Returns a read-only view of the live list, not a copy, so it shows later adds and removes;
     * any attempt to modify it throws UnsupportedOperationException.
     */
    List<PlayerListener> getPlayerListeners() {
        return Collections.unmodifiableList(playerListeners);
    }

    /**
     * Iterating the view uses the copy-on-write list's snapshot iterator, so registrations made
     * during iteration do not disturb it.
     */
    List<StreamingEventListener> getStreamingEventListeners(){
        return Collections.unmodifiableList(streamingEventListeners);
    }

    List<TimelineListener> getTimelineListeners() {
        return Collections.unmodifiableList(timelineListeners);
    }

    List<MetadataListener> getMetadataListeners() {
        return Collections.unmodifiableList(metadataListeners);
    }

    List<DrmEventListener> getDrmEventListeners() {
        return Collections.unmodifiableList(drmEventListeners);
    }

    List<EventStreamListener> getEventStreamListeners() {
        return Collections.unmodifiableList(eventStreamListeners);
    }

    List<EventStreamListListener> getEventStreamListListeners() {
        return Collections.unmodifiableList(eventStreamListListeners);
    }

    List<PlayerControllerListener> getPlayerControllerListeners() {
        return Collections.unmodifiableList(playerControllerListeners);
    }

    /**
     * Same read-only live view; ad listeners can still be changed only through the public add and
     * remove methods.
     */
    List<AdInterface.Listener> getAdsListeners() {
        return Collections.unmodifiableList(adsListeners);
    }

    List<TrackSelectionListener> getTrackSelectionListeners() {
        return Collections.unmodifiableList(trackSelectionListeners);
    }

    List<FormatChangeListener> getFormatChangeListeners() {
        return Collections.unmodifiableList(formatChangeListeners);
    }

    List<LoadControlListener> getLoadControlListeners() {
        return Collections.unmodifiableList(loadControlListeners);
    }

    /**
     * Reflects the same list that the transfer fire methods walk on the caller's thread.
     */
    List<TransferListener> getTransferListeners() {
        return Collections.unmodifiableList(transferListeners);
    }

    List<VideoRendererListener> getVideoRendererListeners() {
        return Collections.unmodifiableList(videoRendererListeners);
    }

    List<CatchupListener> getCatchupListeners() {
        return Collections.unmodifiableList(catchupListeners);
    }

    List<HttpListener> getHttpListeners() {
        return Collections.unmodifiableList(httpListeners);
    }

    List<TimelineChangedListener> getTimelineChangedListeners() {
        return Collections.unmodifiableList(timelineChangedListeners);
    }

    /**
     * Like every getter here, it wraps the field directly, so the returned view never goes stale.
     */
    List<PeriodChangedListener> getPeriodChangedListeners() {
        return Collections.unmodifiableList(periodChangedListeners);
    }
}
