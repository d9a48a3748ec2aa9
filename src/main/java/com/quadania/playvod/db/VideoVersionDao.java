/*
 * ORMLite data access object for DBVideoVersion rows keyed by a String id; its query and update
 * methods come from BaseDaoImpl.
 */
package com.quadania.playvod.db;

import com.quadania.playvod.data.model.db.DBVideoVersion;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class VideoVersionDao extends BaseDaoImpl<DBVideoVersion, String> {
    protected VideoVersionDao(ConnectionSource connectionSource, Class<DBVideoVersion> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }
}
