/*
 * Base for the app's activities that injects shared services, fixes the screen orientation, and
 * ties event-bus registration, A4S activity tracking and Rx subscription cleanup to the lifecycle.
 * onCreate injects and picks the orientation before the framework's onCreate runs. onResume and
 * onPause pair bus registration with A4S start and stop, so bus subscribers in a subclass receive
 * events only while it is resumed. Subclasses hand Rx subscriptions to unsubscribeOnStop, and
 * onStop cancels and forgets all of them.
 */
package com.quadania.playvod.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ad4screen.sdk.A4S;
import com.quadania.playvod.R;
import com.quadania.playvod.events.StartLoadingDialogEvent;
import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.ui.dialogs.ProgressDialogFragment;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;

public abstract class BaseActivity extends AppCompatActivity {
    @Inject
    Bus bus;
    @Inject
    protected PreferencesManager preferencesManager;
    @Inject
    protected PermissionManager permissionManager;

    /**
     * Subscriptions to cancel at the next onStop; the list is emptied there, so this class cancels
     * each one at most once.
     */
    private final List<Subscription> compositeSubscriptionForOnStop = new LinkedList<>();

    /**
     * Read in onCreate before super.onCreate, so a subclass must set it before calling
     * super.onCreate for it to count; true forces landscape even on phones.
     */
    protected boolean isLandscapeVideo;

    /**
     * Registered only between onResume and onPause; while it is registered, each
     * StartLoadingDialogEvent posted on the bus shows a new progress dialog.
     */
    private Object progressSubscriber = new Object() {
        @Subscribe
        public void onStartLoadingDialogEvent(StartLoadingDialogEvent event) {
            ProgressDialogFragment.newInstance().show(getSupportFragmentManager(), null);
        }
    };

    /**
     * Adds are synchronized; onStop drains the list.
     */
    protected synchronized void unsubscribeOnStop(Subscription scription) {
        compositeSubscriptionForOnStop.add(scription);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first so the injected fields are set before any later lifecycle code uses
        // them.
        di().inject(this);

        // The tablet flag wins: tablets are always landscape, and phones are portrait unless
        // isLandscapeVideo is true.
        if (getResources().getBoolean(R.bool.tablet) || isLandscapeVideo) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels only subscriptions that are still active, then clears the list so the next start
        // begins empty.
        for (Subscription subscription : compositeSubscriptionForOnStop) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        compositeSubscriptionForOnStop.clear();
        super.onStop();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with ViewPump lets its interceptors act on the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        getA4S().startActivity(this);
        // Both the fixed progress subscriber and the activity itself are registered, so @Subscribe
        // methods declared in subclasses fire; onPause undoes both registrations.
        bus.register(progressSubscriber);
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getA4S().stopActivity(this);
        bus.unregister(progressSubscriber);
        bus.unregister(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Hands the new intent to A4S as well.
        getA4S().setIntent(intent);
    }

    public boolean isTablet() {
        return getResources().getBoolean(R.bool.tablet);
    }

    public void hideKeyboard() {
        // Does nothing when no view in the window has focus.
        View view = getWindow().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void showKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Unlike the version with no arguments, the caller chooses the view whose window token is
     * used, so view must not be null.
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public A4S getA4S() {
        return A4S.get(this);
    }

    /**
     * Injection graph taken from the app-wide Injector; a subclass can override this protected
     * method to supply another one.
     */
    protected Injector.Injections di() {
        return Injector.injector().injections();
    }

}
