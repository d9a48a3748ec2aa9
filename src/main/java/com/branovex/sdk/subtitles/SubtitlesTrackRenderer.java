/*
 * Feeds subtitle samples from the player's text track to a parser helper running on its own
 * thread, and drives a SubtitlesView that draws them. onEnabled starts the parser thread, creates
 * the helper and attaches it and its image pool to any current view. While started, each render
 * call moves the view to the playback position, reads one sample into a buffer taken from the
 * helper and enqueues it with a base URL derived from the current subtitle track. onDisabled
 * detaches the view and shuts the thread down. The view can be swapped at any time through the
 * component-view callbacks, and setView keeps the helper attachment in step with the enabled flag.
 */
package com.branovex.sdk.subtitles;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.branovex.android.player.PlayerController;
import com.branovex.android.player.PlayerControllerPlugin;
import com.branovex.android.player.models.SubtitleTrack;
import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.branovex.android.subtitles.SubtitlesStyleObserver;
import com.branovex.android.utils.ViewScanner;
import com.branovex.logutils.Log;
import com.google.android.exoplayer2.BaseRenderer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.FormatHolder;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.text.SubtitleInputBuffer;

import java.util.Collection;

class SubtitlesTrackRenderer extends BaseRenderer implements Handler.Callback, SubtitlesStyleObserver, PlayerControllerPlugin.ComponentViewListener {


    /**
     * Shared capability checks; supportsFormat and supportsMixedMimeTypeAdaptation both delegate
     * to this instance.
     */
    public static RendererCapabilities RENDERER_CAPABILITIES = new SubtitlesRendererCapabilities();
    private static final String TAG = "SubtitlesTrackRenderer";
    /**
     * Built on the looper passed to the constructor and handed to each new parser helper; its
     * callback, handleMessage, marks every message as unhandled.
     */
    private final Handler textRendererHandler;
    private final PlayerController playerController;

    private SubtitlesView view;

    /**
     * Set once a read yields an end-of-stream buffer, after which render neither feeds the helper
     * nor updates its position until onPositionReset clears it.
     */
    private boolean inputStreamEnded;

    /**
     * Reused for every readSource call; after a buffer read, its format supplies the subsample
     * offset copied into the buffer.
     */
    private final FormatHolder formatHolder;
    private SubtitleParserHelper parserHelper;
    /**
     * True between onEnabled and onDisabled; setView uses it to decide whether a parser helper
     * exists to attach to a new view.
     */
    private boolean enabled;
    private HandlerThread parserThread;


    public SubtitlesTrackRenderer(SubtitlesView view, Looper looper, PlayerController playerController) {
        super(C.TRACK_TYPE_TEXT);
        this.view = view;
        textRendererHandler = new Handler(looper, this);
        this.playerController = playerController;
        formatHolder = new FormatHolder();

        enabled = false;

    }


    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public final int supportsFormat(Format format) throws ExoPlaybackException {
        return RENDERER_CAPABILITIES.supportsFormat(format);
    }

    @Override
    public int supportsMixedMimeTypeAdaptation() throws ExoPlaybackException {
        return RENDERER_CAPABILITIES.supportsMixedMimeTypeAdaptation();
    }


    @Override
    protected void onStreamChanged(Format[] formats, long offsetUs) throws ExoPlaybackException {
        // The helper exists only while enabled, so a stream change before onEnabled is not passed
        // on; only the first format of the array is used.
        if (parserHelper != null) {
            parserHelper.setFormat(formats[0]);
        }
    }

    @Override
    protected void onEnabled(boolean joining) throws ExoPlaybackException {
        super.onEnabled(joining);
        // A fresh thread for each enable, quit again in onDisabled; the helper is built on its
        // looper and is also given textRendererHandler.
        parserThread = new HandlerThread("textParser");
        parserThread.start();
        parserHelper = new SubtitleParserHelper(parserThread.getLooper(), textRendererHandler);
        enabled = true;
        if (view != null) {
            view.setJNIHelper(parserHelper);
            view.setImagePool(parserHelper.imagePool());
        }


    }

