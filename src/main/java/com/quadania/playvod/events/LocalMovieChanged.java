/*
 * Carries a local movie record plus a deleted flag, both set only by the constructors and read
 * through getters.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;

public class LocalMovieChanged {

    private DBLocalMovieInfo info;
    private boolean isDeleted;

    /**
     * The one-argument form always leaves the flag false, so only the two-argument form can mark a
     * deletion.
     */
    public LocalMovieChanged(DBLocalMovieInfo info) {
        this.isDeleted = false;
        this.info = info;
    }

    public LocalMovieChanged(DBLocalMovieInfo info, boolean isDeleted) {
        this.info = info;
        this.isDeleted = isDeleted;
    }

    public DBLocalMovieInfo getInfo() {
        return info;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
