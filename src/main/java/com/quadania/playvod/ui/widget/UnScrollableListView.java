/*
 * A ListView that measures itself to the height of its rows and stores that height in its own
 * layout params, so it takes the height of its content instead of the height its parent offers.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class UnScrollableListView extends ListView {
    public UnScrollableListView(Context context) {
        super(context);
    }

    public UnScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnScrollableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an AT_MOST spec with this bound, so ListView
        // sizes itself to its rows up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(0xffffff, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Writing the measured height into the layout params keeps later layout passes at the
        // content height; the view must already have layout params when it is measured.
        params.height = getMeasuredHeight();
    }
}
