package com.google.android.exoplayer2.upstream;

import java.util.List;

/**
 * A generic mechanism for external error handling and base address selection.
 */
public abstract class InternalSourceSelector {

    /**
     * Factory used by source to ask for the selector.
     */
    public interface Factory {
        InternalSourceSelector create();
    }

    public enum LoadResult {
        Success,
        Error,
    }

    /**
     * This method is invoked to ask for a base URL.
     * @return the base URL to be used.
     */
    public abstract String selectBaseUrl(List<String> baseUrls);

    /**
     * Called when a load succeeded.
     *
     * @param baseUrl the base URL related to the result of the request.
     * @return true if a new base should be selected, false otherwise.
     */
    protected boolean onLoadSuccess(String baseUrl) {
        // By default a success keeps the current base URL.
        return false;
    }

    /**
     * Called when a load failed.
     * @param baseUrl the base URL related to the result of the request.
     * @return true if a new base should be selected, false otherwise.
     */
    protected boolean onLoadError(String baseUrl) {
        // By default an error also keeps the current base URL; subclasses override this to switch
        // bases.
        return false;
    }

    /**
     * Convenience method calling either {@link #onLoadSuccess(String)} or {@link #onLoadError(String)}
     * depending on the result.
     * @param baseUrl the base URL related to the result of the request.
     * @param result the actual result of the load
     * @return true if a new base should be selected, false otherwise.
     */
    public boolean onLoadResult(String baseUrl, LoadResult result) {
        // Passing a null result throws NullPointerException here.
        switch (result) {

            case Success:
                return onLoadSuccess(baseUrl);
            case Error:
                return onLoadError(baseUrl);
            // Not reached with the current two values, but the compiler requires a return for
            // every path.
            default:
                return false;
        }
    }
}
