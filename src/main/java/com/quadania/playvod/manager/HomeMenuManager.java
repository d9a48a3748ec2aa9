/*
 * Runs the home screen's side menu. It builds the menu list, turns a tapped row into the page to
 * open, and remembers which row is checked. createMenu must run first, because it stores the
 * activity, binds resideLayout and menuList, and creates the adapter that setActivePage and
 * getSelectedItemType read. The fixed rows appear at once, while rubric rows are read from the
 * database on an IO thread and swapped in on the main thread. Pages open either through the
 * activity or through events posted on the Otto bus, and bus subscriptions let other screens
 * select a page.
 */
package com.quadania.playvod.manager;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.MenuModel;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.CloseKeyboardEvent;
import com.quadania.playvod.events.ContentLoaded;
import com.quadania.playvod.events.OpenHomeEvent;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.OpenMyMovies;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.HomeMenuAdapter;
import com.quadania.playvod.ui.fragment.HomeFragment;
import com.quadania.playvod.ui.fragment.InfoFragment;
import com.quadania.playvod.ui.fragment.MovieListFragment;
import com.quadania.playvod.ui.fragment.MyMovieFragment;
import com.quadania.playvod.ui.fragment.MyMovieTabletFragment;
import com.quadania.playvod.ui.widget.ResideLayout;
import com.quadania.playvod.utils.AppLangUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.TransactionUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Singleton
public class HomeMenuManager {
    private static final Logger log = LoggerFactory.getLogger(HomeMenuManager.class);

    /**
     * Returns null until createMenu has created the adapter.
     */
    public HomeMenuAdapter getAdapter() {
        return adapter;
    }

    private HomeMenuAdapter adapter;
    private Context context;
    private PreferencesManager preferencesManager;

    /**
     * Filled by the ButterKnife binder inside createMenu and set back to null by its unbind.
     */
    @Bind(R.id.reside_layout)
    ResideLayout resideLayout;

    @Bind(R.id.menu_list)
    ListView menuList;

    private DatabaseHelper helper;
    private Bus bus;
    private ContentManager contentManager;
    private AccountManager accountManager;
    private LoadingStateManager loadingStateManager;
    /**
     * Set in createMenu; the home and account pages, closeMenu and isTablet all read it, so they
     * need createMenu to have run.
     */
    private HomeActivity activity;
    /**
     * Adapter position of the checked row; -1 means nothing is checked yet, which
     * getSelectedItemType reads as home.
     */
    private int checkedPos = -1;
    /**
     * Holds only the stream started last, either the rubric load or the My Movies load; stop()
     * cancels that one.
     */
    private Subscription subscription;

    @Inject
    public HomeMenuManager(Context context, PreferencesManager preferencesManager, ContentManager contentManager, DatabaseHelper helper, Bus bus, AccountManager accountManager, LoadingStateManager loadingStateManager) {
        this.context = context;
        this.preferencesManager = preferencesManager;
        this.helper = helper;
        this.bus = bus;
        this.contentManager = contentManager;
        this.accountManager = accountManager;
        this.loadingStateManager = loadingStateManager;
    }

    /**
     * Falls back to home when nothing is checked or the position is past the end of the data, e.g.
     * checkedPos 5 with 5 rows gives home.
     */
    public MenuModel.MenuItemType getSelectedItemType() {
        MenuModel.MenuItemType selectedItemType = MenuModel.MenuItemType.home; // home page by default
        if (adapter.getData() != null && adapter.getData().size() > checkedPos && checkedPos != -1) {
            selectedItemType = adapter.getItem(checkedPos).getMenuItemType();
        }
        return selectedItemType;
    }

    public void setActivePage(MenuModel.MenuItemType activePage, boolean requiresReload) {
        setActivePage(activePage, null, requiresReload);
    }

