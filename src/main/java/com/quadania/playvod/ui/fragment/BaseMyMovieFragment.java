/*
 * Shared behavior for the "my movies" fragments, built on the DAO helper, managers and bus that
 * BaseMovieFragment holds. Download and watch clicks load the content row for a local movie and
 * store its name, type and event kind in preferences for Firebase. They then hand off to the base
 * class's download or watch handling. A pending waitingInfo ties a click to a later
 * FullContentLoaded event, which posts a movie-page analytics event and opens the movie page. The
 * other methods pick a random home rubric and show the queue, post-delete and delete-confirm
 * dialogs.
 */
package com.quadania.playvod.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.AccessData;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.ShowQueueMessage;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class for collecting all common stuffs for MyMovie Fragment
 */
public abstract class BaseMyMovieFragment extends BaseMovieFragment {
    /**
     * Used both as the builder tag and as the fragment-manager tag in showConfirmDialog, so
     * subclasses can recognise the delete confirmation by this value.
     */
    protected static final String DELETE_DIALOG = "DELETE_DIALOG";
    private final static Logger log = LoggerFactory.getLogger(BaseMyMovieFragment.class);
    private static final String QUEUE_DIALOG_TAG = "queue_dialog";

    /**
     * Movie whose full content is awaited; onFullContentLoadedEvent acts only when the event's
     * content id equals this id as a string.
     */
    protected DBLocalMovieInfo waitingInfo;

    /**
     * SneakyThrows lets a SQLException from queryForId propagate unchecked, so on failure the
     * preferences are not updated and processDownloadClick is not reached.
     */
    @SneakyThrows(SQLException.class)
    protected void processMyMovieDownloadClick(AccessData data, DBLocalMovieInfo localMovieInfo) {
        loadingStateManager.addJob();
        content = helper.getContentDao().queryForId(String.valueOf(localMovieInfo.getId()));
        preferencesManager.setFirebaseMovieName(content.getLabel());
        boolean oneShot = contentManager.isMovieOneShot(content);
        // The second flag is true only when the content type equals the string "serie" exactly.
        preferencesManager.setFirebaseMovieType(
                FirebaseEvent.getType(!oneShot, content.getType().equals("serie"))
        );
        preferencesManager.setFirebaseMovieEvent("download");
        processDownloadClick(data, content);
    }

    /**
     * Stores the local movie on the instance first; a SQLException here is caught and printed, and
     * processWatchClick still runs with the content field as it stood before the failed lookup.
     */
    protected void processMyMovieWatchClick(AccessData data, DBLocalMovieInfo localMovieInfo) {
        loadingStateManager.addJob();
        this.localMovieInfo = localMovieInfo;
        try {
            content = helper.getContentDao().queryForId(String.valueOf(localMovieInfo.getId()));
            preferencesManager.setFirebaseMovieName(content.getLabel());
            boolean oneShot = contentManager.isMovieOneShot(content);
            preferencesManager.setFirebaseMovieType(
                    FirebaseEvent.getType(!oneShot, content.getType().equals("serie"))
            );
            preferencesManager.setFirebaseMovieEvent("streaming");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        processWatchClick(data, content);
    }

    protected void updateMenu() {
        // The activity is null while the fragment is detached, so the menu is only invalidated
        // when one exists.
        if (getLifecycleActivity() != null) getLifecycleActivity().invalidateOptionsMenu();
    }

    protected void onFullContentLoadedEvent(FullContentLoaded e) {
        if ((waitingInfo != null)
                && String.valueOf(waitingInfo.getId()).equals(e.getContentId())) {
            // The slider rubric id is kept unless the genre list supplies one. For example, genres
            // "12,7" give rubric 12, and null or empty genres keep getRubSlider(). A value of ","
            // splits into an empty array, so the fallback stays. A non-numeric first id makes
            // parseInt throw NumberFormatException.
            int rubricId = preferencesManager.getRubSlider();
            if (!TextUtils.isEmpty(waitingInfo.getGenres())) {
                String[] ids = waitingInfo.getGenres().split(",");
                if (ids.length > 0) {
                    rubricId = Integer.parseInt(ids[0]);
                }
            }
            Bundle bundle = MovieFragment.getBundle(waitingInfo.getId(), rubricId, waitingInfo.getPreviewUrl());
            FirebaseEvent movieDetailEvent = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
            movieDetailEvent.addParams(FirebaseEvent.ParameterKey.name, waitingInfo.getContentTitle());
            movieDetailEvent.addParams(FirebaseEvent.ParameterKey.category, "my_movie");
            // The type flag is true when the movie's catalog is SVOD; the second argument is
            // always false here.
            movieDetailEvent.addParams(FirebaseEvent.ParameterKey.type,
                    FirebaseEvent.getType(waitingInfo.getCatalog().equals(DBLocalMovieInfo.Catalog.SVOD), false));
            bus.post(movieDetailEvent);
            // Cleared before navigating, so a repeated FullContentLoaded for the same id does not
            // open the movie page a second time.
            waitingInfo = null;
            bus.post(new StartFragmentEvent(MovieFragment.class.getName(), bundle, false));
        }
    }

    /**
     * The event's contents are not read; the dialog always shows the same title and message under
     * QUEUE_DIALOG_TAG.
     */
    protected void onShowQueueMessageEvent(ShowQueueMessage e){
        UniversalDialogFragment dialog = UniversalDialogFragment.builder(getLifecycleActivity())
                .title(R.string.queue_title)
                .message(R.string.queue_message)
                .build();
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), QUEUE_DIALOG_TAG);
    }

    @SneakyThrows(SQLException.class)
    protected DBRubric loadRandomHomeRubric() {
        List<DBRubric> rubrics = new ArrayList<>();
        QueryBuilder<DBRubric, String> builder = helper.getRubricDao().queryBuilder();
        // Picks uniformly among the children of the home rubric id stored in preferences; with
        // three children, nextInt(3) yields an index from 0 to 2.
        builder.where().eq("parent_id", preferencesManager.getRubHome());
        rubrics.addAll(helper.getRubricDao().query(builder.prepare()));

        if (!rubrics.isEmpty()) {
            int rand = new Random().nextInt(rubrics.size());
            return rubrics.get(rand);
        } else {
            // With no children, falls back to the first row of the whole rubric table, which
            // queryForFirst returns as null if the table is empty.
            return helper.getRubricDao().queryBuilder().queryForFirst();
        }
    }

    protected void showPostDeleteDialog() {
        final UniversalDialogFragment dialog = UniversalDialogFragment.builder(getLifecycleActivity())
                .cancelable(true)
                .title(getResources().getString(R.string.post_delete_movie))
                .build();
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), "dialog");
    }

    protected void showConfirmDialog() {
        final UniversalDialogFragment dialog = UniversalDialogFragment.builder(getLifecycleActivity())
                .cancelable(true)
                .declinable(true)
                .tag(DELETE_DIALOG)
                .title(getString(R.string.confirm_delete_movie))
                .build();
        dialog.show(getLifecycleActivity().getSupportFragmentManager(), DELETE_DIALOG);
    }

    @Override
    public void OnPromoConfirm(String code) {

    }
}
