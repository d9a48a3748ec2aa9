/*
 * Listens on an Otto event bus and forwards analytics events to Firebase Analytics. Generic events
 * are logged by name with their bundle. Screen events set the current screen and refresh a
 * subscription-status user property. Login events record the user id as a user property. The
 * Firebase instance is obtained once in the constructor, while the account and preferences
 * managers arrive by field injection afterwards, so the screen handler depends on that injection
 * having finished.
 */
package com.quadania.playvod.manager.analytics;

import android.content.Context;

import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseLoginEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseScreenEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class AnalyticsManager {

    private static final Logger log = LoggerFactory.getLogger(AnalyticsManager.class);
    private static final String GA_TAG = "Google Analytics ";

    private FirebaseAnalytics firebaseAnalytics;
    private final Context context;
    @Inject
    AccountManager accountManager;
    @Inject
    PreferencesManager preferencesManager;

    @Inject
    AnalyticsManager(Context context) {
        this.context = context;
        // FirebaseAnalytics.getInstance hands back the shared per-app instance, so holding it here
        // costs no extra setup per event.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Subscribe
    public void onFirebaseEvent(FirebaseEvent event) {
        log.debug(GA_TAG + event.getEventName());
        firebaseAnalytics.logEvent(event.getEventName(), event.getBundle());
    }

    @Subscribe
    public void onScreenEvent(FirebaseScreenEvent event) {
        log.debug(GA_TAG + event);
        firebaseAnalytics.setCurrentScreen(event.getActivity(), event.getScreenName(), null);
        // User properties are strings, so the flag is stored as "true" or "false"; it is
        // recomputed on every screen event and so tracks subscription changes.
        firebaseAnalytics.setUserProperty("has_been_subscribed", accountManager.isSubscribed() ? "true" : "false");
    }

    @Subscribe
    public void onLoginEvent(FirebaseLoginEvent event) {
        log.debug(GA_TAG + event);
        firebaseAnalytics.setUserProperty("user_dve_id", event.getUserId());
    }
}
