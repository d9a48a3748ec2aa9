/*
 * Helpers for screenshots, fitting text to a width, darkening images with a LightingColorFilter,
 * putting icons inside text, and blurring. lightingFilter and the Picasso transformation share
 * LIGHTING_MUL, so changing it changes both.
 */
package com.quadania.playvod.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Transformation;

/**
 * Small drawing helpers of the screens.
 */
public class UIUtils {
    private static final int LIGHTING_MUL = 0xFF888888;

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view is 0 by 0 before layout, and createBitmap rejects a zero size, so the
        // bitmap is at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The largest size from maxSize down to minSize at which the text fits in width. */
    public static float calculateTextSize(TextView textView, int width, float maxSize, float minSize, CharSequence text) {
        // The paint is copied so that trying sizes does not change the TextView's own paint.
        Paint paint = new Paint(textView.getPaint());
        float size = maxSize;
        paint.setTextSize(size);
        // Steps down by 1 from maxSize. If the text still overflows at minSize, that size is
        // returned anyway, and a maxSize not above minSize is returned unchanged. Example: with
        // max 20 and min 12, text that first fits at 17 gives 17.
        while (size > minSize && paint.measureText(text, 0, text.length()) > width) {
            size--;
            paint.setTextSize(size);
        }
        return size;
    }

    /** Darkens the drawable (used under white titles). */
    public static Drawable lightingFilter(Drawable drawable) {
        drawable.setColorFilter(new LightingColorFilter(LIGHTING_MUL, 0));
        return drawable;
    }

    /** Shows the image resId in place of the marker. */
    public static void setSpanImage(TextView textView, Spannable text, String marker, int resId) {
        // Only the first occurrence of the marker gets the image; without a marker, the text is
        // set as it is.
        int start = text.toString().indexOf(marker);
        if (start >= 0) {
            text.setSpan(new ImageSpan(textView.getContext(), resId), start, start + marker.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    public static Transformation getLightingTransformation(final String key) {
        return new Transformation() {
            @Override
            public Bitmap transform(Bitmap source) {
                Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                Paint paint = new Paint();
                paint.setColorFilter(new LightingColorFilter(LIGHTING_MUL, 0));
                new Canvas(result).drawBitmap(source, 0, 0, paint);
                // Picasso requires the source to be recycled when the transformation returns a new
                // bitmap.
                source.recycle();
                return result;
            }

            @Override
            public String key() {
                return "lighting_" + key;
            }
        };
    }

    /** Box blur of the given radius, in place when the bitmap may be reused. */
    public static Bitmap doBlur(Bitmap sentBitmap, int radius, boolean canReuseInBitmap) {
        // Without reuse, a mutable copy is blurred and the caller's bitmap stays as it was. A
        // radius below 1 returns that bitmap unblurred.
        Bitmap bitmap = canReuseInBitmap ? sentBitmap : sentBitmap.copy(sentBitmap.getConfig(), true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it, so
                // with radius 1 a corner averages 4 pixels and an inner pixel averages 9.
                for (int dy = Math.max(0, y - radius); dy <= Math.min(h - 1, y + radius); dy++) {
                    for (int dx = Math.max(0, x - radius); dx <= Math.min(w - 1, x + radius); dx++) {
                        int c = pix[dy * w + dx];
                        a += c >>> 24; r += (c >> 16) & 0xFF; g += (c >> 8) & 0xFF; b += c & 0xFF;
                        n++;
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        bitmap.setPixels(out, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
