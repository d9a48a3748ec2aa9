/*
 * Picasso transformation that rescales a loaded bitmap to fit one dimension of a target view while
 * keeping its aspect ratio. In landscape mode the view's height is fixed and the width is derived;
 * otherwise the view's width is fixed and the height is derived. If the view has no size yet, or
 * scaling throws, the source bitmap is returned unchanged.
 */
package com.quadania.playvod.ui.transformation;

import android.graphics.Bitmap;
import android.view.View;

import com.squareup.picasso.Transformation;

public class RatioTransformation implements Transformation {

    private final View view;
    private final boolean landscape;

    public RatioTransformation(View view, boolean landscape) {
        this.view = view;
        this.landscape = landscape;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        return landscape ? transformWidth(bitmap) : transformHeight(bitmap);
    }

    /**
     * Picasso uses this key to cache results, so it includes the view dimension that drives the
     * scaling. Results computed for different view sizes then never share a cache entry.
     */
    @Override
    public String key() {
        return landscape ? String.format("Ratio width transformation, height = %d", view.getHeight()) :
                String.format("Ratio height transformation, width = %d", view.getWidth());
    }

    private Bitmap transformWidth(Bitmap source) {
        int height = view.getHeight();
        // Integer arithmetic truncates. For example, a 400x300 source in a 150px-high view gives
        // 400*150/300 = 200, so the result is 200x150.
        int width = source.getWidth() * height / source.getHeight();
        return transform(source, width, height);
    }

    private Bitmap transformHeight(Bitmap source) {
        int width = view.getWidth();
        int height = source.getHeight() * width / source.getWidth();
        return transform(source, width, height);
    }

    private Bitmap transform(Bitmap source, int width, int height) {
        // A view that is not laid out yet reports 0 here, so the source is returned unscaled.
        if (width > 0 && height > 0) {
            try {
                Bitmap result = Bitmap.createScaledBitmap(source, width, height, false);
                // Picasso's contract requires recycling the input when a different bitmap is
                // returned. The input must not be recycled when the same one comes back.
                if (result != source) {
                    // Same bitmap is returned if sizes are the same
                    source.recycle();
                }
                return result;
            } catch (Exception ignored) {
                // if something goes wrong, we just return the source bitmap
            }
        }
        return source;
    }

}
