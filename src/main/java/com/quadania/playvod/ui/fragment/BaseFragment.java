/*
 * Gives the app's fragments a fixed lifecycle order. Injection runs once, before super.onAttach.
 * The scroll reset, bus registration and screen reporting follow super.onResume and end with
 * unregistration in onPause. Queued subscriptions are drained in onStop. View bindings and hidden
 * WebViews are released after super.onDestroy. Subclasses supply the screen name and may replace
 * inject with a call that uses their own type.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.analytics.firebase.FirebaseScreenEvent;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.manager.analytics.ScreenNameHolder;
import com.quadania.playvod.ui.activity.BaseToolbarActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Base fragment that injects its dependencies, listens on the bus while resumed
 * and unsubscribes the queued subscriptions on stop.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Guards against injecting again when the fragment is detached and later attached once more.
     */
    private boolean injected;

    private final List<Subscription> compositeSubscriptionForOnStop = new LinkedList<>();

    /**
     * Hidden WebViews created by loadUrlWithWebView. They are destroyed in onDestroy.
     */
    private final List<WebView> hiddenWebViews = new LinkedList<>();

    @Inject
    public Bus bus;

    @Inject
    protected SmartConfigManager smartConfigManager;

    @Inject
    protected PreferencesManager preferencesManager;

    public BaseToolbarActivity.ScrollCallback simpleScrollCallbacks;

    /**
     * Synchronized together with the drain in onStop, so a subscription added from another thread
     * is neither lost nor missed during that loop.
     */
    protected synchronized void unsubscribeOnStop(final Subscription subscription) {
        compositeSubscriptionForOnStop.add(subscription);
    }

    @Override
    public void onAttach(Activity activity) {

        if (!injected) {
            inject();
            injected = true;
        }

        super.onAttach(activity);

        if (activity instanceof BaseToolbarActivity) {
            // Stays null for hosts that are not toolbar activities, and onResume then skips the
            // scroll reset.
            simpleScrollCallbacks = ((BaseToolbarActivity) activity).getSimpleScrollCallbacks();
        }
    }

    protected abstract ScreenName getScreenName();

    /**
     * Injects the dependencies via dagger
     */
    protected void inject() {
        di().inject(this);
    }

    protected Injector.Injections di() {
        return Injector.injector().injections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStop() {
        synchronized (this) {
            for (Subscription subscription : compositeSubscriptionForOnStop) {
                // Subscriptions that already finished are skipped. The list is then emptied, so
                // each stop handles only what was queued since the previous one.
                if(!subscription.isUnsubscribed()){
                    subscription.unsubscribe();
                }
            }

            compositeSubscriptionForOnStop.clear();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the view fields the binder set for this fragment.
        ButterKnife.unbind(this);
        for (WebView webView : hiddenWebViews) {
            webView.stopLoading();
            webView.destroy();
        }
        hiddenWebViews.clear();
    }

    @Override
    public void onResume() {
        if (simpleScrollCallbacks != null) {
            simpleScrollCallbacks.initScroll(0);
        }

        super.onResume();
        bus.register(this);
        // The holder is updated before the analytics event is posted, and the event carries the
        // enum constant's name.
        ScreenNameHolder.setScreenName(getScreenName());
        bus.post(new FirebaseScreenEvent(getLifecycleActivity(), getScreenName().name()));
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.tablet);
    }

    protected void enableToolbarPadding(View rootView) {
        if (FlavorUtils.isStandart()) {
            // Casts the host to HomeActivity, so in this flavor only fragments hosted there may
            // call it; the top padding equals that activity's toolbar size.
            rootView.setPadding(0, ((HomeActivity)getLifecycleActivity()).getToolbarSize(),0,0);
        }
    }

    /**
     * Loads the URL off screen and reports through the action for each finished page: true when
     * the final URL lacks the fixed redirect marker, false when it contains it.
     */
    public void loadUrlWithWebView(String url, Action1<Boolean> action) {
        WebView webView = new WebView(getLifecycleActivity());
        hiddenWebViews.add(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String urlActual) {
                Log.d("redirectUrl", urlActual);
                action.call(!urlActual.contains("media-redirect.example"));
                super.onPageFinished(view, urlActual);
            }
        });
        webView.loadUrl(url);
    }

    /** The host activity (null while detached). */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
