/*
 * Wraps one DBLocalMovieInfo record in a final field; a null record is stored and returned as is.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;

public class MovieSelectEvent {

    private final DBLocalMovieInfo info;

    public DBLocalMovieInfo getInfo() {
        return info;
    }

    public MovieSelectEvent(DBLocalMovieInfo info) {

        this.info = info;
    }
}
