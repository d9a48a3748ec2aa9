/*
 * Immutable event holding one trailer URL string, set at construction.
 */
package com.quadania.playvod.events;

public class PlayTrailerEvent {

    private final String url;

    public String getUrl() {
        return url;
    }

    public PlayTrailerEvent(String url) {
        this.url = url;
    }
}
