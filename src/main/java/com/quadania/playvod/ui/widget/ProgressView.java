package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Spinning progress of the lists' loading rows and of the info page.
 */
public class ProgressView extends ProgressBar {
    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** (Re)starts the spinning. */
    public void setAnimation() {
        setIndeterminate(true);
    }
}
