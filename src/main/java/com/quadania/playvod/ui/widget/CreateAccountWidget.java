/*
 * A centered, bordered panel showing an HTML-styled title and a create button; a click on the
 * button posts an OpenMyAccount event on the injected bus. Every constructor runs init, which
 * injects the bus first, then inflates the layout and binds its views, so the bus is set before
 * any click or attach can use it. The widget stays registered on the bus only while attached to a
 * window, and a flag keeps register and unregister calls paired.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class CreateAccountWidget extends LinearLayout {
    TextView titleTextView;
    View createBtn;

    @Inject
    Bus bus;

    /**
     * True only between a register and the matching unregister, so repeated attach or detach
     * callbacks never register or unregister twice.
     */
    private boolean alreadyRegistred = false;

    public CreateAccountWidget(Context context) {
        super(context);
        init();
    }

    public CreateAccountWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CreateAccountWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_create_account, this);
        // The tablet boolean resource lays children side by side on tablets and stacks them on
        // other devices.
        if (this.getResources().getBoolean(R.bool.tablet)) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.border_tr_bg);
        // Binding has to follow inflate, because the views it looks up exist only after the layout
        // is added to this view.
        ButterKnife.bind(this);
        int margin = getResources().getDimensionPixelSize(R.dimen.medium_margin);
        setPadding(margin, margin, margin, margin);
        // The title resource is parsed as HTML, so its markup shows as styled text.
        titleTextView.setText(Html.fromHtml(getResources().getString(R.string.create_acc_title)));
    }

    void onCreateAccountClick() {
        bus.post(new OpenMyAccount());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!alreadyRegistred) {
            bus.register(this);
            alreadyRegistred = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (alreadyRegistred) {
            bus.unregister(this);
            alreadyRegistred = false;
        }
    }
}
