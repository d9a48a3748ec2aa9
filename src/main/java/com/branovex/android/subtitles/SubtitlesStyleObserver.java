package com.branovex.android.subtitles;

import com.branovex.subtitles.presentation.SubtitlesStyle;

/**
 * Applies the subtitles style that is set on the player controller.
 */
public interface SubtitlesStyleObserver {
    void onStyleChange(SubtitlesStyle style);
}
