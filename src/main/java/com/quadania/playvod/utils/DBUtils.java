/*
 * Runs ORMLite queries and deletes over the app's tables for content, rubrics, the
 * rubric-to-content link table, video versions and local movie info. Each method takes its DAOs
 * from the DatabaseHelper it is given and keeps no state of its own. SQL failures are rethrown
 * unchanged, and @SneakyThrows lets the checked exception leave without a throws clause, so
 * callers get it as an unchecked throw. Link-table lookups use an inner query on the link table as
 * the IN list of an outer query, with the rubric or content id bound after the query is prepared.
 */
package com.quadania.playvod.utils;

import android.text.TextUtils;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.data.model.db.DBRubricContent;
import com.quadania.playvod.db.ContentDao;
import com.quadania.playvod.db.DatabaseHelper;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DBUtils {

    private static final Logger log = LoggerFactory.getLogger(DBUtils.class);

    /**
     * Finds the content ids linked to the rubric, then loads those content rows. The rub_id value
     * is an empty SelectArg while building and is set at index 0 on the prepared query, so one
     * query shape serves any rubric id.
     */
    @SneakyThrows
    public static List<DBContent> loadContentByRubric(DatabaseHelper databaseHelper,
                                                      final Integer rubricId, int limit) {
        try {
            QueryBuilder<DBRubricContent, Integer> rubricContentBuilder = databaseHelper.getRubricContentDao()
                                                                                             .queryBuilder();
            rubricContentBuilder.selectColumns("ctt_id");

            SelectArg selectArg = new SelectArg();
            rubricContentBuilder.where().eq("rub_id", selectArg);

            QueryBuilder<DBContent, String> queryBuilder = databaseHelper.getContentDao().queryBuilder();
            queryBuilder.where().in("ctt_id", rubricContentBuilder);

            // Zero or a negative limit, such as the -1 from the two-argument overload, means no
            // limit.
            if(limit > 0){
                queryBuilder.limit((long) limit);
            }

            PreparedQuery<DBContent> preparedQuery = queryBuilder.prepare();
            preparedQuery.setArgumentHolderValue(0, rubricId);

            return databaseHelper.getContentDao().query(preparedQuery);
        }catch (SQLException ex){
            throw ex;
        }
    }

    public static List<DBContent> loadContentByRubric(DatabaseHelper databaseHelper,
                                                      final Integer rubricId) {
        return loadContentByRubric(databaseHelper, rubricId, -1);
    }

    /**
     * Loads child rubrics of parentId that are linked to the given content, using the same
     * inner-query pattern with ctt_id as the bound value.
     */
    @SneakyThrows
    public static List<DBRubric> loadGenresByContent(DatabaseHelper databaseHelper, Integer parentId,
                                                     Integer videoId) {
        try {
            QueryBuilder<DBRubricContent, Integer> rubricContentBuilder = databaseHelper.getRubricContentDao()
                                                                                             .queryBuilder();
            rubricContentBuilder.selectColumns("rub_id");

            SelectArg selectArg = new SelectArg();
            rubricContentBuilder.where().eq("ctt_id", selectArg);

            QueryBuilder<DBRubric, String> queryBuilder = databaseHelper.getRubricDao().queryBuilder();
            queryBuilder.where().eq("parent_id", parentId).and().in("rub_id", rubricContentBuilder);

            PreparedQuery<DBRubric> preparedQuery = queryBuilder.prepare();
            // videoId becomes the value of the SelectArg created for the inner query's ctt_id
            // condition.
            preparedQuery.setArgumentHolderValue(0, videoId);

            return databaseHelper.getRubricDao().query(preparedQuery);
        }catch (SQLException ex){
            throw ex;
        }
    }

    /**
     * Returns only the labels of the rubrics under parentId whose rub_id is in ids, in query
     * order; ids with no matching row are dropped.
     */
    @SneakyThrows
    public static List<String> loadGenresByIds(DatabaseHelper databaseHelper, Integer parentId, List<String> ids) {
        try {
            QueryBuilder<DBRubric, String> queryBuilder = databaseHelper.getRubricDao().queryBuilder();
            queryBuilder.where().eq("parent_id", parentId).and().in("rub_id", ids);
            List<DBRubric> rubrics = databaseHelper.getRubricDao().query(queryBuilder.prepare());

            List<String> result = new ArrayList<>(rubrics.size());
            for (DBRubric rubric : rubrics) {
                result.add(rubric.getLabel());
            }
            return result;
        }catch (SQLException ex){
            throw ex;
        }
    }

    /**
     * queryForFirst yields null when no rubric has this id.
     */
    @SneakyThrows
    public static DBRubric getRubricById(DatabaseHelper databaseHelper, int rubId) {
        try {
            return databaseHelper.getRubricDao().queryBuilder().where().eq("rub_id", rubId)
                                 .queryForFirst();
        }catch (SQLException ex){
            throw ex;
        }
    }

    @SneakyThrows
    public static DBLocalMovieInfo loadLocalMovieRecord(DatabaseHelper databaseHelper, Integer videoId) {
        try {
            return databaseHelper.getLocalMovieInfoDao().queryForId(String.valueOf(videoId));
        }catch (SQLException ex){
            throw ex;
        }
    }

    /**
     * Removes every video-version row whose content_id equals id; when no row matches, nothing is
     * deleted and no error is raised.
     */
    @SneakyThrows
    public static void clearVideoVersions(DatabaseHelper databaseHelper, String id) {
        try {
            DeleteBuilder<?, ?> deleteBuilder = databaseHelper.getVideoVersionDao().deleteBuilder();
            deleteBuilder.where().eq("content_id", id);
            deleteBuilder.delete();
        }catch (Throwable ex) {
            throw ex;
        }
    }

    /**
     * Deletes all link rows for the rubric, then reads the rubric back and writes it again through
     * update. Any Throwable is caught only to be rethrown, so a failure in the delete, the reload
     * or the update reaches the caller.
     */
    @SneakyThrows
    public static void clearRubricConnections(DatabaseHelper databaseHelper, int rubricId) {
        try {
            DeleteBuilder<DBRubricContent, Integer> builder = databaseHelper.getRubricContentDao()
                                                                                .deleteBuilder();
            builder.where().eq("rub_id", rubricId);
            databaseHelper.getRubricContentDao().delete(builder.prepare());

            DBRubric rubric = getRubricById(databaseHelper, rubricId);
            databaseHelper.getRubricDao().update(rubric);
        } catch (Throwable ex) {
            throw ex;
        }
    }

    @SneakyThrows
    public static List<String> getLocalInfoIds(DatabaseHelper databaseHelper, List<String> ids) {
        // Returns ids of local movie entries that have some bytes downloaded and are not in ids,
        // most recently queued first. With three ids the list becomes "?,?,?" and the ids bind to
        // those placeholders in order. The row mapper keeps just the first column, content_id.
        try {
            // one bound placeholder per excluded id
            GenericRawResults<String> result = databaseHelper.getLocalMovieInfoDao().queryRaw(
                    "select content_id from local_movie_info where content_id not in (" + TextUtils.join(
                            ",", Collections.nCopies(ids.size(), "?")) + ") and downloaded_size> 0 ORDER BY queued_timestamp DESC",
                    (columnNames, resultColumns) -> resultColumns[0], ids.toArray(new String[0]));
            return result.getResults();
        } catch (SQLException ex) {
            throw ex;
        }
    }

    /**
     * Lists content ids of local movie rows whose status is anything other than 0, with no ORDER
     * BY.
     */
    @SneakyThrows
    public static List<String> getLoadedInfoIds(DatabaseHelper databaseHelper) {
        try {
            GenericRawResults<String> result = databaseHelper.getLocalMovieInfoDao()
                                                                 .queryRaw(
                                                                         "select content_id from local_movie_info where status <> 0",
                                                                         (columnNames, resultColumns) -> resultColumns[0],
                                                                         new String[0]);
            return result.getResults();
        }catch (SQLException ex){
            throw ex;
        }
    }

    /**
     * Content counts as purchased while drm_end_date is at or after the current time in epoch
     * milliseconds, so the column must hold milliseconds for the comparison to mean that.
     */
    @SneakyThrows
    public static List<DBContent> getPurchasedContent(DatabaseHelper databaseHelper) {
        try {
            ContentDao dao = databaseHelper.getContentDao();
            QueryBuilder<DBContent, String> queryBuilder = dao.queryBuilder();
            queryBuilder.where().ge("drm_end_date", System.currentTimeMillis());
            return dao.query(queryBuilder.prepare());
        }catch (SQLException ex){
            throw ex;
        }
    }

}
