// Stand-in for androidx.mediarouter:mediarouter: only the members the player manager calls; not the real library.
// A plain view: there are no media routes to pick from.
package androidx.mediarouter.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {
    public MediaRouteButton(Context context) { super(context); }

    public MediaRouteButton(Context context, AttributeSet attrs) { super(context, attrs); }

    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); }
}
