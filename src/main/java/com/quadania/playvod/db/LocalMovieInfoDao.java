/*
 * ORMLite DAO for DBLocalMovieInfo rows keyed by a String id, adding nothing to BaseDaoImpl;
 * DatabaseHelper creates and caches its instance.
 */
package com.quadania.playvod.db;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

public class LocalMovieInfoDao extends BaseDaoImpl<DBLocalMovieInfo, String>
{
	protected LocalMovieInfoDao(ConnectionSource connectionSource, Class<DBLocalMovieInfo> dataClass) throws SQLException
	{
		super(connectionSource, dataClass);
	}
}
