/*
 * ORMLite data access object for DBRubricContent rows keyed by an Integer id, inheriting its query
 * and update methods from BaseDaoImpl.
 */
package com.quadania.playvod.db;

import com.quadania.playvod.data.model.db.DBRubricContent;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class RubricContentDao extends BaseDaoImpl<DBRubricContent, Integer> {
    protected RubricContentDao(ConnectionSource connectionSource, Class<DBRubricContent> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
