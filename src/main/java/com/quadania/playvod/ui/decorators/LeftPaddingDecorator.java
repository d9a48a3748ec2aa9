/*
 * Separates RecyclerView items by a left offset of medium_margin pixels on every item, with a
 * constructor flag deciding whether the first item gets it as well.
 */
package com.quadania.playvod.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;

public class LeftPaddingDecorator extends RecyclerView.ItemDecoration {
    private final int mInsets;
    /**
     * When false, position 0 sits flush against the list's left edge.
     */
    private final boolean firstItemPadding;

    public LeftPaddingDecorator(Context context, boolean firstItemPadding) {
        this.mInsets = context.getResources().getDimensionPixelSize(R.dimen.medium_margin);
        this.firstItemPadding = firstItemPadding;
    }

    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state
    ) {
        //add padding from left; the first item gets it only if firstItemPadding is set
        int position = parent.getChildLayoutPosition(view);
        // outRect.set writes all four sides, so top, right and bottom are always 0 whichever
        // branch runs.
        if (position == 0) {
            if (firstItemPadding)
                outRect.set(mInsets, 0, 0, 0);
            else
                outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(mInsets, 0, 0, 0);
        }

    }
}
