/*
 * Holds shared default configuration objects and turns player int codes into readable text for
 * logs and messages. The defaults are single static instances built once with no builder settings.
 * The three string helpers each switch over library constants and fall back to a text that
 * includes the raw number.
 */
package com.branovex.android;

import android.graphics.Point;
import android.media.AudioAttributes;

import com.branovex.android.network.NetworkConfiguration;
import com.branovex.android.player.BufferConfiguration;
import com.branovex.android.player.LiveConfiguration;
import com.branovex.android.player.VideoFilterConfiguration;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.RendererCapabilities;

/**
 * Constants and defaults of the SDK.
 */
public final class SdkConsts {
    /**
     * No video size filter: the size follows the device's capabilities.
     */
    public static final Point VIDEO_SIZE_FILTER_AUTO = new Point(-1, -1);

    /**
     * No video filter configuration: the filtering follows the device's capabilities.
     */
    public static final VideoFilterConfiguration VIDEO_FILTER_AUTO = new VideoFilterConfiguration.Builder().get();

    /**
     * One shared instance, handed to every caller that takes the default.
     */
    public static final NetworkConfiguration DEFAULT_PLAYER_NETWORK_CONFIGURATION = new NetworkConfiguration();

    /**
     * Built from an untouched builder, so it holds the builder's default values.
     */
    public static final LiveConfiguration DEFAULT_LIVE_CONFIGURATION = new LiveConfiguration.Builder().get();

    /**
     * Built from an untouched builder, the same way as the live default.
     */
    public static final BufferConfiguration DEFAULT_BUFFER_CONFIGURATION = new BufferConfiguration.Builder().get();

    /**
     * Audio attributes that turn the handling of audio focus off.
     */
    public static final AudioAttributes AUDIO_ATTRIBUTES_FOCUS_DISABLED = new AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_UNKNOWN)
            .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
            .build();

    /**
     * Private, so the class only serves its static members and cannot be instantiated.
     */
    private SdkConsts() {
    }

    /**
     * @param reason the format support (RendererCapabilities.FORMAT_*) that made content unsupported
     */
    public static String filterReasonToString(int reason) {
        // Matches the RendererCapabilities format-support constants. Any other value falls to the
        // default branch, for example 7 gives "Unknown (7)".
        switch (reason) {
            case RendererCapabilities.FORMAT_UNSUPPORTED_TYPE:
                return "Unsupported type";
            case RendererCapabilities.FORMAT_UNSUPPORTED_SUBTYPE:
                return "Unsupported subtype";
            case RendererCapabilities.FORMAT_UNSUPPORTED_DRM:
                return "Unsupported DRM";
            case RendererCapabilities.FORMAT_EXCEEDS_CAPABILITIES:
                return "Exceeds capabilities";
            default:
                return "Unknown (" + reason + ")";
        }
    }

    /**
     * @param trackType a track type (C.TRACK_TYPE_*)
     */
    public static String mediaTypeToString(int trackType) {
        // Covers four of the C.TRACK_TYPE_* values. Any other track type falls to the default
        // branch, for example 9 gives "unknown (9)".
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return "video";
            case C.TRACK_TYPE_AUDIO:
                return "audio";
            case C.TRACK_TYPE_TEXT:
                return "text";
            case C.TRACK_TYPE_METADATA:
                return "metadata";
            default:
                return "unknown (" + trackType + ")";
        }
    }

    /**
     * @param reason a selection reason (C.SELECTION_REASON_*)
     */
    public static String selectionReasonToString(int reason) {
        // Other selection reasons fall through to the default branch with their number, for
        // example 5 gives "unknown (5)".
        switch (reason) {
            case C.SELECTION_REASON_INITIAL:
                return "initial";
            case C.SELECTION_REASON_MANUAL:
                return "manual";
            case C.SELECTION_REASON_ADAPTIVE:
                return "adaptive";
            case C.SELECTION_REASON_TRICK_PLAY:
                return "trick play";
            default:
                return "unknown (" + reason + ")";
        }
    }
}
