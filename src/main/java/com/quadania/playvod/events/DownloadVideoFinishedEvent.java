/*
 * Event reporting a finished download by content id and DBLocalMovieInfo. Its fields are
 * package-private and not final, so code in the same package can change them after construction.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;

public class DownloadVideoFinishedEvent {
    String contentId;
    DBLocalMovieInfo info;

    public String getContentId() {
        return contentId;
    }

    public DBLocalMovieInfo getInfo() {
        return info;
    }

    public DownloadVideoFinishedEvent(String contentId, DBLocalMovieInfo info) {
        this.contentId = contentId;
        this.info = info;
    }
}
