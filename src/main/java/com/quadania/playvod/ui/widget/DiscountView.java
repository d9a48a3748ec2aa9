/*
 * An ImageView that can paint a colored triangle over the top-left corner of its image to mark a
 * discount. When inflated from XML, the flag starts from the DiscountView styleable, and
 * showDiscount and hideDiscount change it later. onDraw reads the flag on every draw and reuses
 * one Path and one Paint.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quadania.playvod.R;

public class DiscountView extends ImageView {

    private boolean showDiscount;

    private Paint paint;
    private Path path;

public DiscountView(Context context) {
    super(context);
    init();
}

public DiscountView(Context context, AttributeSet attrs) {
    super(context, attrs);
    obtainAttrs(context, attrs);
    init();
}

public DiscountView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    obtainAttrs(context, attrs);
    init();
}

/**
 * Only sets the flag and requests no redraw itself; the triangle shows on the next draw of this
 * view.
 */
public void showDiscount() {
    showDiscount = true;
}

public void hideDiscount() {
    showDiscount = false;
}

private void init() {
    path = new Path();
    paint = new Paint();
    paint.setColor(getResources().getColor(R.color.discount_color));
}

private void obtainAttrs(Context context, AttributeSet attrs) {
    TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DiscountView);
    // Index 0 is the first attribute of the DiscountView styleable, and it defaults to false when
    // the attribute is unset.
    showDiscount = typedArray.getBoolean(0, false);

    // The TypedArray is recycled right after the single read, so nothing may read it later.
    typedArray.recycle();
}

@Override
protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (showDiscount) {
        // Triangle in the top-left corner marking the discount
        int size = (int) ((getWidth() / 2f));

        // The path is reused across draws, so it has to be reset to drop the previous triangle.
        path.reset();
        path.moveTo(size, 0f);
        path.lineTo(0f, 0f);
        path.lineTo(0f, size / 2);
        path.lineTo(size, 0f);
        path.close();

        canvas.drawPath(path, paint);
    }
}
}
