/*
 * Event that pairs one download action with the DBLocalMovieInfo it applies to. The action is one
 * of pause, delete, resume or remove. Both fields are set only by the constructor and have no
 * setters.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;

public class DownloadManageEvent {
    public enum DownloadEventType {
        PAUSE, DELETE, RESUME, REMOVE
    }

    private DownloadEventType type;
    private DBLocalMovieInfo localMovieInfo;

    public DownloadEventType getType() {
        return type;
    }

    public DBLocalMovieInfo getLocalMovieInfo() {
        return localMovieInfo;
    }

    /**
     * No null checks are made, so either argument may be null.
     */
    public DownloadManageEvent(DownloadEventType type, DBLocalMovieInfo localMovieInfo) {
        this.type = type;
        this.localMovieInfo = localMovieInfo;
    }
}
