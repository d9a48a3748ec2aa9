/*
 * ORMLite data access object for DBSubtitle rows keyed by a String id; all query and update
 * methods come from BaseDaoImpl.
 */
package com.quadania.playvod.db;

import com.quadania.playvod.data.model.db.DBSubtitle;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class SubtitlesDao extends BaseDaoImpl<DBSubtitle, String> {
    protected SubtitlesDao(ConnectionSource connectionSource, Class<DBSubtitle> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
