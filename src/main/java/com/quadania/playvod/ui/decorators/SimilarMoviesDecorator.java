/*
 * Spaces RecyclerView items with medium_margin: every item gets a right offset and only the first
 * also a left one, so with a margin of 16 each gap and both ends measure 16 pixels.
 */
package com.quadania.playvod.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;

public class SimilarMoviesDecorator extends RecyclerView.ItemDecoration {
    private final int padding;

    public SimilarMoviesDecorator(Context context) {
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.medium_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildLayoutPosition(view);

        if (position == 0) //first view - padding from left side
            outRect.left = padding;

        outRect.right = padding;


    }
}
