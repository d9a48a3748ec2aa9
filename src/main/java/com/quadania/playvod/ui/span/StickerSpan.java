/*
 * Draws a Drawable inline in text as a replacement span. It uses its own vertical placement,
 * derived from the line's top, bottom and baseline and the paint's font descent, instead of the
 * stock baseline alignment.
 */
package com.quadania.playvod.ui.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class StickerSpan extends DynamicDrawableSpan
{
    private Drawable mDrawable;

    public StickerSpan(Drawable bitmap) {
        // The alignment passed here is kept by the parent class, but draw below places the
        // drawable itself.
        super(DynamicDrawableSpan.ALIGN_BASELINE);
        setBitmap(bitmap);
    }

    private void setBitmap(Drawable drawable)
    {
        mDrawable = drawable;
    }

    @Override
    public Drawable getDrawable()
    {
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint)
    {
        Drawable b = mDrawable;
        // The save/restore pair keeps the translation from affecting later drawing on this canvas.
        // The drawable draws at its own bounds, which this span never sets, so the caller must set
        // them first.
        canvas.save();

        // Offset from the line top by the space below the baseline, minus half of the font descent
        int transY = top + bottom - y - (paint.getFontMetricsInt().descent/2);

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
