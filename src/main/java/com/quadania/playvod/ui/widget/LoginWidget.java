/*
 * A login panel with a login button and a registration button that shows only when a setting
 * allows it. A login click posts a no-network message when offline; when online it posts an
 * analytics event and then OpenMyAccount. A registration click posts an accepted
 * UniversalDialogEvent tagged tag_registration and then its own analytics event. init injects
 * fields before it inflates and binds the views, because it reads preferencesManager to decide
 * whether to show the registration button. The widget stays registered on the bus only while
 * attached, with a flag pairing register and unregister.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.utils.Injector;
import com.quadania.playvod.utils.NetworkUtils;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class LoginWidget extends RelativeLayout {
    @Inject
    PreferencesManager preferencesManager;
    @Inject
    AccountManager accountManager;
    protected Button buttonRegistration;
    @Inject
    Bus bus;
    @Inject
    Picasso picasso;

    private boolean visible;

    /**
     * True only between a register and the matching unregister, so repeated attach or detach
     * callbacks never register or unregister twice.
     */
    private boolean alreadyRegistered = false;

    public LoginWidget(Context context) {
        super(context);
        init();
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    private void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_login, this);
        ButterKnife.bind(this);
        // Decided once at construction, so a later change to the setting shows only in a newly
        // built widget.
        buttonRegistration.setVisibility(preferencesManager.isRegistrationEnabled() ? VISIBLE : GONE);
    }

    void login() {

        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // When offline, only the message is posted: no analytics event and no account screen.
            bus.post(new ShowNoNetworkMessage());
        } else {
            // The two events are posted in this order, so subscribers receive the analytics event
            // before OpenMyAccount.
            bus.post(new FirebaseEvent(FirebaseEvent.EventName.login));
            bus.post(new OpenMyAccount());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!alreadyRegistered) {
            bus.register(this);
            alreadyRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (alreadyRegistered) {
            bus.unregister(this);
            alreadyRegistered = false;
        }
    }

    void onRegistrationClick() {
        // Subscribers to UniversalDialogEvent receive an ACCEPT status for the tag_registration
        // tag, as if a dialog with that tag had been accepted.
        bus.post(new UniversalDialogEvent("tag_registration", UniversalDialogEvent.Status.ACCEPT, null));
        bus.post(new FirebaseEvent(FirebaseEvent.EventName.subscription_link));
    }
}
