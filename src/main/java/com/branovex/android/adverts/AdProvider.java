package com.branovex.android.adverts;

/**
 * Creates ad loaders for ad requests; registered with {@link Adverts#addProvider(AdProvider)}.
 */
public interface AdProvider {
    /**
     * @return a loader for the request, or null if this provider can not handle it
     */
    AdLoader createAdLoader(AdRequest request);
}
