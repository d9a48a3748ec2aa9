/*
 * Runs the info screen, which shows the app version, a web page whose URL comes from preferences,
 * and buttons for rating, support email, contact and subscription restore. Most dependencies are
 * injected. subscriptionManager is instead taken from the hosting HomeActivity in onAttach.
 * packageInfo is read in onCreate and used later by onCreateView and onAssistanceClick. The
 * buttons act by posting events on the bus rather than doing the work here. MyWebClient shows the
 * progress view while the first page loads, then detaches itself so later navigations leave it
 * alone. When a subscription-state event arrives, a subscribed anonymous user triggers an
 * OpenMyAccount event.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.LastSubscriptionInfo;
import com.quadania.playvod.events.MessageErrorEvent;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.RateAppEvent;
import com.quadania.playvod.events.SendEmailEvent;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.SubscriptionStateChangedRefinedEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.widget.ProgressView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InfoFragment extends BaseFragment {
    private static final Logger log = LoggerFactory.getLogger(InfoFragment.class);

    /**
     * These four view fields are filled by the ViewBinder in onCreateView and set back to null by
     * its unbind.
     */
    ObservableScrollView scrollView;
    TextView versionView;
    WebView webView;
    ProgressView progressView;

    @Inject AccountManager accountManager;
    @Inject PreferencesManager preferencesManager;

    /**
     * This field is not injected. It is copied from HomeActivity in onAttach, so the cast there
     * fails with any other host activity.
     */
    SubscriptionManager subscriptionManager;

    /**
     * This stays null if the package lookup in onCreate fails.
     */
    private PackageInfo packageInfo;

    public static InfoFragment newInstance() {
        InfoFragment fragment = new InfoFragment();
        return fragment;
    }

    // Detaches the web client so later page loads no longer drive the progress view.
    private void showMe() {
        if (webView != null) {
            webView.setWebViewClient(null);
        }
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.info;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The hosting activity's subscriptionManager is read here, so it must already be set when
        // the fragment attaches.
        subscriptionManager = ((HomeActivity) activity).subscriptionManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call, onCreateOptionsMenu below would never run for this fragment.
        setHasOptionsMenu(true);

        try {
            Context context = getLifecycleActivity();
            // Flag 0 requests no extra package details; only versionName and versionCode are read
            // from the result.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e.getMessage());
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu drops items contributed by the activity or other fragments, so this
        // screen shows none.
        menu.clear();

        ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_burger);
        }

        ((ActionBarOwner) getLifecycleActivity()).setTitle(getString(R.string.info).toUpperCase());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        // Binding must happen before any of the view fields below are used.
        ButterKnife.bind(this, view);

        scrollView.setScrollViewCallbacks(simpleScrollCallbacks);

        versionView.setText(packageInfo.versionName);
        // The client is installed before loadUrl, so onPageStarted for this first load shows the
        // progress view.
        webView.setWebViewClient(new MyWebClient());
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even if it is stale and only goes to the
        // network when nothing is cached.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAppCacheEnabled(true);
        webView.loadUrl(preferencesManager.getInfoUrl());
        // A color value of 0 means fully transparent ARGB. MyWebClient sets it again when the page
        // finishes loading.
        webView.setBackgroundColor(0x00000000);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // This restarts the scroll callbacks from the scroll view's current offset, for example
        // after returning to the screen.
        simpleScrollCallbacks.initScroll(scrollView.getCurrentScrollY());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // webView may already be null here after unbind. Detaching the client stops its callbacks
        // from touching the progress view.
        if (webView != null) {
            webView.setWebViewClient(null);
        }
    }

    void onRateClick() {
        bus.post(new RateAppEvent());
    }

    void onAssistanceClick() {
        // The offer id and start date from the last subscription are optional. Each is replaced
        // with an empty string when it is empty.
        LastSubscriptionInfo lastSubscriptionInfo = preferencesManager.getLastSubscriptionInfo();

        // The template receives ten arguments in this order: version name, version code, device
        // model, manufacturer, OS release, SDK level, user info, subscription label, offer id and
        // start date.
        String supportMessage = getString(R.string.support_message_template, packageInfo.versionName, packageInfo.versionCode,
                Build.MODEL, Build.MANUFACTURER, Build.VERSION.RELEASE, Build.VERSION.SDK_INT, accountManager.getUserInfo(),
                getString(accountManager.isSubscribed() ? R.string.subscribed_user : R.string.not_subscribed_user),
                TextUtils.isEmpty(lastSubscriptionInfo.getBizofferId()) ? "" : lastSubscriptionInfo.getBizofferId(),
                !TextUtils.isEmpty(lastSubscriptionInfo.getStartDate()) ? lastSubscriptionInfo.getStartDate() : ""
        );

        // The message is only handed to the bus; whichever subscriber handles SendEmailEvent sends
        // it to the configured contact address.
        bus.post(new SendEmailEvent(
                preferencesManager.getContactEmail(),
                getString(R.string.support_message_title),
                supportMessage
        ));
    }

    void onContactClick() {
        bus.post(new StartFragmentEvent(ContactFragment.class.getName(), null, false));
    }

    void restoreSubscription() {
        // A restore is attempted only when Google subscriptions exist; otherwise an error message
        // event is posted instead.
        if (subscriptionManager.hasGoogleSubscriptions()) {
            subscriptionManager.restorePurchase();
        } else {
            bus.post(new MessageErrorEvent(getString(R.string.no_subscriptions)));
        }
    }

    @Subscribe
    public void onSubscriptionStateChangedRefinedEvent(SubscriptionStateChangedRefinedEvent event) {
        // OpenMyAccount is posted only when both conditions hold, that is, the user has a
        // subscription but is still anonymous.
        if (subscriptionManager.isSubscribed() && accountManager.getLoginState() == AccountManager.LoginState.ANONYMOUS) {
            bus.post(new OpenMyAccount());
        }
    }

    /**
     * As an inner class, MyWebClient reads the fragment's progressView and posts on its bus.
     */
    public class MyWebClient extends WebViewClient {
        /**
         * This flag keeps onPageStarted from re-showing the spinner when it fires several times
         * within one load, such as on redirects.
         */
        private boolean runningSpinner;

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (!runningSpinner) {
                progressView.setVisibility(View.VISIBLE);
                runningSpinner = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (view != null) {
                view.setBackgroundColor(0x00000000);
            }
            // The null check covers callbacks that arrive after unbind has cleared progressView.
            if (progressView != null) {
                progressView.setVisibility(View.GONE);
            }
            if (runningSpinner) {
                runningSpinner = false;
            }
            // Detaching the client here means only the first completed load drives the spinner.
            // Later page loads in the WebView trigger none of these callbacks.
            showMe();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            log.info("Error web, " + runningSpinner);

            // The error path hides the spinner and detaches the client just like a finished page,
            // then posts ShowNoNetworkMessage.
            progressView.setVisibility(View.GONE);
            if (runningSpinner) {
                runningSpinner = false;
            }
            showMe();
            bus.post(new ShowNoNetworkMessage());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This defers to the default, so the WebView itself loads any link that is clicked.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
