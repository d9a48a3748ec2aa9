package com.quadania.playvod.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical list of the phone "my movies" screen, laid out inside its NestedScrollView.
 */
public class NestedLayoutManager extends LinearLayoutManager {
    public NestedLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
