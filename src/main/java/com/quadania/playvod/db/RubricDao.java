/*
 * ORMLite data access object for DBRubric rows keyed by a String id, inheriting query and update
 * methods from BaseDaoImpl.
 */
package com.quadania.playvod.db;

import com.quadania.playvod.data.model.db.DBRubric;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class RubricDao extends BaseDaoImpl<DBRubric, String> {
    protected RubricDao(ConnectionSource connectionSource, Class<DBRubric> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
