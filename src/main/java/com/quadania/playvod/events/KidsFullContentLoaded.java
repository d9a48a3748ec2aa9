/*
 * Event carrying a loaded content id and its episode count. Both are fixed at construction,
 * because no setters exist.
 */
package com.quadania.playvod.events;

public class KidsFullContentLoaded {
    private String contentId;
    private int episodesCount;

    public KidsFullContentLoaded(String contentId, int episodesCount) {
        this.contentId = contentId;
        this.episodesCount = episodesCount;
    }

    public String getContentId() {
        return contentId;
    }

    public int getEpisodesCount() {
        return episodesCount;
    }
}
