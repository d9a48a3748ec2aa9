package com.quadania.playvod.data.model.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import lombok.Data;

/**
 * A rubric (category) of the publishing tree; parent_id links it to its parent rubric.
 */
@Data
@DatabaseTable(tableName = "rubric")
public class DBRubric implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "rub_id")
    private int rubId;

    @DatabaseField(columnName = "label")
    private String label;

    @DatabaseField(columnName = "parent_id")
    private int parentId;

    @DatabaseField(columnName = "total")
    private int total;
}
