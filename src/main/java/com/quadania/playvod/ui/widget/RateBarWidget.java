package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

/**
 * Shows a press or users rating (setRating) as stars; the user cannot change it.
 */
public class RateBarWidget extends RatingBar {
    public RateBarWidget(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.ratingBarStyleSmall);
        setIsIndicator(true);
    }
}
