/*
 * Chainable wrapper around one Bundle: each put stores a value under a key and returns the
 * builder. get hands back that same Bundle rather than a copy, so a put after get still changes
 * it. Putting an existing key again replaces the earlier value.
 */
package com.quadania.playvod.utils;

import android.os.Bundle;
import android.os.Parcelable;

public class BundleBuilder {
    private final Bundle bundle;

    public BundleBuilder(){
        bundle = new Bundle();
    }

    public BundleBuilder put(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public BundleBuilder put(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }


    public BundleBuilder put(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public BundleBuilder put(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    public Bundle get() {
        return bundle;
    }
}
