/*
 * Applies subtitle style changes to one ExoPlayer SubtitleView. It sets the text size either in
 * pixels or as a percentage of the default fraction, then shifts the view vertically by the bottom
 * margin.
 */
package com.branovex.android.subtitles;

import android.util.TypedValue;

import com.branovex.subtitles.presentation.SubtitlesStyle;
import com.google.android.exoplayer2.ui.SubtitleView;

/**
 * Applies the subtitles style to an ExoPlayer {@link SubtitleView}.
 */
public class ExoSubtitlesStyleObserver implements SubtitlesStyleObserver {
    private final SubtitleView view;

    public ExoSubtitlesStyleObserver(SubtitleView view) {
        this.view = view;
    }

    @Override
    public void onStyleChange(SubtitlesStyle style) {
        if (style == null) {
            return;
        }
        if (style.fontSize > 0) {
            if (style.absoluteFontSize) {
                view.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, style.fontSize);
            } else {
                // fontSize is read as a percentage of the default, so 200 gives twice
                // DEFAULT_TEXT_SIZE_FRACTION.
                view.setFractionalTextSize(SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * style.fontSize / 100f);
            }
        }
        // Applied even when fontSize is 0 or less, in which case the previous text size is left
        // unchanged.
        view.setTranslationY(style.bottomMargin);
    }
}
