/*
 * Event carrying the id of a content item whose full data has loaded.
 */
package com.quadania.playvod.events;

public class FullContentLoaded {
    private String contentId;

    public FullContentLoaded(String contentId) {
        this.contentId = contentId;
    }

    public String getContentId() {
        return contentId;
    }
}
