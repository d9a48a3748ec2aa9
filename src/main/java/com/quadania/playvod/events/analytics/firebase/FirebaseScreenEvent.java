/*
 * Pairs an Activity with a screen name for a screen-view event. Both fields are fixed at
 * construction. toString leaves the Activity out and prints only the screen name.
 */
package com.quadania.playvod.events.analytics.firebase;

import android.app.Activity;

public class FirebaseScreenEvent {

    private final Activity activity;
    private final String screenName;

    public FirebaseScreenEvent(Activity activity, String screenName) {
        this.activity = activity;
        this.screenName = screenName;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getScreenName() {
        return screenName;
    }

    @Override
    public String toString() {
        return "FirebaseScreenEvent{" +
                "screenName='" + screenName + '\'' +
                '}';
    }
}
