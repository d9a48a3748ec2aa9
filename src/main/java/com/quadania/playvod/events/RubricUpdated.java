/*
 * Carries one DBRubric record, set in the constructor and read only through the getter.
 */
package com.quadania.playvod.events;

import com.quadania.playvod.data.model.db.DBRubric;

public class RubricUpdated {
    private DBRubric rubric;

    public RubricUpdated(DBRubric rubric) {

        this.rubric = rubric;
    }

    public DBRubric getRubric() {
        return rubric;
    }
}
