/*
 * Shows the user's own movies on tablets: a horizontal strip of local movies, a detail panel for
 * the selected one (poster, title with runtime, year and genres, age badge, director and cast),
 * and controls to watch, download or delete it. The list comes from the fragment arguments or,
 * when those are empty, from ContentManager.loadMyMovies on an IO thread. onPause writes the list,
 * selection and scroll state back into the arguments so that onViewCreated can restore them.
 * Selecting a movie runs loadSelectedItem, which binds the detail widgets. Otto bus events keep
 * the list, the edit menu, the disk-space widget and the subscription widgets in step, and
 * deletion goes through a confirm dialog whose answer returns as an event.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import com.quadania.playvod.events.MovieSelectEvent;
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
import com.quadania.playvod.ui.adapter.MyMovieTabletAdapter;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget;
import com.quadania.playvod.ui.widget.DiskSpaceWidget;
import com.quadania.playvod.ui.widget.LoginWidget;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.ui.widget.MoviePosterWidget;
import com.quadania.playvod.ui.widget.RecyclerLayoutManager;
import com.quadania.playvod.ui.widget.SubscriptionWidget;
import com.quadania.playvod.utils.DBUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.TransactionUtils;
import com.quadania.playvod.utils.UIUtils;
import com.quadania.playvod.utils.WarningAge;
import com.j256.ormlite.misc.TransactionManager;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.inject.Inject;

import lombok.Lombok;
import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyMovieTabletFragment extends BaseMyMovieFragment {

    private static final Logger log = LoggerFactory.getLogger(MyMovieTabletFragment.class);

    /**
     * These are keys into the fragment's arguments bundle, written by newInstance and onPause and
     * read in onViewCreated: the movie list, the recycler's saved layout state and the selected
     * position.
     */
    private static final String CONTENT = "CONTENT";
    private static final String STATE = "STATE";
    private static final String SELECTED_POS = "SELECTED_POS";
    private static final String DIALOG_TAG = "DIALOG_TAG";

    @Inject
    PreferencesManager preferencesManager;
    @Inject
    ContentManager contentManager;
    @Inject
    AccountManager accountManager;
    @Inject
    Picasso picasso;
    @Inject
    DatabaseHelper helper;
    @Inject
    LoadingStateManager loadingStateManager;
    /**
     * This manager is not injected; onAttach copies it from the host HomeActivity, so it is null
     * before attach.
     */
    SubscriptionManager subscriptionManager;

    SubscriptionWidget subscriptionWidget;
    LoginWidget loginWidget;
    View createAccountWidget;
    DiskSpaceWidget diskSpaceWidget;
    MoviePosterWidget moviePosterWidget;
    View infoLayout;
    TextView nameView;
    TextView infoView;
    TextView directedView;
    TextView castView;
    MovieControlWidget movieControlWidget;
    View recyclerLayout;
    RecyclerView recyclerView;
    View recyclerBackground;
    TextView suggestedText;
    View space;
    TextView suggestedTitle;
    BaseHomeScreenWidget suggestedItem;

    private MyMovieTabletAdapter adapter;

    /**
     * Holds the movie picked by a long press until the delete dialog answers; it is null when no
     * deletion is pending.
     */
    private DBLocalMovieInfo toDelete;

    /**
     * True when no listed movie has any downloaded bytes, and it decides whether the Edit menu
     * item is enabled. It starts true, so Edit stays disabled until the data shows otherwise.
     */
    private boolean nothingToDelete = true;

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList. Selection starts at the first item.
     */
    public static MyMovieTabletFragment newInstance(List<DBLocalMovieInfo> contents) {
        MyMovieTabletFragment fragment = new MyMovieTabletFragment();
        Bundle args = new Bundle();
        args.putSerializable(CONTENT, (Serializable) contents);
        args.putInt(SELECTED_POS, 0);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.my_movies;
    }

    @Override
    public void onStart() {
        // Each time the fragment starts, the adapter's movies are re-read from the database so
        // changes stored elsewhere show up. While the adapter is still empty (for example, when
        // loadItems has not yet returned), the empty state is shown until that result arrives.
        super.onStart();
        prepareWidget();

        if (adapter != null && adapter.getData() != null && !adapter.getData().isEmpty()) {
            refresh(adapter.getData());
            loadSelectedItem(adapter.getSelectedItem());
        } else {
            initEmptyState();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casts the host to HomeActivity; any other host activity throws ClassCastException here.
        subscriptionManager = ((HomeActivity) activity).subscriptionManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu would never run for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears the items other fragments added before inflating the edit menu. The Edit item is
        // enabled only while some movie has downloaded data, that is, while nothingToDelete is
        // false.
        menu.clear();
        ActionBar actionBar = ((AppCompatActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            inflater.inflate(R.menu.edit_menu, menu);
            menu.findItem(R.id.edit).setEnabled(!nothingToDelete);

            actionBar.setHomeAsUpIndicator(R.drawable.ic_burger);
        } else if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_burger);
        }
        ((ActionBarOwner) getLifecycleActivity()).setTitle(getString(R.string.my_movie_title));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            // Hands the current adapter list to the edit screen, which then replaces this fragment
            // in content_layout.
            MyMovieTabletEditFragment fragment = MyMovieTabletEditFragment.newInstance(adapter.getData());
            TransactionUtils.replaceFragment(R.id.content_layout, getLifecycleActivity().getSupportFragmentManager(), fragment);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_movies_tablet, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields must be bound here, before anything below touches recyclerView or the detail
        // widgets.
        ButterKnife.bind(this, view);

        int position = 0;
        List<DBLocalMovieInfo> contents = null;
        Parcelable stateMemento = null;
        // The arguments carry either the list from newInstance, or the list, selection and scroll
        // state saved by onPause.
        if (getArguments() != null) {
            stateMemento = getArguments().getParcelable(STATE);
            contents = (List<DBLocalMovieInfo>) getArguments().getSerializable(CONTENT);
            position = getArguments().getInt(SELECTED_POS);

            // Re-reads each movie row from the database before use, so serialized copies pick up
            // the current status and sizes.
            refresh(contents);
            // Offline: only fully downloaded movies can be shown
            if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity()) && contents != null) {
                List<DBLocalMovieInfo> readyToPlay = new ArrayList<>();
                for (DBLocalMovieInfo info : contents) {
                    if (info.getStatus() == DownloadStatus.READY) {
                        readyToPlay.add(info);
                    }
                }
                contents.clear();
                contents.addAll(readyToPlay);
            }
        }

        adapter = new MyMovieTabletAdapter(recyclerView, getLifecycleActivity(), picasso, bus);
        adapter.setHasStableIds(false);
        // A long press records the movie and opens the confirm dialog; the answer comes back
        // through onUniversalDialogEvent.
        adapter.setLongClickListener(contentInfo -> {
            toDelete = contentInfo;
            showConfirmDialog();
        });
        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // Change animations are turned off so that replacing an item in onLocalInfoChanged redraws
        // it without a cross-fade.
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new RecyclerLayoutManager(getLifecycleActivity(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // An empty or absent list means nothing was passed or saved, so the movies are fetched
        // instead. Otherwise the saved selection is restored and its details shown.
        if (contents == null || contents.isEmpty()) {
            loadItems();
        } else {
            adapter.setData(contents);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
            loadSelectedItem(adapter.getSelectedItem());
            initNormalState();

            // Scroll state is restored only after the adapter has its data, so the layout manager
            // has items to scroll to.
            if (stateMemento != null) {
                recyclerView.getLayoutManager().onRestoreInstanceState(stateMemento);
            }
        }
    }

    /**
     * Refreshes all rows inside one database transaction. A null list does nothing, and an
     * SQLException is rethrown unchecked through Lombok.sneakyThrow.
     */
    private void refresh(List<DBLocalMovieInfo> contents) {
        if (contents == null) {
            return;
        }
        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(), new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DBLocalMovieInfo info : contents) {
                        helper.getLocalMovieInfoDao().refresh(info);
                    }
                    return null;
                }
            });
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves scroll state, list and selection into the arguments, so the next onViewCreated
        // restores them instead of reloading. This assumes the arguments exist, as newInstance
        // sets them.
        if (recyclerView != null) {
            Parcelable p = recyclerView.getLayoutManager().onSaveInstanceState();
            getArguments().putParcelable(STATE, p);
        }

        if (adapter != null) {
            getArguments().putSerializable(CONTENT, (Serializable) adapter.getData());
            getArguments().putInt(SELECTED_POS, adapter.getSelectedPosition());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disk usage is recomputed on every resume and also on every UpdateProgressEvent below.
        diskSpaceWidget.updateUI();
    }

    @Subscribe
    public void onUpdateProgress(UpdateProgressEvent event) {
        diskSpaceWidget.updateUI();
    }

    @Override
    public void onDestroyView() {
        // Drops the long-click lambda, which captures this fragment, and then the adapter;
        // onViewCreated builds a fresh adapter for the next view.
        if (adapter != null) {
            adapter.setLongClickListener(null);
            adapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Fetches the movie list on an IO thread and applies it on the main thread. A non-empty list
     * fills the adapter and shows the current selection; an empty or null list, or an error, shows
     * the empty state. The subscription is registered through unsubscribeOnStop.
     */
    private void loadItems() {
        Subscription subscription = contentManager.loadMyMovies()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(items -> {
                    if (items != null && !items.isEmpty()) {
                        adapter.setData(items);
                        loadSelectedItem(adapter.getSelectedItem());
                        initNormalState();
                    } else {
                        initEmptyState();
                    }

                }, e -> {
                    log.error(e.getLocalizedMessage());
                    initEmptyState();
                });
        unsubscribeOnStop(subscription);
    }

    /**
     * Shows the list and detail panel and hides the suggestion block. nothingToDelete is set to
     * false first, then updateEditState recomputes it from the data.
     */
    private void initNormalState() {
        nothingToDelete = false;

        recyclerLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerBackground.setVisibility(View.VISIBLE);
        moviePosterWidget.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
        diskSpaceWidget.setVisibility(View.VISIBLE);

        suggestedText.setVisibility(View.GONE);
        space.setVisibility(View.GONE);
        suggestedTitle.setVisibility(View.GONE);
        suggestedItem.setVisibility(View.GONE);

        updateEditState();
    }

    /**
     * Scans the adapter's movies for any non-zero downloaded size. For example, sizes 0, 0 and 512
     * give nothingToDelete false, while all zeros give true. This requires the adapter and its
     * data to be non-null.
     */
    protected void updateEditState() {
        nothingToDelete = true;
        for (DBLocalMovieInfo info : adapter.getData()) {
            if (info.getDownloadedSize() != 0) {
                nothingToDelete = false;
                break;
            }
        }
        updateMenu();
    }

    /**
     * Hides the list and detail panel and shows a suggestion row instead, with the row's own title
     * and all button hidden. A suggestion is loaded only when online and only while the widget is
     * empty, so repeated calls do not reload it. If no random rubric is found, the row stays
     * empty.
     */
    private void initEmptyState() {
        nothingToDelete = true;

        recyclerLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        recyclerBackground.setVisibility(View.GONE);
        moviePosterWidget.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        diskSpaceWidget.setVisibility(View.GONE);

        suggestedText.setVisibility(View.VISIBLE);
        space.setVisibility(View.VISIBLE);
        suggestedTitle.setVisibility(View.VISIBLE);
        suggestedItem.setVisibility(View.VISIBLE);
        suggestedItem.findViewById(R.id.title).setVisibility(View.GONE);
        suggestedItem.findViewById(R.id.all_btn).setVisibility(View.GONE);

        if (NetworkUtils.isNetworkAvailable(getLifecycleActivity()) && suggestedItem.isEmpty()) {
            DBRubric rubric = loadRandomHomeRubric();
            if (rubric != null) {
                suggestedItem.setRubric(rubric);
                suggestedItem.loadNext();
            }
        }
        updateMenu();
    }

    @SneakyThrows(SQLException.class)
    private void loadSelectedItem(final DBLocalMovieInfo info) {
        localMovieInfo = info;
        content = helper.getContentDao().queryForId(String.valueOf(info.getId()));
        movieControlWidget.setLocalMovieInfo(info);
        // The listener methods capture this info, so clicks act on the movie that was bound. The
        // listener is replaced on every selection.
        movieControlWidget.setListener(new MovieControlWidget.MovieControlListener() {
            @Override
            public void onWatchClick(MovieControlWidget widget, boolean rentRequired) {
                loadingStateManager.addJob();
                accountManager.checkPermission().subscribe(data -> {
                    processMyMovieWatchClick(data, info);
                }, e -> {
                    // If the permission check fails but the movie needs renting, playback goes
                    // ahead as if access were granted. Otherwise a RetrofitError shows the
                    // no-network message, and any other error shows the default error.
                    if (rentRequired) {
                        processMyMovieWatchClick(AccessData.ALL_OK, info);
                    } else {
                        log.error(e.getLocalizedMessage());
                        if (e instanceof RetrofitError) {
                            bus.post(new ShowNoNetworkMessage());
                        } else {
                            bus.post(new ShowDefaultError());
                        }
                    }
                });
            }

            @Override
            public void onDownloadClick(MovieControlWidget widget) {
                loadingStateManager.addJob();
                accountManager.checkPermission().subscribe(data -> {
                    processMyMovieDownloadClick(data, info);
                }, e -> {
                    log.error(e.getLocalizedMessage());
                    if (e instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
            }

            @Override
            public void onDeleteClick(MovieControlWidget widget) {
                // Posts a REMOVE request, whereas the long-press path posts DELETE after
                // confirmation.
                deleteOldMovie(info);
            }

            @Override
            public void OnPromoConfirm(String promo) {
            }
        });

        moviePosterWidget.setLocalMovieInfo(info);
        // A poster tap asks ContentManager for the full content. waitingInfo marks the movie being
        // awaited, and the reply arrives as FullContentLoaded in onFullContentLoaded.
        moviePosterWidget.setOnClickListener(view -> {
            waitingInfo = info;
            contentManager.loadContentWithAllInfo(String.valueOf(waitingInfo.getId()), true);
        });

        // Download is offered for DRM or downloadable movies, unless the content's rubric equals
        // the free rubric id, compared as strings.
        movieControlWidget.setDownloadable((info.isDrm() || info.isDownloadable())
                && !content.getRubric().equals(String.valueOf(preferencesManager.getFreeRubricId())));

        // Cancels any poster load still pending from an earlier selection, so it cannot overwrite
        // this one.
        picasso.cancelRequest(moviePosterWidget);
        picasso.load(info.getPreviewUrl())
                .placeholder(R.drawable.place_holder_list)
                .error(R.drawable.place_holder_list)
                .into(moviePosterWidget);

        // The duration is divided by 60 and then split into hours and minutes. For example, 5430
        // gives 90, so h is 1 and m is 30, shown as 1h30. Minutes are not zero-padded, so 65 show
        // as 1h5.
        int length = info.getDuration() / 60;
        int h = length / 60;
        int m = length % 60;

        String hm = String.format("%dh%d", h, m);
        String text = String.format("%s %s", info.getContentTitle(), hm);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_text_darker));
        TypedValue value = new TypedValue();
        // The relative text size is read from a float dimen resource as a raw value.
        getResources().getValue(R.dimen.movie_length_size_proportion, value, true);
        float size = value.getFloat();
        RelativeSizeSpan mRSS = new RelativeSizeSpan(size);
        // The colour and size spans cover only the trailing runtime. For "Title 1h30" (10
        // characters, runtime 4 characters) they span indices 6 to 10.
        spannableString.setSpan(foregroundSpan, text.length() - hm.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(mRSS, text.length() - hm.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(spannableString);

        List<String> genres = new ArrayList<>();
        if (!TextUtils.isEmpty(info.getGenres())) {
            // Genres are stored as comma-separated ids and resolved to names through the rubric
            // menu. An empty field leaves the list empty, so only the year shows.
            genres = DBUtils.loadGenresByIds(helper, preferencesManager.getRubMenu(), Arrays.asList(info.getGenres().split(",")));
        }
        WarningAge ageWarning = info.getAge();
        String s = String.format("%s %s", info.getYear(), TextUtils.join(" ", genres).toUpperCase());

        // With an age rating, an [age] token is appended and passed, along with the rating's
        // drawable, to UIUtils.setSpanImage. This branch never calls infoView.setText itself.
        if (ageWarning != null) {
            String str = s + " [age]";
            SpannableString spannableStr = new SpannableString(str);
            UIUtils.setSpanImage(infoView, spannableStr, "[age]", ageWarning.getResId());
        } else {
            infoView.setText(s);
        }

        String directedBy = getResources().getString(R.string.directed_by);
        String direct = info.getDirector();
        fillField(directedView, directedBy, direct);

        String cast = getResources().getString(R.string.cast);
        String actors = info.getActors();
        fillField(castView, cast, actors);
    }

    /**
     * Shows the title followed by the text, with the text part in the asset font and the darker
     * colour. An empty or null text hides the view. For example, title "Cast" and text "A, B" give
     * "Cast A, B", with the spans over indices 5 to 9.
     */
    private void fillField(TextView view, String title, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setVisibility(View.VISIBLE);

            String castStr = String.format("%s %s", title, text);
            SpannableString spannableString = new SpannableString(castStr);
            CalligraphyTypefaceSpan typefaceSpan = TypefaceUtils.getSpan(TypefaceUtils.load(getLifecycleActivity().getAssets(), "fonts/ITC Avant Garde Gothic CE Book.otf"));
            ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(getResources().getColor(R.color.app_text_darker));
            spannableString.setSpan(typefaceSpan, castStr.length() - text.length(), castStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(foregroundSpan, castStr.length() - text.length(), castStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);

        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * With access enabled, the subscription and login widgets are hidden, the buttons use
     * orientation 0, and the create-account prompt shows only for anonymous users. Without access,
     * paid mode shows the subscription widget. Otherwise the login widget shows and the
     * subscription widget is INVISIBLE, so it keeps its space. In both no-access cases the buttons
     * use orientation 1. In paid mode the login widget keeps whatever visibility it had.
     */
    private void prepareWidget() {
        if (subscriptionManager.isAccessEnabled()) {
            subscriptionWidget.setVisibility(View.GONE);
            loginWidget.setVisibility(View.GONE);
            subscriptionWidget.setVisible(false);
            movieControlWidget.changeButtonOrientation(0);
            if (accountManager.isAnonymous()) {
                createAccountWidget.setVisibility(View.VISIBLE);
            } else {
                createAccountWidget.setVisibility(View.GONE);
            }
        } else {
            if (preferencesManager.isPaidMode()) {
                subscriptionWidget.setVisibility(View.VISIBLE);
                subscriptionWidget.setVisible(true);
            } else {
                subscriptionWidget.setVisibility(View.INVISIBLE);
                loginWidget.setVisibility(View.VISIBLE);
            }
            movieControlWidget.changeButtonOrientation(1);
            createAccountWidget.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void onMovieSelectEvent(MovieSelectEvent event) {
        try {
            DBLocalMovieInfo info = event.getInfo();
            // Re-reads the selected movie from the database before binding, so the panel shows its
            // stored state.
            helper.getLocalMovieInfoDao().refresh(info);
            loadSelectedItem(event.getInfo());
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    @Override
    @Subscribe
    public void onLocalInfoChanged(LocalMovieChanged localMovieChanged) {
        // For an update, the cheap path only flips nothingToDelete to false when this movie now
        // has data. When something was already deletable, a full rescan is needed, because this
        // movie may have been the only one with data. A removal that empties the adapter switches
        // to the empty state.
        if (!localMovieChanged.isDeleted()) {
            adapter.replace(localMovieChanged.getInfo());
            if (nothingToDelete) {
                if (localMovieChanged.getInfo().getDownloadedSize() != 0) {
                    nothingToDelete = false;
                    updateMenu();
                }
            } else {
                updateEditState();
            }
        } else {
            adapter.remove(localMovieChanged.getInfo());
            if (adapter.getItemCount() == 0) {
                initEmptyState();
            } else {
                updateEditState();
            }
        }
    }

    @Subscribe
    public void onFullContentLoaded(FullContentLoaded fullContentLoaded) {
        onFullContentLoadedEvent(fullContentLoaded);
    }

    private void deleteOldMovie(DBLocalMovieInfo info) {
        bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.REMOVE, info));
    }

    @Subscribe
    public void onSubscriptionStateChangedRefinedEvent(SubscriptionStateChangedRefinedEvent event) {

        prepareWidget();
        // Once subscribed, anonymous users are sent to the account screen, and logged-in users get
        // a freshly loaded movie list.
        if (subscriptionManager.isSubscribed()) {
            if (accountManager.getLoginState() == AccountManager.LoginState.ANONYMOUS) {
                bus.post(new OpenMyAccount());
            } else if (accountManager.getLoginState() == AccountManager.LoginState.LOGINED) {
                loadItems();
            }
        }
    }

    @Subscribe
    public void onUniversalDialogEvent(UniversalDialogEvent event) {
        // Acts only when the delete dialog is accepted. Because toDelete is cleared after posting,
        // a repeated accept posts nothing.
        if ("DELETE_DIALOG".equals(event.getTag()) && event.getStatus() == UniversalDialogEvent.Status.ACCEPT) {
            if (toDelete != null) {
                bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.DELETE, toDelete));
                toDelete = null;
                showPostDeleteDialog();
            }
        }
    }

    @Subscribe
    public void showQueueMessage(ShowQueueMessage event) {
        onShowQueueMessageEvent(event);
    }

    @Subscribe
    public void singleChoiceComplitted(SingleChoiceEvent event) {
        onSingleChoiceEvent(getLifecycleActivity(), event);
    }

    @Subscribe
    public void onLicenseUpdated(LicenseUpdatedEvent event) {
        // A license change is replayed as a local movie change, so the list entry and the edit
        // state update.
        DBLocalMovieInfo info = contentManager.getLocalMovie(event.getContentId());

        onLocalInfoChanged(new LocalMovieChanged(info));
    }

    @Subscribe
    public void onDownloadEvent(DownloadVideoEvent event) {
        onDownloadVideoEvent(event);
    }

    @Subscribe
    public void onOfflineMode(UpdateMyMovieEvent event) {
        // Offline-mode updates reload the whole list.
        loadItems();
    }
}
