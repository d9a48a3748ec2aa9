package com.branovex.android.player;

import com.branovex.android.player.models.VideoTrackQuality;
import com.google.android.exoplayer2.Format;

/**
 * Receives the formats being played; trigger says what caused the change.
 */
public interface FormatChangeListener {
    void onVideoFormatChange(Format format, int trigger, long mediaTimeMs, VideoTrackQuality quality);

    void onAudioFormatChange(Format format, int trigger, long mediaTimeMs);

    void onSubtitleFormatChange(Format format, int trigger, long mediaTimeMs);
}
