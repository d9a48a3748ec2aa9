/*
 * Home-screen row that shows one rubric's items in a horizontal RecyclerView. Items are paged in
 * from a ContentManager RxList, and navigation and analytics go out as events on an Otto bus. A
 * rubric arrives through setRubric or setState. initRxList then creates the list once and appends
 * every emitted page to the adapter, while loadNext pushes the next page number into the list's
 * trigger. Attaching registers the widget on the bus and requests the first page when the adapter
 * is empty. Detaching posts the items, page and scroll position as a state event and then
 * unregisters. Tapping an item requests its full details and opens the movie screen only when the
 * matching FullContentLoaded event arrives.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.BaseWidgetStateChagedEvent;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.rx.RxList;
import com.quadania.playvod.ui.adapter.HomeHorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.adapter.HomeScreenBaseAdapter;
import com.quadania.playvod.ui.adapter.HorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.adapter.SeriesHorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.decorators.GridPaddingDecorator;
import com.quadania.playvod.ui.decorators.LeftPaddingDecorator;
import com.quadania.playvod.ui.fragment.MovieFragment;
import com.quadania.playvod.ui.fragment.MovieListFragment;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseHomeScreenWidget extends RelativeLayout {

    private static final Logger log = LoggerFactory.getLogger(BaseHomeScreenWidget.class);
    /**
     * These are package-private so the generated ViewBinder can assign them during
     * ButterKnife.bind in init.
     */
    RecyclerView recyclerView;
    TextView title;
    View allBtn;
    private HorizontalCategoryBaseAdapter adapter;
    private DBRubric rubric;
    /**
     * This holds the item whose full details were requested. It is matched by id against
     * FullContentLoaded and cleared once the movie screen is opened.
     */
    private DBContent waitingContent;

    @Inject
    DatabaseHelper helper;
    @Inject
    Bus bus;
    @Inject
    ContentManager contentManager;
    @Inject
    AccountManager accountManager;
    @Inject
    PreferencesManager preferencesManager;
    private float density;
    /**
     * The grid and kids flags are read only by the constructors that take attributes. The layout,
     * layout manager and adapter are chosen from them once, in init.
     */
    private boolean grid;
    private boolean isKidsMode;
    /**
     * This stays null until a rubric is known, and release sets it back to null.
     */
    private RxList<List<DBContent>> rxList;

    public BaseHomeScreenWidget(Context context) {
        super(context);
        init();
    }

    public BaseHomeScreenWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseHomeScreenWidget);
        // Indices 0 and 1 are positions in the styleable array, so they must follow the order of
        // its declared attributes.
        grid = a.getBoolean(0, false);
        isKidsMode = a.getBoolean(1, false);
        a.recycle();
        init();
        log.debug("test+BaseHomeScreenWidget");
    }

    public BaseHomeScreenWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseHomeScreenWidget);
        grid = a.getBoolean(0, false);
        isKidsMode = a.getBoolean(1, false);
        a.recycle();
        init();
        log.debug("test+BaseHomeScreenWidget");
    }

    /**
     * This is the next page number to request. It starts at 1 and is post-incremented on every
     * request, so after the first request it holds 2.
     */
    private int page = 1;

    public int getPage() {
        return page;
    }

    /**
     * Injection runs first because accountManager and preferencesManager are used below. The
     * inflate must run before ButterKnife.bind, or the required views cannot be found.
     */
    protected void init() {
        Injector.injector().injections().inject(this);
        if (isKidsMode) {
            inflate(getContext(), R.layout.base_episodes_item, this);
        } else {
            inflate(getContext(), R.layout.base_home_screen_item, this);
        }
        ButterKnife.bind(this);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setHasFixedSize(true);
        if (isKidsMode) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new LeftPaddingDecorator(getContext(), true));
            adapter = new SeriesHorizontalCategoryBaseAdapter(recyclerView, getContext());
        } else if (grid) {
            recyclerView.requestLayout();
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new GridPaddingDecorator(getContext()));
            adapter = new HomeHorizontalCategoryBaseAdapter(recyclerView, true);
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            recyclerView.addItemDecoration(new LeftPaddingDecorator(getContext(), true));
            adapter = new HomeHorizontalCategoryBaseAdapter(recyclerView, false);
        }
        // The discount is shown only for subscribed accounts.
        if (accountManager.isSubscribed()) {
            adapter.showDiscount(preferencesManager.getProductConfig(true).getDiscountPercentage());
        }
        recyclerView.setAdapter(adapter);
        // The adapter calls loadNext when it needs more items, which advances the page counter.
        adapter.setLoadMoreListener(this::loadNext);
        adapter.setOnItemClickListener((parent, view, position, id) -> loadMovie(adapter.getItem(position)));
        density = getResources().getDisplayMetrics().density;
    }

    private boolean alreadyAsked = false;
    private boolean alreadyRegistred = false;

    /**
     * The guard makes repeated calls from setRubric, setState and onAttachedToWindow create at
     * most one list, and none while the rubric is null. Each emitted page marks loading as done
     * and appends its items. Errors are only logged.
     */
    private void initRxList() {
        if (rxList == null && rubric != null) {
            log.debug("test+initRxList");
            if (isKidsMode) {
                // Kids mode uses the episodes list with a page size of 50 and hides the "all"
                // button.
                rxList = contentManager.getRxEpisodesList(rubric.getRubId(), 50);
                allBtn.setVisibility(View.GONE);
            } else {
                rxList = contentManager.getRxList(rubric.getRubId(), contentManager.HORIZONTAL_PAGE_SIZE, false);
            }
            rxList.getLoader().subscribe(movies -> {
                        adapter.setLoaded();
                        adapter.addItems(movies);
                    }, throwable -> log.error(throwable.getLocalizedMessage())
            );
        }
    }

    /**
     * An update for another rubric id, or one arriving before any rubric is set, is ignored. Only
     * the adapter's total changes; the loaded items stay as they are.
     */
    public void onRubricUpdated(DBRubric changedRubric) {
        log.debug("test+onRubricUpdated");
        if (rubric != null && changedRubric.getRubId() == rubric.getRubId()) {
            rubric = changedRubric;
            adapter.setTotalItem(changedRubric.getTotal());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        log.debug("test+onAttachedToWindow");
        super.onAttachedToWindow();
        // The flag keeps register and unregister paired across repeated attach and detach cycles.
        if (!alreadyRegistred) {
            bus.register(this);
            alreadyRegistred = true;
        }
        initRxList();
        // A page of 1 means nothing has been requested yet. Page one is then requested only if the
        // adapter holds no items, for example none were restored by setState.
        if (page == 1) {
            if (adapter != null && adapter.getDataSize() == 0)
                loadNext();
        }
    }

    /**
     * The current page is sent, then incremented: with page 1, the trigger gets 1 and page becomes
     * 2. Before rxList exists this does nothing and page is not advanced.
     */
    public void loadNext() {
        if (rxList != null) {
            log.debug("test+loadNext");
            rxList.getTrigger().onNext(page++);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The state is posted while the widget is still registered and its views still hold their
        // positions.
        HomeScreenBaseAdapter.ItemState state = new HomeScreenBaseAdapter.ItemState();
        state.rubric = rubric;
        state.contents = getContent();
        state.page = getPage();
        state.scrollPosition = getScrollPosition();
        state.scrollPositionOffset = getScrollPositionOffset();
        bus.post(new BaseWidgetStateChagedEvent(state));
        super.onDetachedFromWindow();
        log.debug("test+onDetachedFromWindow");
        if (alreadyRegistred) {
            bus.unregister(this);
            alreadyRegistred = false;
        }
    }

    /**
     * Once the list is unsubscribed and cleared, the next initRxList builds a fresh one. The page
     * counter and the adapter contents are left as they are.
     */
    public void release() {
        if (rxList != null) {
            rxList.unsubscribe();
            rxList = null;
        }
    }

    /**
     * The item is remembered so the asynchronous FullContentLoaded event can be matched to it.
     */
    private void loadMovie(DBContent content) {
        waitingContent = content;
        contentManager.loadContentWithAllInfo(content.getId(), true, isKidsMode);
    }

    @Subscribe
    public void onFullContentLoaded(FullContentLoaded event) {
        // Ids are compared as strings, so events for other items are ignored. The content id is
        // parsed to an int for the bundle, and rubric must be set. waitingContent is cleared
        // before navigation, so a repeated event for the same id does not open the screen twice.
        if (waitingContent != null && waitingContent.getId().equals(event.getContentId())) {
            Bundle data = MovieFragment.getBundle(Integer.parseInt(waitingContent.getId()), rubric.getRubId(), waitingContent.getPosterForList(density));
            String siteName = rubric.getLabel();
            FirebaseEvent firebaseEvent = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.name, waitingContent.getLabel());
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.category, siteName);
            // The type is derived from whether the item is not a one-shot movie and whether its
            // type string is "serie".
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.type, FirebaseEvent.getType(!contentManager.isMovieOneShot(waitingContent), waitingContent.getType().equals("serie")));
            bus.post(firebaseEvent);
            waitingContent = null;
            bus.post(new StartFragmentEvent(MovieFragment.class.getName(), data, false));
        }
    }


    /**
     * This requires a rubric, since its label and id go into the list screen bundle and the
     * analytics event. The content manager is switched to free before the list screen is opened.
     */
    public void allBtnClick() {
        log.debug("test+all_btn");
        Bundle data = new Bundle();
        contentManager.setFree();
        data.putString("TITLE", rubric.getLabel());
        data.putInt("RUBRIC_ID", rubric.getRubId());
        bus.post(new StartFragmentEvent(MovieListFragment.class.getName(), data,
                false));
        FirebaseEvent event = new FirebaseEvent(FirebaseEvent.EventName.view_category);
        event.addParams(FirebaseEvent.ParameterKey.name, rubric.getLabel());
        event.addParams(FirebaseEvent.ParameterKey.type, "home");
        bus.post(event);
    }

    /**
     * This returns a new empty list when no adapter exists, so callers never get null.
     */
    public List<DBContent> getContent() {
        log.debug("test+getContent");
        if (adapter != null)
            return adapter.getData();
        else return new ArrayList<>();
    }

    /**
     * The cast holds in every mode because GridLayoutManager extends LinearLayoutManager.
     */
    public int getScrollPosition() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /**
     * This is the left edge of the first visible child, which is negative when the child is partly
     * scrolled off: 30px scrolled out gives -30. It returns 0 when that child has no view, for
     * example in an empty row.
     */
    public int getScrollPositionOffset() {
        int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        View v = recyclerView.getLayoutManager().findViewByPosition(position);
        if (v != null)
            return v.getLeft();
        return 0;
    }

    /**
     * Existing items are cleared, but initRxList keeps an already created list, so that list stays
     * in use unless release ran first.
     */
    public void setRubric(DBRubric rubric) {
        log.debug("test+setRubric");
        this.rubric = rubric;
        this.title.setText(rubric.getLabel());
        adapter.clear();
        adapter.setTotalItem(rubric.getTotal());
        initRxList();
    }

    public void setKidsMode(boolean isKidsMode) {
        this.isKidsMode = isKidsMode;
    }

    /**
     * When saved contents exist, they and their page are restored with no new request. Otherwise
     * paging restarts at 1 and requests immediately, which needs a rubric in the state so that
     * rxList exists. The scroll position and offset are restored last, after the items are in
     * place.
     */
    public void setState(HomeScreenBaseAdapter.ItemState itemState) {
        log.debug("test+setState");
        rubric = itemState.rubric;
        title.setText(rubric.getLabel());
        adapter.clear();
        adapter.setTotalItem(rubric.getTotal());
        initRxList();
        if (itemState.contents != null) {
            page = itemState.page;
            adapter.addItems(itemState.contents);
        } else {
            page = 1;
            rxList.getTrigger().onNext(page++);
        }
        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(itemState.scrollPosition, itemState.scrollPositionOffset);
    }

    /**
     * A widget whose adapter was never created also counts as empty.
     */
    public boolean isEmpty() {
        return adapter == null || adapter.getItemCount() == 0;
    }
}
