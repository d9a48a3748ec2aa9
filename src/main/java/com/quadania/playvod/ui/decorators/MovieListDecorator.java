/*
 * Computes movie list spacing from movie_list_item_padding, with the layout chosen by the tablet
 * and subscribed flags. When not subscribed, position 0 gets no offsets at all. On tablets each
 * other item gets left and bottom padding; on phones items get top padding and side padding that
 * alternates with position parity, full on one side and half on the other.
 */
package com.quadania.playvod.ui.decorators;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;

public class MovieListDecorator extends RecyclerView.ItemDecoration {

    private final int padding;
    private final boolean tablet;
    private final boolean subscribed;

    public MovieListDecorator(Context context, boolean tablet, boolean subscribed) {
        this.padding = context.getResources().getDimensionPixelSize(R.dimen.movie_list_item_padding);

        this.tablet = tablet;
        this.subscribed = subscribed;
    }


    @Override
    public void getItemOffsets(
            Rect outRect,
            View view,
            RecyclerView parent,
            RecyclerView.State state) {

        int position = parent.getChildLayoutPosition(view);



        if (tablet) {
            if (!subscribed && position == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                // With padding 20, every tablet item except an unsubscribed position 0 gets (20,
                // 0, 0, 20).
                int bottom = padding;
                outRect.set(padding, 0, 0, bottom);
            }
        } else {
            if (!subscribed && position == 0) {
                outRect.set(0, 0, 0, 0);
            } else {
                int bottom = 0;
                if (subscribed) {
                    // Example with padding 20: position 0 gets (20, 20, 10, 0) and position 1 gets
                    // (10, 20, 20, 0), so two neighbours leave 10 + 10 between them.
                    if (position % 2 == 0) {
                        outRect.set(padding, padding, padding / 2, bottom);
                    } else {
                        outRect.set(padding / 2, padding, padding, bottom);
                    }
                } else {
                    // Parity is mirrored against the subscribed case, so unsubscribed position 1
                    // gets what subscribed position 0 gets.
                    if (position % 2 == 0) {
                        outRect.set(padding / 2, padding, padding, bottom);
                    } else {
                        outRect.set(padding, padding, padding / 2, bottom);
                    }
                }
            }
        }

    }
}
