// Stand-in for the A4S (Accengage) SDK com.ad4screen.sdk: only the members the app calls; not the real library.
// Plain: there is no marketing service here, so tracking calls do nothing and the app never runs in an A4S process.
package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Purchase;

public class A4S {
    private static final A4S INSTANCE = new A4S();

    public static A4S get(Context context) {
        return INSTANCE;
    }

    public static boolean isInA4SProcess(Context context) {
        return false;
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity(Activity activity) {
    }

    public void setIntent(Intent intent) {
    }

    public void setInAppDisplayLocked(boolean locked) {
    }

    public void trackAddToCart(Cart cart) {
    }

    public void trackPurchase(Purchase purchase) {
    }
}
