/*
 * Searches content as the user types and shows the results in a paged grid. Each query of two or
 * more characters resets paging and builds a fresh list for that query and the current rubric id.
 * Page 1 is requested at once and later pages when the adapter asks, and loaded items without a
 * parent are appended. A query with no results switches to a list from a stored rubric, shown
 * under the empty message. Tapping an item loads its full details, and the matching bus event
 * hides the widget and posts an event to open the movie or series screen.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.CloseKeyboardEvent;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.KidsFullContentLoaded;
import com.quadania.playvod.events.OpenKeyboardEvent;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.rx.RxList;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;
import com.quadania.playvod.ui.fragment.MovieFragment;
import com.quadania.playvod.ui.fragment.SeriesFragment;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;

public class SearchResultWidget extends RelativeLayout {

    public static final String SERIE_TYPE = "serie";

    private static final Logger log = LoggerFactory.getLogger(SearchResultWidget.class);
    @Inject
    DatabaseHelper helper;
    @Inject
    Bus bus;
    @Inject
    Picasso picasso;
    @Inject
    ContentManager contentManager;
    @Inject
    AccountManager accountManager;

    @Inject
    PreferencesManager preferencesManager;

    RecyclerView searchRecyclerView;
    EditText searchEditText;
    View emptyView;
    /**
     * Paged source for the current query. loadNext pushes page numbers into its trigger, and items
     * arrive through the subscription on its loader. It is set to null by clearResult and release,
     * so loadNext does nothing until the next search.
     */
    private RxList<List<DBContent>> rxList;
    /**
     * Holds the next page to request, not the last one loaded. loadNext sends the current value
     * and then increments it, so after the first request it reads 2. clearResult resets it to 1.
     */
    private int page = 1;
    private int totalResult;
    private Subscription subscription;
    private String searchRequest;
    private MovieGridAdapter searchAdapter;
    private float density;
    /**
     * Tracks bus registration so that attach and detach register and unregister this widget only
     * once each.
     */
    private boolean alreadyRegistred;
    /**
     * Holds the item the user tapped until its detail event arrives. Events for other ids are
     * ignored, and the field is cleared once the detail screen is requested.
     */
    private DBContent waitingContent;
    /**
     * Set by any edit and whenever the widget becomes visible, and cleared when a downward scroll
     * closes the keyboard. This means CloseKeyboardEvent is posted once per such scroll and not on
     * every scroll step.
     */
    private boolean keyboardVisible = false;
    /**
     * Set when a detail screen is opened from a result. The next time the widget becomes visible
     * it keeps the current result views as they are instead of hiding them, and then it resets the
     * flag.
     */
    private boolean isNeedRestore;
    /**
     * Rubric that limits the search; a null value is replaced by an empty string on the next
     * search.
     */
    private String rubId;

    public SearchResultWidget(Context context) {
        super(context);
        init();
    }

    public SearchResultWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are obtained and released at once, without reading any value.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseHomeScreenWidget);
        typedArray.recycle();
        init();
    }

    public SearchResultWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseHomeScreenWidget);
        typedArray.recycle();
        init();
    }

    public int getPage() {
        return page;
    }

    public boolean isNeedRestore() {
        return isNeedRestore;
    }

    public void setRubId(String rubId) {
        this.rubId = rubId;
    }

    /**
     * Replaces any earlier query: clearResult cancels the old subscription, drops the list and
     * resets the page to 1 before the new list is built.
     */
    public void search(String arg) {
        searchRequest = arg;
        clearResult();
        initRxList(false);
    }

    protected void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_search, this);
        ButterKnife.bind(this);

        searchRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll of more than 10 pixels closes the keyboard, and only
                // while isNeedRestore is not set.
                if (keyboardVisible && !isNeedRestore && dy > 10) {
                    bus.post(new CloseKeyboardEvent());
                    keyboardVisible = false;
                }
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A single character or empty text only clears the results, while two characters
                // such as "ab" start a search. Each further change reruns the search from page 1.
                if (s.length() > 1) {
                    search(String.valueOf(s));
                } else {
                    clearResult();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                keyboardVisible = true;
            }
        });

        searchRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.grid_columns), GridLayoutManager.VERTICAL, false));


        searchAdapter = new MovieGridAdapter(searchRecyclerView,
                true, false,
                picasso, true, false, true, preferencesManager.isPaidMode());

        // Shows the configured discount to subscribers. initRxList repeats this check, so each
        // search picks up the current subscription state.
        if (accountManager.isSubscribed()) {
            searchAdapter.showDiscount(preferencesManager.getProductConfig(true).getDiscountPercentage());
        }

        searchRecyclerView.setHasFixedSize(true);
        searchRecyclerView.setAdapter(searchAdapter);
        // The adapter calls loadNext when it needs another page.
        searchAdapter.setLoadMoreListener(this::loadNext);
        // The item is looked up by position when the click happens, so it matches the adapter's
        // data at that moment.
        searchAdapter.setOnItemClickListener((parent, view, position, id) -> loadMovie(searchAdapter.getItem(position)));

        // Screen density, later passed to getPosterForList to pick a poster for this display.
        density = getResources().getDisplayMetrics().density;
    }


    private void initRxList(boolean isEmptyRubric) {

        if (accountManager.isSubscribed()) {
            searchAdapter.showDiscount(preferencesManager.getProductConfig(true).getDiscountPercentage());
        }

        if (isEmptyRubric) {
            // Fallback list: the stored empty-rubric id, 10 items per page.
            rxList = contentManager.getRxList(preferencesManager.getRubEmpty(), 10, accountManager.isSubscribed());
        } else {
            if (rubId == null) {
                rubId = "";
            }
            // Page size is 10. The last argument is true only when rubId equals the stored kids or
            // series rubric id as text: if the kids id is 5, rubId "5" sets it.
            rxList = contentManager.getRxSearchList(searchRequest, rubId, 10, rubId
                    .equals(String.valueOf(preferencesManager.getKidsRubricId())) || rubId.equals(String.valueOf(preferencesManager.getSeriesRubricId())));
        }
        // Requests page 1 only when the page counter is 1 and the adapter shows nothing, which
        // leaves page at 2 afterwards.
        if (page == 1 && searchAdapter != null && searchAdapter.getTotalItem() == 0) {
            loadNext();
        }
        subscription = rxList.getLoader().subscribe(films -> {
            // An empty result on a normal search, with nothing shown yet, switches to the fallback
            // list. A fallback that returns nothing takes the else branch and adds an empty page,
            // so the switch happens at most once per query.
            if (films.isEmpty() && searchAdapter.getData().isEmpty() && !isEmptyRubric) {
                initEmptyView();
            } else {

                if (!isEmptyRubric) {
                    emptyView.setVisibility(GONE);
                } else {
                    // In fallback mode the empty message stays visible above the fallback items.
                    emptyView.setVisibility(VISIBLE);
                }
                searchRecyclerView.setVisibility(VISIBLE);

                searchAdapter.setLoaded();
                searchAdapter.addItems(filterMovies(films));
                searchAdapter.setSubscribed(accountManager.isSubscribed());
            }
        }, e -> log.error(e.getLocalizedMessage()));
    }

    private List<DBContent> filterMovies(List<DBContent> films) {
        List<DBContent> newFilms = new ArrayList<>();
        for (DBContent film : films) {
            // Keeps only items whose parent is empty, so entries that belong to a parent are
            // dropped from the grid.
            if (film.getParent().isEmpty())
                newFilms.add(film);
        }
        return newFilms;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!alreadyRegistred) {
            bus.register(this);
            alreadyRegistred = true;
        }
    }

    public void loadNext() {
        // Before any search, or after clearResult or release, this does nothing and page is not
        // advanced.
        if (rxList != null)
            rxList.getTrigger().onNext(page++);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (alreadyRegistred) {
            bus.unregister(this);
            alreadyRegistred = false;
        }
    }

    public void release() {

        if (rxList != null) {
            // Stops the paged list and drops it, so later loadNext calls have no effect.
            rxList.unsubscribe();
            rxList = null;
        }
    }

    private void loadMovie(DBContent content) {
        waitingContent = content;
        // Series load their season list and all other types load their full info. Either way, the
        // widget then waits for a bus event carrying this content's id.
        if (content.getType().equals(SERIE_TYPE)) {
            contentManager.preloadKidsProgramSeasonsList(content.getId(), true);
        } else {
            contentManager.loadContentWithAllInfo(content.getId(), true);
        }
    }

    @Subscribe
    public void onFullContentLoaded(FullContentLoaded event) {

        // Returns when nothing is waiting or the event is for other content, so one tap opens at
        // most one screen.
        if (waitingContent == null || !waitingContent.getId().equals(event.getContentId())) {
            return;
        }

        String posterForListLink = waitingContent.getPosterForList(density);
        // Id and rubric are parsed from strings, so a non-numeric value throws
        // NumberFormatException here.
        Bundle bundle = MovieFragment.getBundle(Integer.parseInt(waitingContent.getId()), Integer.valueOf(waitingContent.getRubric()), posterForListLink);

        FirebaseEvent event1 = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
        event1.addParams(FirebaseEvent.ParameterKey.name, waitingContent.getLabel());
        event1.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
        event1.addParams(FirebaseEvent.ParameterKey.type, FirebaseEvent.getType(!contentManager.isMovieOneShot(waitingContent), waitingContent.getType().equals(SERIE_TYPE)));
        bus.post(event1);
        waitingContent = null;
        // Set before hiding, so the results are kept when the widget is shown again after the
        // detail screen.
        isNeedRestore = true;
        // Hiding runs onVisibilityChanged, which posts CloseKeyboardEvent before the detail screen
        // is started.
        setVisibility(GONE);
        bus.post(new StartFragmentEvent(MovieFragment.class.getName(), bundle, false));
    }


    @Subscribe
    public void onKidsFullContentLoaded(KidsFullContentLoaded event) {

        if (waitingContent == null || !waitingContent.getId().equals(event.getContentId()))
            return;


        String posterFullLink = waitingContent.getMediumCover();
        // For series, the bundle adds the episode count from the event and uses the medium cover
        // instead of a density-based poster.
        Bundle bundle = SeriesFragment.getBundle(Integer.parseInt(waitingContent.getId()), Integer.valueOf(waitingContent.getRubric()), posterFullLink, event.getEpisodesCount());

        FirebaseEvent event1 = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
        event1.addParams(FirebaseEvent.ParameterKey.name, waitingContent.getLabel());
        event1.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
        // The series flag is passed as true here, without checking the item's type.
        event1.addParams(FirebaseEvent.ParameterKey.type, FirebaseEvent.getType(!contentManager.isMovieOneShot(waitingContent), true));
        bus.post(event1);
        waitingContent = null;
        isNeedRestore = true;
        setVisibility(GONE);
        bus.post(new StartFragmentEvent(SeriesFragment.class.getName(), bundle, false));
    }


    public List<DBContent> getContent() {
        // Returns an empty list when there is no adapter, so callers never receive null.
        if (searchAdapter != null) {
            return searchAdapter.getData();
        } else {
            return new ArrayList<>();
        }
    }


    @Subscribe
    public void onNetworkError(ShowNoNetworkMessage event) {
        // On a network error the search is closed: the widget is hidden, the text is cleared and
        // the keyboard is closed.
        clear();
    }

    private void clear() {
        setVisibility(GONE);
        reset();
        bus.post(new CloseKeyboardEvent());
    }

    private void reset() {
        searchAdapter.clear();
        searchAdapter.notifyDataSetChanged();
        // Clearing the text fires the watcher with length 0, which calls clearResult and so resets
        // the page and cancels the subscription.
        searchEditText.setText("");
    }


    private void clearResult() {
        page = 1;
        rxList = null;
        searchRecyclerView.setVisibility(GONE);
        emptyView.setVisibility(GONE);
        // Only the loader subscription is cancelled here, and before the first search there is
        // none to cancel.
        if (subscription != null) {
            subscription.unsubscribe();
        }

        searchAdapter.clear();
        searchAdapter.notifyDataSetChanged();
    }

    private void initEmptyView() {
        emptyView.setVisibility(View.VISIBLE);

        clearResult();
        // clearResult hides the empty view again, and the fallback list's subscriber shows it once
        // that list's items arrive.
        initRxList(true);
    }

    public void onSearchClose() {
        clear();
    }

    public void onSearchReset() {
        // Keeps the widget open and clears only the text and the results.
        reset();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // On show, the query field takes focus and the keyboard is requested. Unless the widget is
        // returning from a detail screen, both result views stay hidden until a new search fills
        // them.
        if (visibility == View.VISIBLE) {
            searchEditText.setFocusableInTouchMode(true);
            searchEditText.requestFocus();
            bus.post(new OpenKeyboardEvent());
            if (!isNeedRestore) {
                emptyView.setVisibility(GONE);
                searchRecyclerView.setVisibility(GONE);
            }
            isNeedRestore = false;
            keyboardVisible = true;
        } else {
            // bus can still be null if this runs before init has injected the fields.
            if (bus != null) {
                bus.post(new CloseKeyboardEvent());
            }
        }
    }


}
