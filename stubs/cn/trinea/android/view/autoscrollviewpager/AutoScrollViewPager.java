// Stand-in for the library android-auto-scroll-view-pager (cn.trinea.android.view.autoscrollviewpager): only the
// members the app calls, written from those calls; not the real library.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager that turns its pages by itself every interval, left or right, wrapping round when cycling. */
public class AutoScrollViewPager extends ViewPager {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private long interval = 1500;
    private boolean cycle;
    private int direction = RIGHT;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = getAdapter() == null ? 0 : getAdapter().getCount();
            if (count > 1) {
                int next = getCurrentItem() + (direction == LEFT ? -1 : 1);
                if (next < 0 || next >= count) {
                    next = cycle ? (next + count) % count : getCurrentItem();
                }
                setCurrentItem(next, true);
            }
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        removeCallbacks(turn);
        postDelayed(turn, interval);
    }

    public void stopAutoScroll() {
        removeCallbacks(turn);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