    /**
     * Finds the row for the page type, plus the rubric id for rubric rows, checks it, then opens
     * the page; an unknown type or id leaves the selection and screen unchanged. The row is
     * checked before the switch, so a type with no case below still moves the highlight.
     * requiresReload only matters for the account page.
     */
    public void setActivePage(MenuModel.MenuItemType activePage, Integer rubricId, boolean requiresReload) {
        Integer itemPos = adapter.getItemPosition(activePage, rubricId);
        if (itemPos == null)
            return;
        MenuModel item = adapter.getItem(itemPos);
        // Stored before the page opens, so a later tap on this row is treated as a repeat by the
        // click listener.
        checkedPos = itemPos;
        menuList.setItemChecked(itemPos, true);

        switch (activePage) {
            case home:
                // Without a network the home row stays checked, but only a no-network message is
                // posted.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    activity.startFragment(new StartFragmentEvent(HomeFragment.newInstance(), true, false));
                } else {
                    bus.post(new ShowNoNetworkMessage());
                }
                break;
            case rubric:
                // A category view is logged to analytics with the row title and the source "menu",
                // and the title is saved in preferences before the rubric loads.
                FirebaseEvent viewCategoryEvent = new FirebaseEvent(FirebaseEvent.EventName.view_category);
                viewCategoryEvent.addParams(FirebaseEvent.ParameterKey.name, item.getTitle());
                viewCategoryEvent.addParams(FirebaseEvent.ParameterKey.type, "menu");
                bus.post(viewCategoryEvent);
                preferencesManager.setFirebaseCategoryName(item.getTitle());
                openRubric(item.getId());
                break;
            // Promo rows carry the promo rubric id set in createMenu, so openRubric sends them
            // down the paid path.
            case promos:
                openRubric(item.getId());
                break;
            case account:
                activity.initMyAccount(requiresReload);
                break;
            case my_movies:
                // Passing false means the loaded list opens even when it is empty.
                preloadAndOpenMyMovies(false);
                break;
            case info:
                bus.post(new StartFragmentEvent(InfoFragment.newInstance(), true, false));
                break;

        }
    }

    /**
     * Must run once with the activity whose layout holds reside_layout and menu_list, before any
     * other menu call.
     */
    public void createMenu(final HomeActivity activity) {
        this.activity = activity;
        ButterKnife.bind(this, activity);

        // Arabic layouts slide the menu in from the right; every other language uses the left.
        resideLayout.setDirection(AppLangUtils.isArabic(activity) ? ResideLayout.RIGHT_DIRECTION : ResideLayout.LEFT_DIRECTION);

        // Header rows go in this order: home, my movies, account, promo (only in paid mode with a
        // non-zero promo rubric id), info, then a categories title row built from its text alone.
        adapter = new HomeMenuAdapter(activity);
        MenuModel home = new MenuModel(MenuModel.MenuItemType.home, activity.getString(R.string.menu_home), R.drawable.menu_home_icon_selector);
        adapter.addHeader(home);

        adapter.addHeader(new MenuModel(MenuModel.MenuItemType.my_movies, activity.getString(R.string.menu_my_movies), R.drawable.menu_movies_icon_selector));

        adapter.addHeader(new MenuModel(MenuModel.MenuItemType.account, activity.getString(R.string.menu_my_acc), R.drawable.menu_account_icon_selector));

        if (preferencesManager.isPaidMode()) {
            int promoRubId = preferencesManager.getPromoRubricId();
            if (promoRubId != 0) {
                MenuModel promo = new MenuModel(MenuModel.MenuItemType.promos, activity.getString(R.string.menu_promo), R.drawable.menu_promo_icon_selector, promoRubId);
                adapter.addHeader(promo);
            }
        }

        adapter.addHeader(new MenuModel(MenuModel.MenuItemType.info, activity.getString(R.string.info), R.drawable.menu_info_icon_selector));
        adapter.addHeader(new MenuModel(activity.getString(R.string.item_menu_categories)));

        // Single choice mode lets setItemChecked keep exactly one row highlighted.
        menuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener((parent, view, position, id) -> {
            // The back-from-registration flag is cleared on every tap, before either branch runs.
            activity.setBackFromRegistration(false);

            if (position == checkedPos) { // same item again: back to its root page and close the menu
                TransactionUtils.clearBackstack(activity.getSupportFragmentManager());
                resideLayout.closePane();
            } else {
                bus.post(new CloseKeyboardEvent());
                MenuModel item = adapter.getItem(position);

                // A tap on a different row asks for a reload, unlike the bus handlers, which pass
                // false.
                setActivePage(item.getMenuItemType(), item.getId(), true);
            }
        });
        // Rubric rows load after the adapter is attached, so the fixed rows are visible while the
        // query runs.
        initMenu();
    }

    @SneakyThrows
    private void initMenu() {
        // Runs four rubric queries: the series, kids and free rubrics by rub_id, and every child
        // of the menu rubric by parent_id. Each callable emits once, so combineLatest calls the
        // combiner once and appends the other lists to the first in that order. A failure is only
        // logged, and the menu keeps its header rows.
        subscription = Observable
                .combineLatest(
                        Observable.fromCallable(() -> helper.getRubricDao().queryBuilder().where().eq("rub_id", preferencesManager.getSeriesRubricId()).query()),
                        Observable.fromCallable(() -> helper.getRubricDao().queryBuilder().where().eq("rub_id", preferencesManager.getKidsRubricId()).query()),
                        Observable.fromCallable(() -> helper.getRubricDao().queryBuilder().where().eq("rub_id", preferencesManager.getFreeRubricId()).query()),
                        Observable.fromCallable(() -> helper.getRubricDao().queryBuilder().where().eq("parent_id", preferencesManager.getRubMenu()).query()),
                        (dbRubricInfos, dbRubricInfos2, dbRubricInfos3, dbRubricInfos4) -> {
                            dbRubricInfos.addAll(dbRubricInfos2); // kids rubric
                            dbRubricInfos.addAll(dbRubricInfos3); // free rubric
                            dbRubricInfos.addAll(dbRubricInfos4); // top rubrics
                            return dbRubricInfos;
                        }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(dbRubricInfos -> {
                    adapter.replace(dbRubricInfos);
                    adapter.notifyDataSetChanged();
                }, error -> log.error(error.getLocalizedMessage()));
    }

    /**
     * Picks the content mode and loader from the rubric id. Kids and series are checked first and
     * go to loadKidsProgramList in paid mode. Promo and free use loadContentByRubric in paid mode,
     * and any other id uses it in free mode. For example, the free rubric id gives setPaid, then
     * loadContentByRubric(id, true, isSubscribed).
     */
    private void openRubric(final int id) {
        if (id == preferencesManager.getKidsRubricId() || id == preferencesManager.getSeriesRubricId()) {
            contentManager.setPaid();
            contentManager.loadKidsProgramList(id, true);
        } else {
            if (id == preferencesManager.getPromoRubricId() || id == preferencesManager.getFreeRubricId()) {
                contentManager.setPaid();
            } else {
                contentManager.setFree();
            }
            contentManager.loadContentByRubric(id, true,
                accountManager.isSubscribed());
        }
    }

    /**
     * Loads My Movies on a new thread, counting it as a loading job, and opens the list on the
     * main thread; on error the offline list is used instead. With needHandleBackPressedLogic
     * true, a null or empty list opens nothing and moves the menu back to home unless home is
     * already checked.
     */
    private void preloadAndOpenMyMovies(boolean needHandleBackPressedLogic) {
        subscription = Observable.create(new Observable.OnSubscribe<List<DBLocalMovieInfo>>() {
            @Override
            public void call(Subscriber<? super List<DBLocalMovieInfo>> subscriber) {
                // The job is released in both onNext and onError, so the loading dialog can close
                // whatever the outcome.
                loadingStateManager.addJob();
                // Only the first list is forwarded, followed by completion; the inner stream's own
                // onCompleted adds nothing.
                contentManager.loadMyMovies().subscribe(new Subscriber<List<DBLocalMovieInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure goes to the offline fallback alone.
                        subscriber.onError(e);
                        loadingStateManager.finishJob();
                    }

                    @Override
                    public void onNext(List<DBLocalMovieInfo> dbLocalMovieInfos) {
                        // Released before the list is passed on, so the dialog may close just
                        // before the page opens.
                        loadingStateManager.finishJob();
                        subscriber.onNext(dbLocalMovieInfos);
                        subscriber.onCompleted();
                    }
                });
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<DBLocalMovieInfo>>() {
                    @Override
                    public void call(List<DBLocalMovieInfo> list) {
                        if (needHandleBackPressedLogic) {
                            if (list != null && !list.isEmpty()) {
                                openMyMoviesFromMenu(list);
                            } else {
                                // handling back pressed
                                if (checkedPos != adapter.getItemPosition(MenuModel.MenuItemType.home, null)) {
                                    setActivePage(MenuModel.MenuItemType.home, true);
                                }
                            }
                        } else {
                            openMyMoviesFromMenu(list);
                        }

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        // The offline result is handled the same way as the online result above.
                        contentManager.loadOfflineMovies()
                                .subscribe(new Action1<List<DBLocalMovieInfo>>() {
                                    @Override
                                    public void call(List<DBLocalMovieInfo> dbLocalMovieInfos) {
                                        if (needHandleBackPressedLogic) {
                                            if (dbLocalMovieInfos != null && !dbLocalMovieInfos.isEmpty()) {
                                                openMyMoviesFromMenu(dbLocalMovieInfos);
                                            } else {
                                                // handling back pressed
                                                if (checkedPos != adapter.getItemPosition(MenuModel.MenuItemType.home, null)) {
                                                    setActivePage(MenuModel.MenuItemType.home, true);
                                                }
                                            }
                                        } else {
                                            openMyMoviesFromMenu(dbLocalMovieInfos);
                                        }

                                    }
                                });
                    }
                });
    }

    /**
     * Tablets get MyMovieTabletFragment and phones get MyMovieFragment with false; both are
     * started through the bus with the loaded list.
     */
    private void openMyMoviesFromMenu(List<DBLocalMovieInfo> list) {
        if (isTablet()) {
            bus.post(new StartFragmentEvent(MyMovieTabletFragment.newInstance(list), true, false));
        } else {
            bus.post(new StartFragmentEvent(MyMovieFragment.newInstance(false, list), true, false));
        }
    }

    @Subscribe
    public void onContentLoaded(ContentLoaded contentLoaded) {
        // Opens the movie list for the loaded rubric, passing its label and id.
        bus.post(new StartFragmentEvent(MovieListFragment.newInstance(contentLoaded.getRub().getLabel(), contentLoaded.getRub().getRubId()), true, false));
    }

    /**
     * Tests a screen point against the view's on-screen rectangle, edges included; for a view with
     * left 100 and width 50, x from 100 to 150 counts as inside.
     */
    public boolean isWithin(View view, int eventX, int eventY) {
        int location[] = new int[2];
        view.getLocationOnScreen(location); // location[0] is the left of the view (in screen co-ords)
        // location[1] is the top of the view (in screen-coords)
        int left = location[0];
        int top = location[1];
        int width = view.getWidth();
        int height = view.getHeight();

        if (eventX >= left && eventX <= left + width && eventY >= top && eventY <= top + height) {
            return true;
        }
        return false;
    }

    public boolean isOpen() {
        return resideLayout.isOpen();
    }

    /**
     * Closing the menu also closes the activity's language chooser.
     */
    public void closeMenu() {
        resideLayout.closePane();
        activity.closeLangChooser();
    }

    public void openMenu() {
        resideLayout.openPane();
    }

    protected boolean isTablet() {
        return activity.getResources().getBoolean(R.bool.tablet);
    }

    /**
     * The bus handlers select a page without asking for a reload.
     */
    @Subscribe
    public void openMyMovies(OpenMyMovies openMyMovies) {
        setActivePage(MenuModel.MenuItemType.my_movies, false);
    }

    @Subscribe
    public void openMyAccount(OpenMyAccount openMyAccount) {
        setActivePage(MenuModel.MenuItemType.account, false);
    }

    /**
     * Does nothing if no stream was ever started.
     */
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Receives OpenHomeEvent and selects the home row.
     */
    @Subscribe
    public void openMyMovies(OpenHomeEvent openHome) {
        setActivePage(MenuModel.MenuItemType.home, false);

    }
}
