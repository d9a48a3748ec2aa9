/*
 * Activity base whose toolbar background fades in as content scrolls. A scroll view given the
 * ScrollCallback from getSimpleScrollCallbacks forwards each scroll offset to onParallaxEvent.
 * onParallaxEvent derives an alpha from the offset and applies it to the base toolbar colour
 * loaded in onCreate. setToolbar must be called before the first scroll event, because
 * onParallaxEvent uses the toolbar without a null check.
 */
package com.quadania.playvod.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.quadania.playvod.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

public abstract class BaseToolbarActivity extends BaseActivity {

    private static final int parallaxHeight = 200;
    private static final float maxOpacity = 0.9f;

    ScrollCallback simpleScrollCallbacks = new ScrollCallback();

    public ScrollCallback getSimpleScrollCallbacks() {
        return simpleScrollCallbacks;
    }

    private Toolbar toolbar;
    private int color;
    private int baseColor;

    public void onParallaxEvent(int scrollY) {
        // alpha falls from 1 at scrollY 0 to 0 at 200 and beyond; the value passed on is 0.9 minus
        // alpha, for example 0.4 at scrollY 100, 0.9 at 200, and -0.1 at 0.
        float alpha = (Math.max(0, parallaxHeight - scrollY)) / ((float) parallaxHeight);
        int newColor = ScrollUtils.getColorWithAlpha(maxOpacity - alpha, baseColor);
        // Skips a repaint when the computed colour is unchanged.
        if (color != newColor) {
            color = newColor;
            toolbar.setBackgroundColor(color);
        }
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public void setToolbarVisibility(int visibility) {
        if (toolbar != null)
            toolbar.setVisibility(visibility);
    }

    public int getToolbarVisibility() {
        if (toolbar != null)
            return toolbar.getVisibility();
        // Reports GONE when no toolbar has been set.
        return View.GONE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseColor = getResources().getColor(R.color.toolbar_bg);
    }

    public class ScrollCallback implements ObservableScrollViewCallbacks {

        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            onParallaxEvent(scrollY);
        }

        @Override
        public void onDownMotionEvent() {

        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {

        }

        /**
         * Applies the tint for a given offset without waiting for a real scroll event.
         */
        public void initScroll(int scrollY) {
            onScrollChanged(scrollY, false, false);
        }

    }
}
