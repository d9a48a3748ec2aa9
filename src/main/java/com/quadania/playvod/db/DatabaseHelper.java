/*
 * SQLite open helper, via ORMLite, for the app database: it creates, clears, drops or migrates the
 * entity tables and lazily hands out one cached DAO per entity. Tables are split into a cache
 * group (rubrics and their contents), which only clearTables wipes, and a persistent group of
 * content, local movie info, video versions and subtitles. onUpgrade runs cumulative version steps
 * that drop and recreate tables. For downloaded movies, it first deletes the video files whose
 * paths are stored in local_movie_info, then rebuilds that table. DAO getters build their instance
 * from the inherited connectionSource on first call and return it afterwards.
 */
package com.quadania.playvod.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.data.model.db.DBRubricContent;
import com.quadania.playvod.data.model.db.DBSubtitle;
import com.quadania.playvod.data.model.db.DBVideoVersion;
import com.quadania.playvod.utils.FileSystemUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper
{
	private static final Logger log = LoggerFactory.getLogger(DatabaseHelper.class);

	private static final String DATABASE_NAME = "playvod.db";
	/**
	 * Raising this number makes the framework call onUpgrade with the stored version as
	 * oldVersion.
	 */
	private static final int DATABASE_VERSION = 35;

	/**
	 * clearTables empties only the cache tables; persistent tables are emptied here only by
	 * dropTables or an upgrade step.
	 */
	private static final Class[] TABLES_CACHE = { DBRubric.class, DBRubricContent.class };
	private static final Class[] TABLES_PERSISTENT = { DBLocalMovieInfo.class, DBContent.class, DBVideoVersion.class, DBSubtitle.class };

	

	private ContentDao contentDao;
	private RubricDao rubricDao;
	private RubricContentDao rubricContentDao;
	private VideoVersionDao videoVersionDao;
	private SubtitlesDao subtitleDao;
	private LocalMovieInfoDao localMovieInfoDao;
	
	
	
	public DatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	
	
	@Override
	@SneakyThrows
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
	{
		try
		{
			for (Class clazz : TABLES_CACHE)
				TableUtils.createTable(connectionSource, clazz);
			
			for (Class clazz : TABLES_PERSISTENT)
				TableUtils.createTable(connectionSource, clazz);
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	@SneakyThrows
	public void clearTables()
	{
		try
		{
			for (Class clazz : TABLES_CACHE)
				TableUtils.clearTable(connectionSource, clazz);
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	/**
	 * Drops each table, ignoring errors such as a missing table, and recreates it empty, losing
	 * all rows in both groups.
	 */
	@SneakyThrows
	public void dropTables()
	{
		try
		{
			for (Class clazz : TABLES_CACHE)
			{
				TableUtils.dropTable(connectionSource, clazz, true);
				TableUtils.createTable(connectionSource, clazz);
			}

			for (Class clazz : TABLES_PERSISTENT)
			{
				TableUtils.dropTable(connectionSource, clazz, true);
				TableUtils.createTable(connectionSource, clazz);
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	@SneakyThrows
	public void createTables()
	{
		try
		{
			for (Class clazz : TABLES_CACHE)
			{
				TableUtils.createTable(connectionSource, clazz);
			}

			for (Class clazz : TABLES_PERSISTENT)
			{
				TableUtils.createTable(connectionSource, clazz);
			}
		}
		catch (SQLException e)
		{
			throw e;
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		try
		{
			// Versions below 10 are rebuilt from scratch and skip every other step. From 10 on,
			// each step whose bound exceeds oldVersion runs in order, so 29 runs the steps for 30,
			// 31, 32, 33 and 34.
			if (oldVersion < 10)
			{
				dropTables();
				return;
			}

			if (oldVersion < 26)
			{
				// rubriky a jejich slouzby
				TableUtils.clearTable(connectionSource, DBRubric.class);
				TableUtils.clearTable(connectionSource, DBRubricContent.class);
				// informace o verzich videi
				TableUtils.clearTable(connectionSource, DBVideoVersion.class);
				// drop a create
				TableUtils.dropTable(connectionSource, DBContent.class, true);

				// Only entries with a downloaded size of 0 are removed; rows with downloaded data
				// survive this step.
				DeleteBuilder<DBLocalMovieInfo, String> builder = getLocalMovieInfoDao().deleteBuilder();
				builder.where().eq("downloaded_size", 0);
				
				builder.delete();

				TableUtils.createTable(connectionSource, DBContent.class);
				
				// Each added column is NULL for rows already in local_movie_info.
				getLocalMovieInfoDao().executeRaw(getAddColumnStatement("local_movie_info", "expiration_date", "DATE"));
				getLocalMovieInfoDao().executeRaw(getAddColumnStatement("local_movie_info", "catalog", "STRING"));
				getLocalMovieInfoDao().executeRaw(getAddColumnStatement("local_movie_info", "uploader_id", "STRING"));
			}

			if (oldVersion < 27)
			{
				// mazat cesty k videim
				GenericRawResults<String[]> arr = getLocalMovieInfoDao().queryRaw("Select local_path from local_movie_info where downloaded_size > 0");
				
				// mazu soubory videi pro vsechny localmovieinfos
				List<String> paths = new ArrayList<>();
				
				if (arr != null)
				{
					List<String[]> strings = arr.getResults();
					
					if (strings != null && strings.size() > 0)
					{
						for (String[] str : strings)
						{
							// Every column of each result row is collected; the query selects only
							// local_path, so each row yields one path.
							if (str != null && str.length > 0)
								 paths.addAll(Arrays.asList(str));
						}
					}
				}
				
				if (paths.size() > 0)
				{
					for (String fullPath : paths)
					{
						if (TextUtils.isEmpty(fullPath))
							continue;
						
						FileSystemUtils.deleteFile(fullPath);
					}
				}
				// drop a create
				for (Class clazz : TABLES_CACHE)
					TableUtils.dropTable(connectionSource, clazz, true);
				
				// The files above are deleted before local_movie_info is dropped, because the
				// paths are read from that table; every table is then recreated empty.
				TableUtils.dropTable(connectionSource, DBLocalMovieInfo.class, true);
				TableUtils.dropTable(connectionSource, DBContent.class, true);
				TableUtils.dropTable(connectionSource, DBVideoVersion.class, true);
				TableUtils.dropTable(connectionSource, DBSubtitle.class, true);

				TableUtils.createTable(connectionSource, DBRubric.class);
				TableUtils.createTable(connectionSource, DBRubricContent.class);
				TableUtils.createTable(connectionSource, DBLocalMovieInfo.class);
				TableUtils.createTable(connectionSource, DBContent.class);
				TableUtils.createTable(connectionSource, DBVideoVersion.class);
				TableUtils.createTable(connectionSource, DBSubtitle.class);
			}

			if (oldVersion < 28)
			{
				getLocalMovieInfoDao().executeRaw(getAddColumnStatement("local_movie_info", "ORDER_TYPE", "STRING"));
				TableUtils.dropTable(connectionSource, DBContent.class, true);
				TableUtils.createTable(connectionSource, DBContent.class);
			}
			
			if (oldVersion < 30)
			{
				TableUtils.dropTable(connectionSource, DBContent.class, true);
				TableUtils.createTable(connectionSource, DBContent.class);
			}

			if (oldVersion < 31)
			{
				// File deletion must precede the drop, since deleteDownloadedFiles reads its paths
				// from local_movie_info; the same pair recurs for version 34.
				deleteDownloadedFiles();
				TableUtils.dropTable(connectionSource, DBLocalMovieInfo.class, true);
				TableUtils.createTable(connectionSource, DBLocalMovieInfo.class);
			}

			if (oldVersion < 32)
			{
				TableUtils.dropTable(connectionSource, DBVideoVersion.class, true);
				TableUtils.createTable(connectionSource, DBVideoVersion.class);
			}

			if (oldVersion < 33)
			{
				TableUtils.dropTable(connectionSource, DBContent.class, true);
				TableUtils.createTable(connectionSource, DBContent.class);
			}

            if (oldVersion < 34)
            {
                deleteDownloadedFiles();
                TableUtils.dropTable(connectionSource, DBLocalMovieInfo.class, true);
                TableUtils.createTable(connectionSource, DBLocalMovieInfo.class);
            }
		}
		catch (SQLException e)
		{
			// Any SQLException aborts the remaining steps and is rethrown unchecked with both
			// versions in the message, for example error upgrading database extractAndStore 27 to
			// 35.
			throw new RuntimeException("error upgrading database extractAndStore " + oldVersion + " to " + newVersion, e);
		}
	}
	
	
	
	/**
	 * Built on first call and cached in the field, so later calls return the same instance; the
	 * other DAO getters follow the same pattern.
	 */
	@SneakyThrows
	public ContentDao getContentDao()
	{
		try
		{
			if (contentDao == null)
				contentDao = new ContentDao(connectionSource, DBContent.class);
		}
		catch (SQLException e)
		{
			throw e;
		}
		
		return contentDao;
	}

	@SneakyThrows
	public RubricDao getRubricDao()
	{
		try
		{
			if (rubricDao == null)
				rubricDao = new RubricDao(connectionSource, DBRubric.class);
		}
		catch (SQLException e)
		{
			throw e;
		}

		return rubricDao;
	}

	@SneakyThrows
	public RubricContentDao getRubricContentDao()
	{
		try
		{
			if (rubricContentDao == null)
				rubricContentDao = new RubricContentDao(connectionSource, DBRubricContent.class);
		}
		catch (SQLException e)
		{
			throw e;
		}

		return rubricContentDao;
	}	

	@SneakyThrows
	public VideoVersionDao getVideoVersionDao()
	{
		try
		{
			if (videoVersionDao == null)
				videoVersionDao = new VideoVersionDao(connectionSource, DBVideoVersion.class);
		}
		catch (SQLException e)
		{
			throw e;
		}

		return videoVersionDao;
	}

	@SneakyThrows
	public SubtitlesDao getSubtitleDao()
	{
		try
		{
			if (subtitleDao == null)
				subtitleDao = new SubtitlesDao(connectionSource, DBSubtitle.class);
		}
		catch (SQLException e)
		{
			throw e;
		}

		return subtitleDao;
	}

	@SneakyThrows
	public LocalMovieInfoDao getLocalMovieInfoDao()
	{
		try
		{
			if (localMovieInfoDao == null)
				localMovieInfoDao = new LocalMovieInfoDao(connectionSource, DBLocalMovieInfo.class);
		}
		catch (SQLException e)
		{
			throw e;
		}

		return localMovieInfoDao;
	}

	/**
	 * Empties only the video version table; a failure is printed and swallowed, so callers can't
	 * tell it happened.
	 */
	public void clearMyMovies()
	{
		try
		{
			TableUtils.clearTable(connectionSource, DBVideoVersion.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * For (local_movie_info, catalog, STRING) this yields ALTER TABLE local_movie_info ADD COLUMN
	 * catalog STRING DEFAULT NULL, with the names inserted unquoted.
	 */
	private String getAddColumnStatement(String table, String column, String type)
	{
		return String.format("ALTER TABLE %s ADD COLUMN %s %s DEFAULT NULL", table, column, type);
	}

	/**
	 * Deletes the downloaded video files recorded in local_movie_info from disk.
	 */
	private void deleteDownloadedFiles() throws SQLException
	{
		GenericRawResults<String[]> arr = getLocalMovieInfoDao().queryRaw("Select local_path from local_movie_info where downloaded_size > 0");

		// A null result set or a null result list means there is nothing to delete.
		if (arr == null)
			return;

		List<String[]> strings = arr.getResults();

		if (strings == null)
			return;

		for (String[] str : strings)
		{
			// Only the first column is read, and empty paths are skipped rather than passed to
			// FileSystemUtils.deleteFile.
			if (str != null && str.length > 0 && !TextUtils.isEmpty(str[0]))
				FileSystemUtils.deleteFile(str[0]);
		}
	}
}
