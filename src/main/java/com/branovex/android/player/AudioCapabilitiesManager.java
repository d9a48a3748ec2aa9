/*
 * Lazily creates one process-wide instance bound to the application context. On each query it
 * reads the sticky HDMI audio-plug broadcast to derive the output's encodings and channel count.
 */
package com.branovex.android.player;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import com.google.android.exoplayer2.audio.AudioCapabilities;

/**
 * Gives the audio capabilities of the output: those the last HDMI audio plug event reports, else
 * the default (stereo PCM).
 */
public final class AudioCapabilitiesManager {
    private static AudioCapabilitiesManager instance;
    private final Context context;

    private AudioCapabilitiesManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create one instance; keeping the application
     * context holds no activity in the static field.
     */
    public static synchronized AudioCapabilitiesManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioCapabilitiesManager(context.getApplicationContext());
        }
        return instance;
    }

    public AudioCapabilities getAudioCapabilities() {
        // Registering a null receiver only returns the last sticky broadcast, so there is nothing
        // to unregister.
        Intent intent = context.registerReceiver(null, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES;
        }
        int[] encodings = intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS);
        // Missing encodings fall back to {2}, and a missing channel count falls back to 8.
        return new AudioCapabilities(encodings != null ? encodings : new int[] {2},
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 8));
    }
}
