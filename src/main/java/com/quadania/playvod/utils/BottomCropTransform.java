/*
 * A Picasso transformation that scales a bitmap to the target width, keeping its aspect ratio, and
 * then cuts it to the target width and height with ThumbnailUtils.
 */
package com.quadania.playvod.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.squareup.picasso.Transformation;

public class BottomCropTransform implements Transformation {

    private final int width;
    private final int height;

    public BottomCropTransform(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Example: a 400x300 source with target 200x100 gives scale 0.5 and newHeight 150;
        // extractThumbnail then cuts that 200x150 image down to 200x100.
        float scale = (float) width / source.getWidth();
        int newHeight = Math.round(source.getHeight() * scale);

        Bitmap result = Bitmap.createScaledBitmap(source, width, newHeight, true);
        result = Bitmap.createBitmap(ThumbnailUtils.extractThumbnail(result, width, height));

        // Picasso expects the source to be recycled whenever a different bitmap is returned.
        if (!result.equals(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // Picasso keys its cache on this string, so each target size gets its own cache entry.
        return "buttonCrop(" + width + "x" + height + ")";
    }
}
