/*
 * Shows the list of locally stored movies, either in a normal mode with download, watch and poster
 * actions or in an edit mode for deleting movies, chosen by the EDIT_MODE argument. onViewCreated
 * builds the mode's adapter and fills it from content saved in the arguments, or else loads it
 * through contentManager.loadMyMovies. Otto bus events then keep rows, the disk-space widget and
 * the subscription widgets current. onPause writes the list, the layout state and the scroll
 * offset back into the arguments, and an edit-mode instance also writes into its target fragment,
 * the normal list that opened it. Deletions pass through a confirmation dialog and are then posted
 * as DownloadManageEvent requests, while the nothingToDelete flag decides which menu items are
 * offered.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.AccessData;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.data.model.db.DownloadStatus;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.DownloadManageEvent;
import com.quadania.playvod.events.DownloadVideoEvent;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.LicenseUpdatedEvent;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.ShowQueueMessage;
import com.quadania.playvod.events.SingleChoiceEvent;
import com.quadania.playvod.events.SubscriptionStateChangedRefinedEvent;
import com.quadania.playvod.events.UpdateMyMovieEvent;
import com.quadania.playvod.events.UpdateProgressEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.BaseLocalInfoAdapter;
import com.quadania.playvod.ui.adapter.MyMovieAdapter;
import com.quadania.playvod.ui.adapter.MyMovieAdapterEdit;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget;
import com.quadania.playvod.ui.widget.DiskSpaceWidget;
import com.quadania.playvod.ui.widget.MyMovieWidget;
import com.quadania.playvod.ui.widget.NestedLayoutManager;
import com.quadania.playvod.ui.widget.SubscriptionWidget;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.TransactionUtils;
import com.j256.ormlite.misc.TransactionManager;
import com.squareup.otto.Subscribe;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import lombok.Lombok;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyMovieFragment extends BaseMyMovieFragment {
    private static final Logger log = LoggerFactory.getLogger(MyMovieFragment.class);

    /**
     * Argument key for the boolean that selects edit mode; it is read once, in parseArguments.
     */
    private static final String EDIT_MODE = "EDIT_MODE";
    private static final String DIALOG_TAG = "DIALOG_TAG";

    /**
     * Argument key for the Serializable list of movie rows; it is written by newInstance and
     * onPause and read back in onViewCreated.
     */
    private static final String CONTENT = "CONTENT";

    /**
     * STATE holds the layout manager's saved state and SCROLL holds the NestedScrollView offset;
     * both are saved in onPause and restored in onViewCreated.
     */
    private static final String STATE = "STATE";
    private static final String SCROLL = "SCROLL";
    /**
     * Request code passed with setTargetFragment when the edit screen is opened from the normal
     * list.
     */
    private static final int DELETE_REQUEST = 1324;

    @Inject
    DatabaseHelper helper;

    @Inject
    PreferencesManager preferencesManager;
    @Inject
    ContentManager contentManager;
    @Inject
    AccountManager accountManager;

    @Inject
    LoadingStateManager loadingStateManager;

    View createAccountWidget;

    View subscriptionLayout;

    /**
     * Stays null when the layout has no login_layout view, because the binder looks it up as
     * optional.
     */
    View loginLayout;

    SubscriptionWidget subscriptionWidget;

    DiskSpaceWidget diskSpaceWidget;

    View hint;

    View emptyText;

    View space;

    View suggestedTitle;

    BaseHomeScreenWidget suggestedItem;

    RecyclerView recyclerView;

    NestedScrollView scrollView;


    /**
     * Set from the arguments in onCreate and never changed afterwards; it selects the adapter
     * type, the menu, the home icon and the screen name.
     */
    private boolean editMode;
    /**
     * True when the list is empty or no row is READY; while true, the edit item is disabled in
     * normal mode and the delete menu is not inflated in edit mode.
     */
    private boolean nothingToDelete;

    /**
     * Taken from the host in onAttach, so the fragment must be attached to a HomeActivity or the
     * cast fails.
     */
    SubscriptionManager subscriptionManager;
    /**
     * Holds a MyMovieAdapter in normal mode and a MyMovieAdapterEdit in edit mode; it is null
     * before onViewCreated and again after onDestroyView.
     */
    private BaseLocalInfoAdapter adapter;

    /**
     * The cast requires the list to be Serializable at runtime, an ArrayList for example, or it
     * throws ClassCastException.
     */
    public static MyMovieFragment newInstance(boolean isDeleteMode, List<DBLocalMovieInfo> content) {
        Bundle args = new Bundle();
        args.putBoolean(EDIT_MODE, isDeleteMode);
        args.putSerializable(CONTENT, (Serializable) content);
        return prepareInstance(args);
    }

    /**
     * Even with no options a fresh Bundle is set, because onPause writes into getArguments()
     * without checking it for null.
     */
    public static MyMovieFragment newInstance() {
        Bundle args = new Bundle();
        return prepareInstance(args);
    }

    private static MyMovieFragment prepareInstance(Bundle args) {
        MyMovieFragment fragment = new MyMovieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    protected void parseArguments() {
        Bundle arguments = getArguments();
        // With no arguments, editMode keeps its default of false, which is normal mode.
        if (arguments == null) return;
        editMode = arguments.getBoolean(EDIT_MODE, false);
    }

    @Override
    protected ScreenName getScreenName() {
        return editMode ? ScreenName.delete_movies : ScreenName.my_movies;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        subscriptionManager = ((HomeActivity) activity).subscriptionManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the menu and the view are created, since both read editMode.
        parseArguments();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_movies, container, false);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clears entries left by other fragments before choosing this mode's menu: normal mode
        // always shows edit and disables it when nothingToDelete, while edit mode shows delete
        // only when there is something to delete.
        menu.clear();
        ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            if (!editMode) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_burger);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            }
        }
        if (!editMode) {
            inflater.inflate(R.menu.edit_menu, menu);
            menu.findItem(R.id.edit).setEnabled(!nothingToDelete);
        } else if (editMode && !nothingToDelete) {
            inflater.inflate(R.menu.delete_menu, menu);
        }
        ((ActionBarOwner) getLifecycleActivity()).setTitle(getString(R.string.my_movie_title));
    }

    @Override
    public void onStart() {
        super.onStart();
        // In normal mode, rows already in the adapter are re-read from the database so that
        // changes made while the fragment was stopped show up; with no rows, the empty state is
        // shown. Edit mode skips both steps.
        if (!editMode) {
            if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
                refresh(adapter.getData());
                adapter.notifyDataSetChanged();
            } else {
                initEmptyState();
            }
        }
        prepareWidget();
    }

    private void prepareWidget() {
        // Chooses which of the three panels to show. With access enabled, only the create-account
        // panel may appear, and only for anonymous users. Without access, paid mode shows the
        // subscription panel and otherwise the login panel is shown.
        if (subscriptionManager.isAccessEnabled()) {
            subscriptionLayout.setVisibility(View.GONE);
            subscriptionWidget.setVisible(false);
            if (loginLayout != null) {
                loginLayout.setVisibility(View.GONE);
            }
            if (accountManager.isAnonymous()) {
                createAccountWidget.setVisibility(View.VISIBLE);
            } else {
                createAccountWidget.setVisibility(View.GONE);
            }
        } else {
            if (preferencesManager.isPaidMode()) {
                subscriptionLayout.setVisibility(View.VISIBLE);
                subscriptionWidget.setVisible(true);
                if (loginLayout != null) loginLayout.setVisibility(View.GONE);
            } else {
                if (loginLayout != null) loginLayout.setVisibility(View.VISIBLE);
                subscriptionLayout.setVisibility(View.GONE);
            }
            createAccountWidget.setVisibility(View.GONE);
        }
    }

    /**
     * Row picked by a long press for deletion; null means the confirmed deletion applies to the
     * edit adapter's selected rows instead.
     */
    private DBLocalMovieInfo toDelete;

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {

            case R.id.delete:
                // Acts only when at least one row is selected; toDelete is cleared first so that
                // the confirmation deletes the selection rather than an earlier long-pressed row.
                if (adapter instanceof MyMovieAdapterEdit && ((MyMovieAdapterEdit) adapter).getSelectedItems() != null
                        && ((MyMovieAdapterEdit) adapter).getSelectedItems().size() > 0) {
                    toDelete = null;
                    showConfirmDialog();
                }
                return true;

            case R.id.edit:
                // Opens a new edit-mode instance over the current rows and makes this fragment its
                // target, so the edit instance's onPause can write the remaining rows back into
                // this fragment's arguments.
                MyMovieFragment fragment = newInstance(true, adapter.getData());
                fragment.setTargetFragment(this, DELETE_REQUEST);
                TransactionUtils.replaceFragment(R.id.content_layout,
                        getLifecycleActivity().getSupportFragmentManager(), fragment);
                return true;
            case android.R.id.home:
                // In edit mode home acts as back; in normal mode it falls through to the
                // superclass, where the burger icon is handled.
                if (editMode) {
                    getLifecycleActivity().onBackPressed();
                    return true;
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment targetFragment = getTargetFragment();
        MyMovieFragment targetMyMovieFragment = null;
        if (targetFragment != null && targetFragment instanceof MyMovieFragment) {
            targetMyMovieFragment = (MyMovieFragment) targetFragment;
        }

        // Saves the list position into this fragment's own arguments so that onViewCreated can
        // restore it when the view is recreated, for example on return from the edit screen.
        if (recyclerView != null) {
            Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
            getArguments().putParcelable(STATE, state);
        }
        if (scrollView != null) {
            getArguments().putInt(SCROLL, scrollView.getScrollY());
        }
        if (adapter != null) {
            getArguments().putSerializable(CONTENT, (Serializable) adapter.getData());
            // The edit instance writes its getBaseData into the normal list's CONTENT, so the
            // normal list rebuilds from that data when its view is created again.
            if (editMode && targetMyMovieFragment != null && targetMyMovieFragment.getArguments() != null) {
                targetMyMovieFragment.getArguments().putSerializable(CONTENT,
                        (Serializable) ((MyMovieAdapterEdit) adapter).getBaseData());
            }
        }
    }

    @Subscribe
    public void onUniversalDialogEvent(UniversalDialogEvent universalDialogEvent) {

        // Reacts only when the delete dialog is accepted. In edit mode a long-pressed row takes
        // precedence over the selection, and the post-delete dialog follows either way. In normal
        // mode only a long-pressed row can be pending.
        if ("DELETE_DIALOG".equals(universalDialogEvent.getTag()) &&
                universalDialogEvent.getStatus() == UniversalDialogEvent.Status.ACCEPT) {

            if (editMode) {
                if (toDelete != null) {
                    delete(toDelete);
                    toDelete = null;
                } else {
                    delete(((MyMovieAdapterEdit) adapter).getSelectedItems());
                    ((MyMovieAdapterEdit) adapter).removeSelected();
                }
                showPostDeleteDialog();
            } else {
                if (toDelete != null) {
                    delete(toDelete);
                    toDelete = null;
                    showPostDeleteDialog();
                }
            }
        }
    }

    /**
     * Only posts one DELETE request per row; the adapter changes later, when LocalMovieChanged
     * events arrive with isDeleted set.
     */
    private void delete(Collection<DBLocalMovieInfo> items) {
        for (DBLocalMovieInfo item : items) {
            bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.DELETE, item));
        }
    }

    private void delete(DBLocalMovieInfo item) {
        bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.DELETE, item));
    }

    @Override
    public void onResume() {
        super.onResume();
        diskSpaceWidget.updateUI();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must come before any use of the view fields, which stay null until the binder runs.
        ButterKnife.bind(this, view);

        Parcelable state = null;
        int scrollY = 0;
        List<DBLocalMovieInfo> content = null;
        Bundle arguments = getArguments();
        if (arguments != null) {

            state = getArguments().getParcelable(STATE);
            content = (List<DBLocalMovieInfo>) getArguments().getSerializable(CONTENT);
            scrollY = getArguments().getInt(SCROLL);
            // Re-reads the saved rows from the database before the offline filter below checks
            // their status.
            refresh(content);
            // Without network only fully downloaded movies are kept
            if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity()) && content != null) {
                List<DBLocalMovieInfo> available = new ArrayList<>();
                for (DBLocalMovieInfo item : content) {
                    if (item.getStatus() == DownloadStatus.READY) {
                        available.add(item);
                    }
                }
                // Filters in place, so the list object taken from the arguments now holds only
                // READY rows.
                content.clear();
                content.addAll(available);
            }
        }

        if (!editMode) {
            MyMovieAdapter myMovieAdapter = new MyMovieAdapter();
            myMovieAdapter.setMovieWidgetListener(new MyMovieAdapter.MovieWidgetListener() {

                @Override
                public void onDownloadClick(final MyMovieWidget widget) {
                    // The permission check result is passed to processMyMovieDownloadClick; a
                    // RetrofitError is shown as a no-network message and any other failure as the
                    // default error.
                    loadingStateManager.addJob();
                    accountManager.checkPermission()
                            .subscribe(data -> processMyMovieDownloadClick(data, widget.getInfo()),
                                    throwable -> {
                                        log.error(throwable.getLocalizedMessage());
                                        if (throwable instanceof RetrofitError) {
                                            bus.post(new ShowNoNetworkMessage());
                                        } else {
                                            bus.post(new ShowDefaultError());
                                        }
                                    });
                }

                @Override
                public void onWatchClick(final MyMovieWidget widget) {
                    loadingStateManager.addJob();
                    accountManager.checkPermission()
                            .subscribe(data -> processMyMovieWatchClick(data, widget.getInfo()),
                                    throwable -> {
                                        // If the permission check fails but some bytes are already
                                        // downloaded, playback proceeds as if access were ALL_OK;
                                        // with a downloaded size of 0 the same errors are shown as
                                        // for a download.
                                        if (widget.getInfo().getDownloadedSize() > 0) {
                                            processMyMovieWatchClick(AccessData.ALL_OK, widget.getInfo());
                                        } else {
                                            log.error(throwable.getLocalizedMessage());
                                            if (throwable instanceof RetrofitError) {
                                                bus.post(new ShowNoNetworkMessage());
                                            } else {
                                                bus.post(new ShowDefaultError());
                                            }
                                        }
                                    });
                }

                @Override
                public void onDeleteClick(final MyMovieWidget widget) {
                    // Posts REMOVE, while the confirmed deletions above post DELETE.
                    deleteOldMovie(widget.getInfo());
                }
            });

            myMovieAdapter.setPosterClickListener(element -> {
                // Stores the tapped row in the inherited waitingInfo and localMovieInfo fields
                // before requesting full content; the answer arrives as FullContentLoaded and is
                // passed to onFullContentLoadedEvent.
                waitingInfo = element.getInfo();
                localMovieInfo = waitingInfo;
                contentManager.loadContentWithAllInfo(String.valueOf(waitingInfo.getId()), true);
            });
            adapter = myMovieAdapter;
            hint.setVisibility(View.GONE);
        } else {
            adapter = new MyMovieAdapterEdit();
            hint.setVisibility(View.VISIBLE);
        }

        // A long press offers deletion only for rows that have some downloaded data; a row with a
        // size of 0 is ignored.
        adapter.setLongClickListener(item -> {
            if (item.getDownloadedSize() != 0) {
                toDelete = item;
                showConfirmDialog();
            }
        });

        adapter.setHasStableIds(false);

        recyclerView.setHasFixedSize(true);

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Without change animations, the row updates made by adapter.replace redraw in place
        // instead of cross-fading.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        NestedLayoutManager layoutManager = new NestedLayoutManager(getLifecycleActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.swapAdapter(adapter, true);
        // Nested scrolling is off, so the list scrolls together with the surrounding
        // NestedScrollView; that is why onPause saves the scroll offset from scrollView.
        recyclerView.setNestedScrollingEnabled(false);

        // Saved rows are reused along with the saved position, and a scrollY of 0 leaves the view
        // at the top. When there are no saved rows, or all were filtered out offline, the list is
        // loaded from contentManager.
        if (content != null && !content.isEmpty()) {
            adapter.replaceItems(content);
            adapter.notifyDataSetChanged();
            initNormalState();
            if (state != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(state);
            }
            if (scrollY != 0) {
                scrollView.scrollTo(0, scrollY);
            }
        } else {
            loadItems();
        }
    }

    private void deleteOldMovie(final DBLocalMovieInfo info) {
        bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.REMOVE, info));
    }

    /**
     * Reloads each row from the database inside a single transaction; a null list does nothing,
     * and an SQLException is rethrown unchecked.
     */
    private void refresh(final List<DBLocalMovieInfo> content) {
        if (content == null) return;
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), () -> {
                for (DBLocalMovieInfo info : content) {
                    helper.getLocalMovieInfoDao().refresh(info);
                }
                return null;
            });
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    @Subscribe
    public void onFullContentLoaded(FullContentLoaded event) {
        onFullContentLoadedEvent(event);
    }

    @Subscribe
    public void onOfflineMode(UpdateMyMovieEvent event) {
        loadItems();
    }

    @Subscribe
    public void onUpdateProgress(UpdateProgressEvent event) {
        diskSpaceWidget.updateUI();
    }

    @Subscribe
    @Override
    public void onLocalInfoChanged(LocalMovieChanged event) {
        // For a change, the row is replaced. If nothing was deletable, the flag clears only for a
        // READY row with a downloaded size other than 0; otherwise the flag is recomputed. For a
        // deletion, the row is removed, and an empty list switches to the empty state.
        if (!event.isDeleted()) {
            adapter.replace(event.getInfo());
            if (nothingToDelete) {
                if (event.getInfo().getDownloadedSize() != 0 &&
                        event.getInfo().getStatus().equals(DownloadStatus.READY)) {
                    nothingToDelete = false;
                    updateMenu();
                }
            } else {
                updateEditState();
            }
        } else {
            adapter.remove(event.getInfo());
            if (adapter.getItemCount() == 0) {
                initEmptyState();
            } else {
                updateEditState();
            }
        }
    }

    protected void updateEditState() {
        // Assumes nothing is deletable until a READY row is found. For example, rows with statuses
        // [DOWNLOADING, READY] set the flag to false.
        nothingToDelete = true;
        List<DBLocalMovieInfo> data = adapter.getData();
        for (DBLocalMovieInfo info : data) {
            if (info.getStatus().equals(DownloadStatus.READY)) {
                nothingToDelete = false;
                break;
            }
        }
        updateMenu();
    }

    private void loadItems() {
        // Loads on the io scheduler and delivers on the main thread, and the subscription is
        // dropped on stop. A null result, an empty result or an error all lead to the empty state,
        // and the adapter check covers results that arrive after onDestroyView.
        unsubscribeOnStop(contentManager.loadMyMovies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                            if (items != null && !items.isEmpty()) {
                                if (adapter != null) {
                                    adapter.replaceItems(items);
                                    adapter.notifyDataSetChanged();
                                }
                                initNormalState();
                            } else {
                                initEmptyState();
                            }
                        },
                        throwable -> {
                            log.error(throwable.getLocalizedMessage());
                            initEmptyState();
                        }
                ));
    }


    /**
     * Shows the list and the disk-space widget, hides the suggestion views, and recomputes
     * nothingToDelete for the menu.
     */
    private void initNormalState() {
        recyclerView.setVisibility(View.VISIBLE);
        diskSpaceWidget.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        space.setVisibility(View.GONE);
        suggestedTitle.setVisibility(View.GONE);
        suggestedItem.setVisibility(View.GONE);
        updateEditState();
    }

    private void initEmptyState() {
        // An empty list can never be deletable, so the flag is set directly and the menu is
        // rebuilt at the end.
        nothingToDelete = true;
        recyclerView.setVisibility(View.GONE);
        diskSpaceWidget.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        space.setVisibility(View.VISIBLE);
        suggestedTitle.setVisibility(View.VISIBLE);


        suggestedItem.setVisibility(View.VISIBLE);
        suggestedItem.findViewById(R.id.title).setVisibility(View.GONE);
        suggestedItem.findViewById(R.id.all_btn).setVisibility(View.GONE);

        // A suggested rubric is loaded only when online and only while the widget is still empty,
        // so repeated calls to the empty state do not load it again.
        if (NetworkUtils.isNetworkAvailable(getLifecycleActivity()) && suggestedItem.isEmpty()) {
            DBRubric rubric = loadRandomHomeRubric();
            if (rubric != null) {
                suggestedItem.setRubric(rubric);
                suggestedItem.loadNext();
            }
        }


        if (getLifecycleActivity() != null) {
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }

    @Subscribe
    public void singleChoiceComplitted(SingleChoiceEvent singleChoiceEvent) {
        onSingleChoiceEvent(getLifecycleActivity(), singleChoiceEvent);
    }

    @Override
    public void onDestroyView() {
        // Drops the long-click listener and the adapter with the view, so later events see a null
        // adapter.
        if (adapter != null) {
            adapter.setLongClickListener(null);
            adapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onSubscriptionStateChangedRefinedEvent(SubscriptionStateChangedRefinedEvent event) {
        // Updates the panels first; then, if the user is now subscribed, an anonymous user is sent
        // to the account screen and a logged-in user gets the list reloaded.
        prepareWidget();
        if (subscriptionManager.isSubscribed()) {
            if (accountManager.getLoginState() == AccountManager.LoginState.ANONYMOUS) {
                bus.post(new OpenMyAccount());
            } else if (accountManager.getLoginState() == AccountManager.LoginState.LOGINED) {
                loadItems();
            }
        }
    }

    @Subscribe
    public void showQueueMessage(ShowQueueMessage message) {
        onShowQueueMessageEvent(message);
    }

    @Subscribe
    public void onLicenseUpdated(LicenseUpdatedEvent event) {
        // Reads the current local row for the content id and handles it like any other
        // LocalMovieChanged event.
        DBLocalMovieInfo info = contentManager.getLocalMovie(event.getContentId());
        onLocalInfoChanged(new LocalMovieChanged(info));
    }

    @Subscribe
    public void onDownloadEvent(final DownloadVideoEvent event) {
        onDownloadVideoEvent(event);
    }
}
