/*
 * Draws one block of centered white subtitle text at the bottom of the view. update asks the
 * parser helper for the text at a position and redraws only when that text changed. onDraw sizes
 * the text from the style or from a fraction of the view height, then stacks the lines upward from
 * the bottom.
 */
package com.branovex.sdk.subtitles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.branovex.subtitles.presentation.SubtitlesStyle;

import java.util.Map;

/**
 * Draws the subtitles of the {@link SubtitlesTrackRenderer}; found in the player's layout by the id
 * {@code presto_branovex_subtitles_view}.
 */
public class SubtitlesView extends View {
    /**
     * Default text height as a fraction of the view height; a view 1080 pixels tall gives about
     * 57.6 pixels.
     */
    private static final float DEFAULT_TEXT_SIZE_FRACTION = 0.0533f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SubtitleParserHelper helper;
    private Map<String, Bitmap> imagePool;
    private SubtitlesStyle style;
    private String text;

    public SubtitlesView(Context context) {
        this(context, null);
    }

    public SubtitlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(4, 0, 0, Color.BLACK);
    }

    void setJNIHelper(SubtitleParserHelper helper) {
        this.helper = helper;
        if (helper == null) {
            // Without a helper the last text is cleared, so the next draw shows nothing.
            text = null;
        }
    }

    void setImagePool(Map<String, Bitmap> imagePool) {
        this.imagePool = imagePool;
    }

    /**
     * Shows the subtitles of the position.
     */
    void update(long positionUs) {
        String newText = helper != null ? helper.getText(positionUs) : null;
        // Null-safe comparison: the same text skips the redraw. postInvalidate lets this run off
        // the UI thread.
        if (newText == null ? text != null : !newText.equals(text)) {
            text = newText;
            postInvalidate();
        }
    }

    void onStyleChange(SubtitlesStyle style) {
        this.style = style;
        // The style's bottom margin moves the whole view; a null style resets it to 0.
        setTranslationY(style != null ? style.bottomMargin : 0);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null) {
            return;
        }
        float defaultSize = DEFAULT_TEXT_SIZE_FRACTION * getHeight();
        // Example: a relative size of 150 in a 1000-pixel view gives 53.3 * 150 / 100 = 79.95
        // pixels. An absolute size uses fontSize as pixels, and 0 or less uses the default.
        float size = style == null || style.fontSize <= 0 ? defaultSize
                : style.absoluteFontSize ? style.fontSize : defaultSize * style.fontSize / 100f;
        paint.setTextSize(size);
        String[] lines = text.split("\n");
        // The first baseline sits (lines - 1) line heights plus half a line above the bottom, so
        // the last line's baseline ends half a line above the bottom. For example, two lines at
        // size 50 in a 1000-pixel view draw at 925 and 975.
        float y = getHeight() - size * (lines.length - 1) - size / 2;
        for (String line : lines) {
            canvas.drawText(line, getWidth() / 2f, y, paint);
            y += size;
        }
    }
}
