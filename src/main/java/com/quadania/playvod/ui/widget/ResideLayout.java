package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Home screen frame: the content (first child) with the side menu pane (last child) over it,
 * shown by openPane and hidden by closePane, on the side that setDirection gives.
 */
public class ResideLayout extends FrameLayout {
    public static final int LEFT_DIRECTION = 0;
    public static final int RIGHT_DIRECTION = 1;

    public ResideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View pane() {
        return getChildAt(getChildCount() - 1);
    }

    public void setDirection(int direction) {
        ((LayoutParams) pane().getLayoutParams()).gravity = direction == RIGHT_DIRECTION ? Gravity.END : Gravity.START;
        requestLayout();
    }

    public boolean isOpen() {
        return pane().getVisibility() == VISIBLE;
    }

    public void openPane() {
        pane().setVisibility(VISIBLE);
    }

    public void closePane() {
        pane().setVisibility(GONE);
    }
}
