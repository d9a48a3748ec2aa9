/*
 * A SeekBar that draws a marker drawable at each of a list of fractional positions along the
 * track, on top of the normal bar. setMarks replaces the list and onDraw reads it, both holding
 * the list's lock, so a draw never sees a half-updated list.
 */
package com.branovex.sdk.playerui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MarkedSeekBar extends SeekBar {

    /**
     * Positions as fractions of the track width; for example, 0.25 on a 400 px track is drawn 100
     * px right of the left padding.
     */
    private final List<Float> marks = new ArrayList<>();

    private Drawable markDrawable;

    public MarkedSeekBar(Context context) {
        super(context);
        markDrawable =
                getResources().getDrawable(R.drawable.cl_seek_bar_marker);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        markDrawable = getResources().getDrawable(R.drawable.cl_seek_bar_marker);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        markDrawable = getResources().getDrawable(R.drawable.cl_seek_bar_marker);
    }

    @TargetApi(21)
    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        markDrawable = getResources().getDrawable(R.drawable.cl_seek_bar_marker);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawMarks(canvas);
    }

    private void drawMarks(Canvas canvas) {
        synchronized (marks) {
            Drawable markDrawable = this.markDrawable;
            if (marks.isEmpty() || markDrawable == null) {
                return;
            }
            int intrinsicWidth = markDrawable.getIntrinsicWidth();
            int intrinsicHeight = markDrawable.getIntrinsicHeight();

            // Bounds are centred on the origin; a drawable with no intrinsic size (-1) gets a 2 px
            // box.
            int halfWidth = intrinsicWidth >= 0 ? intrinsicWidth / 2 : 1;
            int halfHeight = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;

            markDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

            float barWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int saveCount = canvas.save();
            // Moves the origin to the track's left edge and vertical centre, so each marker is
            // centred on the bar.
            canvas.translate(getPaddingLeft(), getHeight() / 2);

            for (int i = 0; i < marks.size(); i++) {
                Float position = marks.get(i);
                // Each marker's shift is saved and undone, so the next marker starts again from
                // the track origin.
                canvas.save();
                canvas.translate(position * barWidth, 0);
                markDrawable.draw(canvas);
                canvas.restore();
            }
            canvas.restoreToCount(saveCount);
        }
    }

    public void setMarkDrawable(Drawable markDrawable) {
        this.markDrawable = markDrawable;
    }

    public void setMarks(Collection<Float> marks) {
        synchronized (this.marks) {
            this.marks.clear();
            // The values are copied in; null or empty input just clears every mark.
            if (marks != null && !marks.isEmpty()) {
                this.marks.addAll(marks);
            }
        }
    }
}
