/*
 * Links a rubric id to a content id string as one row of the rubric_content_rel table; Lombok's
 * @Data generates accessors, equals, hashCode and toString.
 */
package com.quadania.playvod.data.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import lombok.Data;

@Data
@DatabaseTable(tableName = "rubric_content_rel")
public class DBRubricContent {

    public static final String RUBRIC_ID_FIELD_NAME = "rub_id";
    public static final String CONTENT_ID_FIELD_NAME = "ctt_id";

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = RUBRIC_ID_FIELD_NAME)
    int rubric;

    @DatabaseField(columnName = CONTENT_ID_FIELD_NAME)
    String content;

    public DBRubricContent() {
    }
}
