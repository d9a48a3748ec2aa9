/*
 * Event carrying a loaded DBRubric; the field named rubId holds the whole rubric object, which
 * getRub returns.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBRubric;

public class ContentLoaded {
    private DBRubric rubId;

    public ContentLoaded(DBRubric rubId) {
        this.rubId = rubId;
    }

    public DBRubric getRub() {
        return rubId;
    }
}
