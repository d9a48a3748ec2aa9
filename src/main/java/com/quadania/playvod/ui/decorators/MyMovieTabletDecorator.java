/*
 * Spaces RecyclerView items from my_movie_list_padding, treating one position chosen at
 * construction apart: it gets no top and double bottom padding, while other items get equal top
 * and bottom padding; only position 0 gets a left offset and every item a right one.
 */
package com.quadania.playvod.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;

public class MyMovieTabletDecorator extends RecyclerView.ItemDecoration {
    private final int padding;
    private final int selectedPosition;

    public MyMovieTabletDecorator(Context context, int selectedPosition) {
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.my_movie_list_padding);
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        int position = parent.getChildLayoutPosition(view);
        // Both cases total twice the padding vertically; with padding 10 the selected item gets 0
        // top and 20 bottom, the others 10 and 10.
        if (position == selectedPosition)
            outRect.bottom = padding * 2;
        else {
            outRect.top = padding;
            outRect.bottom = padding;
        }

        // Sides not set stay 0 because RecyclerView clears outRect before each decoration.
        if (position == 0)
            outRect.left = padding;

        outRect.right = padding;

    }
}