    @Override
    public boolean isEnded() {
        return true;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    /**
     * Moves the helper and image pool from the old view to the new one. While disabled it only
     * stores the reference, and onEnabled attaches it later. Passing the current view returns
     * early, so it is not detached and reattached.
     */
    private void setView(SubtitlesView view) {
        if (this.view == view) {
            return;
        }

        if (enabled) {
            if (this.view != null) {
                this.view.setJNIHelper(null);
                this.view.setImagePool(null);
                this.view.postInvalidate();
            }
            this.view = view;
            if (this.view != null) {
                this.view.setJNIHelper(parserHelper);
                this.view.setImagePool(parserHelper.imagePool());
            }


        } else {
            this.view = view;
        }
    }

    @Override
    protected void onDisabled() {
        if (view != null) {
            view.setJNIHelper(null);
            view.setImagePool(null);
            view.postInvalidate();
        }
        enabled = false;
        // The helper is released before its thread is quit. From API 18, quitSafely lets messages
        // already due run first, while quit drops all pending messages.
        parserHelper.disposeWhenReady();
        parserHelper = null;
        if (Build.VERSION.SDK_INT >= 18) {
            parserThread.quitSafely();
        } else {
            parserThread.quit();
        }
        parserThread = null;
        super.onDisabled();
    }


    @Override
    protected void onPositionReset(long positionUs, boolean joining) throws ExoPlaybackException {
        // A seek can follow the end of the stream, so feeding resumes and the helper is flushed.
        inputStreamEnded = false;
        if (parserHelper != null) {
            parserHelper.flush();
        }
    }


    @Override
    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
        if (getState() != STATE_STARTED) {
            // Don't render if we're not started
            return;
        }
        if (view != null) {
            view.update(positionUs);
        } else {
            Log.w(TAG, "No SubtitlesView set to render");
        }

        if (!inputStreamEnded) {
            // Try to feed some data...
            SubtitleInputBuffer inputBuffer = parserHelper.dequeueInputBuffer();
            if (inputBuffer != null) {
                inputBuffer.clear();
                // The false argument means a format-only read is not demanded. For any result
                // other than RESULT_BUFFER_READ, the buffer is still enqueued, with an empty base
                // URL and a false flag.
                int result = readSource(formatHolder, inputBuffer, false);

                String baseUrl = "";

                if (result == C.RESULT_BUFFER_READ) {
                    if (inputBuffer.isEndOfStream()) {
                        inputStreamEnded = true;
                    } else {
                        // Copies the format's subsample offset into the buffer before flip readies
                        // its data for reading.
                        inputBuffer.subsampleOffsetUs = formatHolder.format.subsampleOffsetUs;
                        inputBuffer.flip();
                    }

                    SubtitleTrack st = playerController.getSubtitleTrack();
                    if (null != st) {
                        baseUrl = st.getUrl();
                        if (baseUrl != null) {
                            // Keeps the directory part of the track URL: for example, a/b/subs.vtt
                            // becomes a/b, and a URL with no slash gives an empty base.
                            int slash = baseUrl.lastIndexOf("/");
                            baseUrl = slash >= 0 ? baseUrl.substring(0, slash) : "";
                        }
                    } else {
                        baseUrl = "";
                    }
                }
                // Covers a track whose getUrl returned null, so the helper always receives a
                // non-null base.
                if (baseUrl == null) {
                    baseUrl = "";
                }
                parserHelper.enqueueInputBuffer(inputBuffer, baseUrl, result == C.RESULT_BUFFER_READ);
            }
            parserHelper.updatePlayerPosition(positionUs);
        }
    }



    @Override
    public void onStyleChange(SubtitlesStyle style) {
        // Pass the style on
        if (view != null) {
            view.onStyleChange(style);
        }
    }

    // Called when it is detected that the subtitles view on the PlayerView was removed / added
    @Override
    public void onComponentViewsChanged(PlayerController player) {
        // If the lookup yields null, setView detaches the old view and keeps none.
        setView((SubtitlesView) player.getComponentView(R.id.presto_branovex_subtitles_view));
    }

    @Override
    public Collection<Pair<Integer, View>> scanComponentViews(ViewGroup content) {
        return ViewScanner.scanComponentView(content, R.id.presto_branovex_subtitles_view, SubtitlesView.class);
    }
}
