/*
 * Event carrying a content id, its DrmData and a MovieQuality for a download. All three fields are
 * final and set once in the constructor. Receivers read them only through getters.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.network.model.virgowatch.MovieQuality;

public class DownloadVideoEvent {
    private final DrmData drmData;
    private final String contentId;
    private final MovieQuality quality;

    public DrmData getDrmData() {
        return drmData;
    }

    public String getContentId() {
        return contentId;
    }

    public MovieQuality getQuality() {
        return quality;
    }

    /**
     * No argument is checked, so callers must supply every value a receiver needs.
     */
    public DownloadVideoEvent(DrmData drmData, String contentId, MovieQuality quality) {
        this.drmData = drmData;
        this.contentId = contentId;
        this.quality = quality;
    }
}
