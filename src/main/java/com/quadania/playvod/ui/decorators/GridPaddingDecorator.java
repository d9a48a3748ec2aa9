/*
 * Gives RecyclerView items spacing derived from one medium_margin value: the first item gets only
 * a left offset, and every later item gets a left offset plus half the margin either on top or on
 * bottom, depending on whether its layout position is even or odd.
 */
package com.quadania.playvod.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;

public class GridPaddingDecorator extends RecyclerView.ItemDecoration {
    private final int padding;

    public GridPaddingDecorator(Context context) {
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.medium_margin);
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        // RecyclerView zeroes outRect before asking each decoration, so sides not set here stay 0;
        // a view with no layout position reports -1, which lands in the odd branch.
        int position = parent.getChildLayoutPosition(view);

        if (position == 0) { //first view - padding from left side
            outRect.left = padding;
        }
        else {
            if (position % 2 == 0) { //even positions get half padding on top
                outRect.left = padding;
                // With a margin of 16 px, position 2 gets left 16 and top 8, and position 3 gets
                // left 16 and bottom 8.
                outRect.top = padding / 2;
            }
            else {
                outRect.left = padding;
                outRect.bottom = padding / 2;
            }
        }


    }
}
