/*
 * Keeps one static, process-wide list of ad providers without duplicates.
 */
package com.branovex.android.adverts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the ad providers, in registration order.
 */
public final class Adverts {
    /**
     * A copy-on-write list lets callers iterate while providers are being added.
     */
    private static final List<AdProvider> providers = new CopyOnWriteArrayList<>();

    private Adverts() {
    }

    public static void addProvider(AdProvider provider) {
        // The contains check uses equals, so an equal provider is only kept once.
        if (!providers.contains(provider)) {
            providers.add(provider);
        }
    }

    public static List<AdProvider> getProviders() {
        // Returns the live list, so later additions show up to holders of it.
        return providers;
    }
}
