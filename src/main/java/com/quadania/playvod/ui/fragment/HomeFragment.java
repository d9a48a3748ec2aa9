/*
 * Shows the home screen: a list of rubrics beneath a header that holds an auto-scrolling slider of
 * featured content and a login or subscription prompt. onViewCreated binds the views and builds
 * the header. It then either queries the database on an IO thread for rubrics, or restores the
 * items, per-item states and scroll offset that onPause saved into the arguments bundle. Whether
 * the slider or a prompt shows depends on the subscription manager taken from the host
 * HomeActivity, on paid mode and on tablet layout. Bus events refresh rubrics, item states and
 * widgets, and a slider tap loads full content before the matching load event opens the movie
 * screen.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.text.TextUtilsCompat;

import butterknife.ButterKnife;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.BaseWidgetStateChagedEvent;
import com.quadania.playvod.events.CloseKeyboardEvent;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.RubricUpdated;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.SubscriptionStateChangedRefinedEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.VersionManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.HeaderPagerAdapter;
import com.quadania.playvod.ui.adapter.HomeScreenBaseAdapter;
import com.quadania.playvod.utils.DBUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeFragment extends BaseFragment {

    private static final Logger log = LoggerFactory.getLogger(HomeFragment.class);
    /**
     * Argument keys under which onPause saves list state and onViewCreated reads it back; the
     * values survive view recreation because they live in the fragment's arguments bundle.
     */
    private static final String POSITION = "POSITION";
    private static final String CONTENT = "CONTENT";
    private static final String DEEP_CONTENT = "DEEP_CONTENT";

    @Inject
    DatabaseHelper helper;
    @Inject
    Picasso picasso;
    @Inject
    ContentManager contentManager;
    @Inject
    AccountManager accountManager;
    @Inject
    VersionManager versionManager;

    ObservableListView listView;
    /**
     * Not injected: copied from HomeActivity in onAttach, or in createHeaders if still null, and
     * cleared in onDetach.
     */
    SubscriptionManager subscriptionManager;
    /**
     * Set by the view binder; on tablets without access, these standalone widgets are shown
     * instead of the prompt inside the header.
     */
    View tabletSubscriptionWidget;
    View tabletLoginWidget;

    private AutoScrollViewPager viewPager;
    private HomeScreenBaseAdapter baseAdapter;
    private int position;
    /**
     * The slide the user last tapped; set by the slider click listener and cleared once its full
     * content arrives in onFullContentLoaded.
     */
    private DBContent waitingContent;
    /**
     * Either the subscription layout or the login layout inside the header, chosen by paid mode in
     * createHeaders.
     */
    private View accessWidget;
    /**
     * Slider auto-scroll interval in milliseconds, as passed to setInterval.
     */
    private static final int SCROLL_PERIOD = 3000;
    private CirclePageIndicator indicator;

    private static HomeFragment prepareInstance(Bundle args) {
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(args);
        return homeFragment;
    }

    /**
     * Starts with an empty bundle rather than none, so onPause always has an arguments bundle to
     * save list state into.
     */
    public static HomeFragment newInstance() {
        return prepareInstance(new Bundle());
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.home;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be HomeActivity; any other activity throws
        // ClassCastException here.
        subscriptionManager = ((HomeActivity) activity).subscriptionManager;
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    protected void parseArguments() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        parseArguments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ((HomeActivity) getLifecycleActivity()).setTitle("logo");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }

        // Passes the list's current offset to the scroll callbacks when the fragment becomes
        // visible again.
        simpleScrollCallbacks.initScroll(listView.getCurrentScrollY());

        // The version check runs only when a network is reachable.
        if (NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            versionManager.check();
        }
        ((HomeActivity) getLifecycleActivity()).setSearchRubric("");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped here and restarted in onResume, so the slider only moves while
        // the fragment is resumed.
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
        // Saves the scroll offset; onViewCreated reads it back into position and scrolls there.
        if (getArguments() != null && listView != null) {
            getArguments().putInt(POSITION, listView.getCurrentScrollY());
        }

        // Items and states are saved only when the adapter holds something, so an empty adapter
        // leaves any earlier saved values in place. The casts require the adapter's lists to be
        // Serializable.
        if (getArguments() != null && baseAdapter != null && baseAdapter.getCount() > 0) {
            getArguments().putSerializable(CONTENT, (Serializable) baseAdapter.getItems());
            getArguments().putSerializable(DEEP_CONTENT, (Serializable) baseAdapter.getStates());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List content = null;
        List deepContent = null;

        if (getArguments() != null) {
            // getInt yields 0 when no position was saved, so a new fragment starts at the top.
            position = getArguments().getInt(POSITION);
            content = (List) getArguments().getSerializable(CONTENT);
            deepContent = (List) getArguments().getSerializable(DEEP_CONTENT);
        }

        // Binding must come before createHeaders and refreshWidgets, which use listView and the
        // tablet widgets.
        ButterKnife.bind(this, view);

        baseAdapter = new HomeScreenBaseAdapter(getLifecycleActivity());
        // createHeaders adds the header view before setAdapter runs below, the order that older
        // ListView versions require for header views.
        createHeaders();

        listView.setAdapter(baseAdapter);
        listView.setScrollViewCallbacks(simpleScrollCallbacks);

        contentManager.setMixed();

        // With nothing saved, rubrics are queried on the IO scheduler and added when the result is
        // delivered on the main thread; errors are only logged.
        if (null == content) {
            Observable<List<DBRubric>> rubricsObservable =
                    Observable.defer(() -> Observable.just(loadSelections())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

            rubricsObservable.subscribe(dbRubrics -> {
                baseAdapter.addItems(dbRubrics);
                baseAdapter.notifyDataSetChanged();
            }, throwable -> log.error(throwable.getLocalizedMessage()));
        } else {
            // Restored items are applied at once, and saved states are applied only when that list
            // is non-empty.
            baseAdapter.addItems(content);
            if (deepContent != null && deepContent.size() > 0) {
                baseAdapter.applyState(deepContent);
            }
            baseAdapter.notifyDataSetChanged();
        }
        listView.scrollVerticallyTo(position);
        baseAdapter.release();
        baseAdapter.clearCache();
        baseAdapter.notifyDataSetChanged();
        // Normally set in onAttach; createHeaders also fetches it from the activity if it is still
        // null.
        if (subscriptionManager != null) {
            refreshWidgets(subscriptionManager.isAccessEnabled());
        }
    }

    /**
     * Returns the rubrics whose parent_id equals the home rubric id from preferences. A
     * SQLException is printed and turns into an empty list, so the screen shows no rubrics instead
     * of failing.
     */
    private List<DBRubric> loadSelections() {
        try {
            helper.getRubricContentDao().queryBuilder();

            QueryBuilder<DBRubric, String> rubricQB = helper.getRubricDao().queryBuilder();
            rubricQB.where().eq("parent_id", preferencesManager.getRubHome());

            PreparedQuery<DBRubric> prepare = rubricQB.prepare();

            return helper.getRubricDao().query(prepare);
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Only starts the load; the result comes back as a FullContentLoaded event, which
     * onFullContentLoaded handles.
     */
    private void loadMovie(DBContent content) {
        contentManager.loadContentWithAllInfo(content.getId(), true);
    }

    @Subscribe
    public void onFullContentLoaded(final FullContentLoaded event) {
        // Ignores loads for other content and any event that arrives when no slide is waiting, so
        // only the last tapped slide opens a movie.
        if (waitingContent != null && waitingContent.getId().equals(event.getContentId())) {
            // Integer.parseInt requires the content id to be a decimal string; a non-numeric id
            // throws NumberFormatException.
            Bundle bundle = MovieFragment.getBundle(Integer.parseInt(waitingContent.getId()), preferencesManager.getRubSlider(), null);

            String label = waitingContent.getLabel();
            boolean isSubscribed = contentManager.isMovieOneShot(waitingContent);

            // The analytics event is posted before navigation. It tags the page with the label,
            // the category home, and a type built from the negated one-shot flag and whether the
            // content type is serie.
            FirebaseEvent event0 = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
            event0.addParams(FirebaseEvent.ParameterKey.name, label);
            event0.addParams(FirebaseEvent.ParameterKey.category, "home");
            event0.addParams(FirebaseEvent.ParameterKey.type, FirebaseEvent.getType(!isSubscribed, waitingContent.getType().equals("serie")));
            bus.post(event0);
            // Clearing before posting the fragment start keeps a repeated event for the same id
            // from opening the movie twice.
            waitingContent = null;
            bus.post(new StartFragmentEvent(MovieFragment.class.getName(), bundle, false));
        }
    }

    @Subscribe
    public void onRubricUpdated(final RubricUpdated event) {
        baseAdapter.update(event.getRubric());
    }

    /**
     * Builds the list header in order: choose the access prompt by paid mode, size the slider,
     * start the async slider load, apply access visibility, and finally attach the header to the
     * list.
     */
    private void createHeaders() {
        if (subscriptionManager == null) {
            subscriptionManager = ((HomeActivity) getLifecycleActivity()).subscriptionManager;
        }

        View header = getLifecycleActivity().getLayoutInflater().inflate(R.layout.header_home, listView, false);
        View subscriptionLayout = header.findViewById(R.id.subscription_layout);
        View loginLayout = header.findViewById(R.id.login_layout);

        if (preferencesManager.isPaidMode()) {
            subscriptionLayout.setVisibility(View.VISIBLE);
            loginLayout.setVisibility(View.GONE);
            accessWidget = subscriptionLayout;
        } else {
            subscriptionLayout.setVisibility(View.GONE);
            loginLayout.setVisibility(View.VISIBLE);
            accessWidget = loginLayout;
        }

        // Direction comes from the default locale, not from the view; in right-to-left locales the
        // slides are reversed and scroll leftward.
        boolean isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;

        viewPager = (AutoScrollViewPager) header.findViewById(R.id.viewpager);
        fitWidthSize(viewPager);

        indicator = (CirclePageIndicator) header.findViewById(R.id.indicator);

        Subscription slideShowSubscription = Observable.defer(() -> Observable.just(DBUtils.loadContentByRubric(helper, preferencesManager.getRubSlider()))).
                subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(slides -> {

            // The load may finish after the fragment has detached, and in that case nothing is
            // built.
            if (getLifecycleActivity() == null) {
                return;
            }

            if (isRtl) {
                Collections.reverse(slides);
            }

            HeaderPagerAdapter pagerAdapter = new HeaderPagerAdapter(getLifecycleActivity(), picasso, slides);
            // A tap records the slide as waiting and requests its full info; navigation happens
            // later, in onFullContentLoaded.
            pagerAdapter.setClickListener((view, item) -> {
                waitingContent = item;
                loadMovie(item);
            });

            viewPager.setAdapter(pagerAdapter);
            indicator.setViewPager(viewPager);

            // Example: slides A, B, C become C, B, A and the indicator moves to index 2, the slot
            // holding A, so the show still begins with the first loaded slide.
            if (isRtl) {
                indicator.setCurrentItem(slides.size() - 1);
            }

            viewPager.setCycle(true);
            viewPager.setInterval(SCROLL_PERIOD);
            viewPager.startAutoScroll();
            if (isRtl) {
                viewPager.setDirection(AutoScrollViewPager.LEFT);
            } else {
                viewPager.setDirection(AutoScrollViewPager.RIGHT);
            }

        }, throwable -> {
        });

        unsubscribeOnStop(slideShowSubscription);

        // Needs viewPager, indicator and accessWidget, all of which are assigned earlier in this
        // method.
        refreshWidgets(subscriptionManager.isAccessEnabled());

        listView.addHeaderView(header, null, false);
    }

    /**
     * With access, the slider and indicator show and all three prompts hide. Without it, the
     * slider hides. Tablets then hide the header prompt and show the standalone subscription
     * widget in paid mode; otherwise they show the login widget and keep the subscription widget
     * INVISIBLE so it still takes its space. Phones show only the header prompt.
     */
    private void refreshWidgets(boolean isAccessEnabled) {
        if (isAccessEnabled) {
            viewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            accessWidget.setVisibility(View.GONE);
            tabletSubscriptionWidget.setVisibility(View.GONE);
            tabletLoginWidget.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            if (isTablet()) {
                accessWidget.setVisibility(View.GONE);
                if (preferencesManager.isPaidMode()) {
                    tabletSubscriptionWidget.setVisibility(View.VISIBLE);
                    tabletLoginWidget.setVisibility(View.GONE);
                } else {
                    tabletSubscriptionWidget.setVisibility(View.INVISIBLE);
                    tabletLoginWidget.setVisibility(View.VISIBLE);
                }
            } else {
                accessWidget.setVisibility(View.VISIBLE);
                tabletSubscriptionWidget.setVisibility(View.GONE);
                tabletLoginWidget.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Sizes the view to a fixed aspect ratio. Phones use the display width: 1080 wide gives 1080 /
     * 1.7647 = 612 high after truncation. Tablets use the longer display side in either
     * orientation: 1600 by 2560 gives 2560 / 4.8188 = 531.
     */
    private void fitWidthSize(View view) {
        //noinspection deprecation
        Display display = getLifecycleActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width;
        int height;
        if (!getResources().getBoolean(R.bool.tablet)) {
            width = size.x;
            height = (int) (width / 1.7647f);
        } else {
            width = Math.max(size.x, size.y);
            height = (int) (width / 4.8188f);
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView() {
        // Removes the fragment's scroll callbacks and click listener from the list and pager, then
        // releases the adapter. The fields are nulled because onViewCreated builds them again.
        listView.setScrollViewCallbacks(null);
        if (viewPager != null) {
            if (viewPager.getAdapter() != null) {
                ((HeaderPagerAdapter) viewPager.getAdapter()).setClickListener(null);
            }
            viewPager = null;
        }
        indicator = null;
        if (baseAdapter != null) {
            baseAdapter.release();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared because it came from the activity being detached; onAttach sets it again.
        subscriptionManager = null;
        super.onDetach();
    }

    @Subscribe
    public void onSubscriptionStateChangedRefinedEvent(final SubscriptionStateChangedRefinedEvent event) {
        // Only a change to subscribed is handled. The widgets switch to the access view, and
        // anonymous accounts are sent to the account screen.
        if (subscriptionManager.isSubscribed()) {
            refreshWidgets(true);
            if (accountManager.isAnonymous()) {
                bus.post(new OpenMyAccount());
            }
        }
    }

    @Subscribe
    public void onCloseKeyboard(final CloseKeyboardEvent event) {
        // Skips events that arrive while the fragment is detached; the host must still be
        // HomeActivity.
        if (getLifecycleActivity() != null) {
            ((HomeActivity) getLifecycleActivity()).hideKeyboard(getView());
        }
    }

    @Subscribe
    public void onStateChanged(final BaseWidgetStateChagedEvent event) {
        // Records one item's state in the adapter; onPause later saves all states under
        // DEEP_CONTENT.
        baseAdapter.addState(event.getItemState());
    }
}
