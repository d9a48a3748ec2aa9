/*
 * Shows the content of one rubric as a paged grid and opens the detail screen for a tapped item.
 * onViewCreated picks the free or paid catalog from the rubric kind and the preferences. It lays
 * out a horizontal grid on tablets and a vertical one otherwise, then either starts fresh or
 * restores the items, total, page and scroll position that onPause saved into the arguments.
 * Paging runs through an RxList: loadNext pushes the next page number into its trigger, and the
 * loader subscription replaces or appends the adapter's items. A tap stores the item as
 * waitingContent and asks ContentManager for its full data; the matching bus event then posts
 * analytics and a StartFragmentEvent.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.KidsFullContentLoaded;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.RubricUpdated;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.SubscriptionStateChangedRefinedEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.PushNavigationManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.rx.RxList;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;
import com.quadania.playvod.ui.widget.ContentTabWidget;
import com.quadania.playvod.utils.DBUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscription;

public class MovieListFragment extends BaseFragment {
	/**
	 * newInstance fills these public argument keys. The private keys below hold the view state
	 * that onPause writes and onViewCreated reads back.
	 */
	public static final String RUBRIC_ID = "RUBRIC_ID";
	public static final String TITLE = "TITLE";
	private static final String STATE = "STATE";
	private static final String CONTENT = "CONTENT";
	private static final String MAX = "MAX";
	private static final String PAGE = "PAGE";
	private static final String SORT = "SORT";
	private static final Logger log = LoggerFactory.getLogger(MovieListFragment.class);
	@Inject DatabaseHelper helper;
	@Inject ContentManager contentManager;
	@Inject AccountManager accountManager;
	@Inject PreferencesManager preferencesManager;
	@Inject Picasso picasso;
	@Inject PushNavigationManager pushNavigationManager;
	@Bind(R.id.recycler) ObservableRecyclerView recyclerView;
	@Bind(R.id.tablet_subscription_widget) View tabletSubscriptionWidget;
	@Bind(R.id.tablet_login_widget) View tabletLoginWidget;
	@Bind(R.id.tabs_widget) ContentTabWidget contentTabWidget;
	@Bind(R.id.btn_sort) @Nullable View btnSort;
	/**
	 * Taken from the hosting HomeActivity in onAttach, not injected.
	 */
	SubscriptionManager subscriptionManager;

 	private String title;
 	private int rubricId;
	private MovieGridAdapter adapter;
	/**
	 * Number of the next page to request; loadNext sends it and then increments it.
	 */
	private int page = 1;
	private RxList<List<DBContent>> rxList;
    private Subscription loaderSubscription;
	private boolean isPaidActive;
	/**
	 * Item whose full data has been requested; only an event carrying this id opens a detail
	 * screen.
	 */
	private DBContent waitingContent;
	/**
	 * Chosen sort, or null when none was chosen, in which case the list is requested with no sort
	 * order.
	 */
	private ContentManager.SortType type;

	@Override
	protected ScreenName getScreenName() {
		return ScreenName.genre;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a HomeActivity; any other activity fails this cast.
		subscriptionManager = ((HomeActivity) activity).subscriptionManager;
	}

	private static MovieListFragment prepareInstance(Bundle bundle) {
		MovieListFragment fragment = new MovieListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	public static MovieListFragment newInstance(String title, int rubricId) {
		Bundle bundle = new Bundle();
		bundle.putString(TITLE, title);
		bundle.putInt(RUBRIC_ID, rubricId);
		return prepareInstance(bundle);
	}

	/**
	 * Without arguments, rubricId stays 0 and title stays null.
	 */
	protected void parseArguments() {
		Bundle args = this.getArguments();
		if (args == null) {
			return;
		}
		rubricId = args.getInt(RUBRIC_ID);
		title = args.getString(TITLE);
	}

	@Override protected void inject() { di().inject(this); }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parseArguments();
		setHasOptionsMenu(true);
	}

	@Override public void onResume() {
		super.onResume();
		// The stored category name is read back into the analytics events posted when an item
		// opens.
		preferencesManager.setFirebaseCategoryName(title);
		// Hands the scroll callbacks the list's current offset on every resume.
		simpleScrollCallbacks.initScroll(recyclerView.getCurrentScrollY());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_movie_list, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first keeps items from earlier inflations from piling up. The title shown is
		// the argument title in upper case, so it must not be null.
		menu.clear();
		inflater.inflate(R.menu.main_menu, menu);
		((ActionBarOwner) getLifecycleActivity()).setTitle(title.toUpperCase());
	}

	private void sort(ContentManager.SortType type) {
		// Choosing the sort already in use does nothing; a new one restarts paging from page 1
		// with the new order.
		if (MovieListFragment.this.type!=type) {
			MovieListFragment.this.type = type;
			reset(type);
			loadNext();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Parcelable state = null;
		List<DBContent> list = null;
		int max = 0;

		// These values come from onPause. SORT is stored as an ordinal, so it depends on SortType
		// keeping its constant order.
		if (getArguments() != null) {
			state = getArguments().getParcelable(STATE);
			list = (List<DBContent>) getArguments().getSerializable(CONTENT);
			max = getArguments().getInt(MAX);
			page = getArguments().getInt(PAGE, 1);
			if (getArguments().containsKey(SORT)) {
				type = ContentManager.SortType.values()[getArguments().getInt(SORT)];
			}
		}

		ButterKnife.bind(this, view);

		//check if opened rubric is kids
		if (isKidsRubric()) {
			isPaidActive = false;
			contentManager.setFree();
			contentTabWidget.setVisibility(View.GONE); //hide tab widget
			// Kids and series lists ignore the sort, so the button is hidden as well.
			if (btnSort!=null) btnSort.setVisibility(View.GONE);
		}

		//check if opened rubric is promo rubric
		if (isPromoRubric()) {
			isPaidActive = true;
			contentManager.setPaid();
			contentTabWidget.setVisibility(View.GONE); //hide tab widget
		}

		//for free mode always show only free content
		if (!preferencesManager.isPaidMode() || isFreeRubric()) {
			// This block runs last, so it overrides the kids and promo settings: a promo rubric in
			// free mode ends up on the free catalog.
			isPaidActive = false;
			contentManager.setFree();
			contentTabWidget.setVisibility(View.GONE); //hide tab widget
		}

		((HomeActivity)getLifecycleActivity()).setSearchRubric(String.valueOf(rubricId));

		if (isTablet()) {
			// Tablets scroll horizontally with grid_rows rows; phones scroll vertically with
			// grid_columns columns.
			recyclerView.setLayoutManager(new GridLayoutManager(getLifecycleActivity(),
					getResources().getInteger(R.integer.grid_rows), GridLayoutManager.HORIZONTAL, false));
			adapter = new MovieGridAdapter(recyclerView, true, isTablet(), picasso, false, isPaidActive, false, preferencesManager.isPaidMode());
			if (preferencesManager.isPaidMode()) {
				tabletSubscriptionWidget.setVisibility(subscriptionManager.isAccessEnabled() ? View.GONE : View.VISIBLE);
			} else {
				// In free mode the subscription widget becomes INVISIBLE rather than GONE, so it
				// keeps its layout space while the login widget shows.
				tabletSubscriptionWidget.setVisibility(subscriptionManager.isAccessEnabled() ? View.GONE : View.INVISIBLE);
				tabletLoginWidget.setVisibility(subscriptionManager.isAccessEnabled() ? View.GONE : View.VISIBLE);
			}
		} else {
			recyclerView.setLayoutManager(new GridLayoutManager(getLifecycleActivity(),
					getResources().getInteger(R.integer.grid_columns), GridLayoutManager.VERTICAL, false));
			// On phones the adapter's second flag is true when access is enabled or this is the
			// free rubric; tablets always pass true.
			adapter = new MovieGridAdapter(recyclerView, subscriptionManager.isAccessEnabled() || rubricId==preferencesManager.getFreeRubricId(), isTablet(), picasso, false, isPaidActive, false, preferencesManager.isPaidMode());
		}

		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		recyclerView.setScrollViewCallbacks(simpleScrollCallbacks);

		adapter.setKidsRubric(isKidsRubric());

		if (accountManager.isSubscribed()) {
			adapter.showDiscount(preferencesManager.getProductConfig(true).getDiscountPercentage());
		}

		adapter.setOnItemClickListener((parent, view1, position, id) -> {
			waitingContent = adapter.getItem(position);
			loadMovie(waitingContent);
		});

		// This listener is set before rxList exists, so the null check skips load-more until
		// initRx builds the list; initRx installs the same listener again.
		adapter.setLoadMoreListener(() -> {
			if (rxList!=null) {
				loadNext();
			}
		});

		adapter.setSortClickListener(this::sort);

		// With neither saved items nor a saved scroll state, the list starts fresh: reset builds
		// it and loadNext requests page 1. Otherwise the saved items are shown and initRx only
		// rebuilds the list, so the next load-more sends the saved page, e.g. 4 after three pages
		// were loaded.
		if (state == null && list == null) {
			reset(type);
			loadNext();
		} else {
			if (list != null) {
				adapter.addItems(list);
				adapter.setTotalItem(max);
				adapter.notifyDataSetChanged();
			}
			if (state != null) {
				recyclerView.getLayoutManager().onRestoreInstanceState(state);
			}
			initRx(type);
		}

        contentTabWidget.setOnTabClickListener(new ContentTabWidget.OnTabClickListener() {
            @Override
            public void onFreeBtnClick() {
				// Load-more is detached and both subscriptions are dropped first, so no page of
				// the old catalog lands in the cleared adapter. reset reattaches load-more through
				// initRx when the rubric is in the database.
				adapter.setLoadMoreListener(null);
                isPaidActive = false;
                if (rxList!=null) {
                    rxList.unsubscribe();
                    rxList = null;
                }
                if (loaderSubscription!=null) {
                    loaderSubscription.unsubscribe();
                    loaderSubscription = null;
                }
                // The free tab passes the real subscription state; the paid tab below passes true.
                refreshWidgets(accountManager.isSubscribed());
				adapter.hideDiscount();
                reset(type);
                loadNext();
            }

            @Override
            public void onPaidBtnClick() {
				adapter.setLoadMoreListener(null);
                if (rxList!=null) {
                    rxList.unsubscribe();
                    rxList = null;
                }
                isPaidActive = true;
                if (loaderSubscription!=null) {
                    loaderSubscription.unsubscribe();
                    loaderSubscription = null;
                }
                refreshWidgets(true);

				// The discount shows only for subscribers on the paid tab; the free tab hides it.
				if (accountManager.isSubscribed()) {
					adapter.showDiscount(preferencesManager.getProductConfig(true).getDiscountPercentage());
				}

                reset(type);
                loadNext();
            }
        });

		// Selects the paid tab when the paid catalog is active or a push navigation asked for the
		// one-shot tab, otherwise the free tab.
		contentTabWidget.check(isPaidActive||pushNavigationManager.moveToOneshotTab ? ContentManager.Catalog.PAID : ContentManager.Catalog.FREE);

		if(!subscriptionManager.isSubscribed()) {
			postGABillingEvents();
		}
	}

	private void loadNext() {
		if (rxList==null) return;
		// This is a post-increment: after reset, page 1 is sent and page becomes 2, which is why
		// the loader treats page <= 2 as the first page.
		rxList.getTrigger().onNext(page++);
	}

	private void reset(ContentManager.SortType type) {
		page = 1;
		// Clears the grid and takes the total from the stored rubric. If the rubric is not in the
		// database, no new list is built, so after a tab switch rxList stays null and loadNext
		// does nothing.
		adapter.clear();
		adapter.notifyDataSetChanged();
		DBRubric dbRubric = DBUtils.getRubricById(helper, rubricId);
		if (dbRubric!=null) {
			adapter.setTotalItem(dbRubric.getTotal());
			initRx(type);
		}
	}

	private void initRx(ContentManager.SortType type) {
		// The catalog mode is set on ContentManager before the list is created, so it matches
		// isPaidActive.
		if (rxList!=null) rxList.unsubscribe();
		if (isPaidActive) {
			contentManager.setPaid();
		} else {
			contentManager.setFree();
		}
		ContentManager.SortOrder order;
		if (type==null) {
			order = null;
		} else {
			// A_TO_Z sorts ascending; every other sort type sorts descending.
			order = (type== ContentManager.SortType.A_TO_Z) ? ContentManager.SortOrder.ASC : ContentManager.SortOrder.DESC;
		}
		if (isKidsRubric()) {
			// Kids and series rubrics use their own list with no sort; both kinds of list load 10
			// items per page.
			rxList = contentManager.getRxKidsList(rubricId, 10);
		} else {
			rxList = contentManager.getRxList(rubricId, 10, type, order, accountManager.isSubscribed());
		}

		adapter.setLoadMoreListener(() -> {
			if (rxList!=null) {
				loadNext();
			}
		});
		loaderSubscription = rxList.getLoader().subscribe(list -> {
			// Page 1's result arrives while page is already 2, so it replaces the items; later
			// pages append.
			if (page <= 2) {
				adapter.replace(list);
			} else {
				adapter.addItems(list);
			}
			adapter.setLoaded();
			adapter.notifyDataSetChanged();

			// A short paid page, e.g. 6 of 10 items while the adapter still expects more, requests
			// the next page at once so the grid keeps filling.
			if (isPaidActive && list.size()<10 && adapter.haveMore()) {
				loadNext();
			}
		}, e -> {
				log.error(e.getLocalizedMessage());
				// The failed page is requested again on the next load-more, through a fresh list.
				page--;
				// A stream stops emitting after onError, so a new list and subscription replace
				// it. setLoaded then ends the adapter's loading state, as on success.
				initRx(type);
				adapter.setLoaded();
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the listeners and the list stops callbacks into a fragment whose views are
		// gone.
		adapter.setOnItemClickListener(null);
		adapter.setLoadMoreListener(null);
		if (rxList!=null) {
			rxList.unsubscribe();
			rxList = null;
		}
	}

	private void loadMovie(DBContent content) {
		// KidsFullContentLoaded answers kids and series items, and FullContentLoaded answers the
		// others; both handlers match on waitingContent's id.
		if (isKidsRubric()) {
			contentManager.preloadKidsProgramSeasonsList(content.getId(), true);
		} else {
			contentManager.loadContentWithAllInfo(content.getId(), true);
		}
	}

	private boolean isKidsRubric() {
		// Series rubrics count as kids rubrics here, so they share the kids list and the series
		// detail screen.
		return rubricId==preferencesManager.getKidsRubricId() || rubricId==preferencesManager.getSeriesRubricId();
	}

	private boolean isPromoRubric() {
		return rubricId==preferencesManager.getPromoRubricId();
	}

	private boolean isFreeRubric() { return rubricId==preferencesManager.getFreeRubricId(); }

	@Subscribe
	public void onRubricUpdated(RubricUpdated event) {
		// Only updates for this fragment's rubric change the adapter's total.
		if (rubricId==event.getRubric().getRubId()) {
			adapter.setTotalItem(event.getRubric().getTotal());
		}
	}

	@Subscribe
	public void onFullContentLoaded(FullContentLoaded event) {
		// Responses for items other than the last one tapped are ignored. Clearing waitingContent
		// afterwards keeps a repeated event from opening the screen twice. The id is a numeric
		// string, parsed for the bundle.
		if (waitingContent !=null && waitingContent.getId().equals(event.getContentId())) {
			Bundle args = MovieFragment.getBundle(Integer.parseInt(waitingContent.getId()), rubricId, waitingContent.getMediumCover());
			FirebaseEvent firebaseEvent = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
			firebaseEvent.addParams(FirebaseEvent.ParameterKey.name, waitingContent.getLabel());
			firebaseEvent.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
			boolean oneshot = contentManager.isMovieOneShot(waitingContent);
			firebaseEvent.addParams(FirebaseEvent.ParameterKey.type, FirebaseEvent.getType(!oneshot, waitingContent.getType().equals("serie")));
			bus.post(firebaseEvent);
			bus.post(new StartFragmentEvent(MovieFragment.class.getName(), args, false));
			waitingContent = null;
		}
	}

	@Subscribe
	public void onKidsFullContentLoaded(KidsFullContentLoaded event) {
		if (waitingContent != null && waitingContent.getId().equals(event.getContentId())) {
			// Same as the movie case, but it opens SeriesFragment with the episode count from the
			// event.
			Bundle args = SeriesFragment.getBundle(Integer.parseInt(waitingContent.getId()),
					rubricId, waitingContent.getMediumCover(), event.getEpisodesCount());
            FirebaseEvent firebaseEvent = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.name, waitingContent.getLabel());
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
            boolean oneshot = contentManager.isMovieOneShot(waitingContent);
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.type, FirebaseEvent.getType(!oneshot, waitingContent.getType().equals("serie")));
            bus.post(firebaseEvent);
			bus.post(new StartFragmentEvent(SeriesFragment.class.getName(), args, false));
			waitingContent = null;
		}
	}

	private void refreshWidgets(boolean isSubscribed) {
		// Tablets show or hide the two widgets, while phones pass the state to the adapter; in
		// both cases the adapter learns which tab is active.
		if (isTablet()) {
			if (preferencesManager.isPaidMode()) {
				tabletSubscriptionWidget.setVisibility(isSubscribed ? View.GONE : View.VISIBLE);
			} else {
				tabletLoginWidget.setVisibility(isSubscribed ? View.GONE : View.VISIBLE);
				tabletSubscriptionWidget.setVisibility(isSubscribed ? View.GONE : View.INVISIBLE);
			}
		} else {
			adapter.setSubscribed(isSubscribed);
		}
		adapter.setPaidTabActive(isPaidActive);
		if(!isSubscribed) {
			postGABillingEvents();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (recyclerView != null) {
			Parcelable state = recyclerView.getLayoutManager().onSaveInstanceState();
			// The state is saved into the arguments bundle, which outlives this view, so
			// onViewCreated can restore the list when the fragment comes back. getArguments must
			// be non-null, as newInstance ensures.
			getArguments().putParcelable(STATE, state);
		}
		// Items are saved only when there are some; PAGE is always written.
		if (adapter != null && adapter.getData().size() > 0) {
			getArguments().putSerializable(CONTENT, adapter.getData());
		}
		if (adapter != null) {
			getArguments().putInt(MAX, adapter.getTotalItem());
		}
		getArguments().putInt(PAGE, page);
		// SORT is written only once a sort was chosen, so a restore leaves type null otherwise.
		if (type!=null) getArguments().putInt(SORT, type.ordinal());
	}

	@Subscribe
	public void onSubscriptionStateChangedRefinedEvent(SubscriptionStateChangedRefinedEvent event) {
		// Reacts only when the user is now subscribed: tablets hide both widgets, phones update
		// the adapter, and anonymous accounts are then sent to the account screen.
		if(subscriptionManager.isSubscribed()) {
			if (isTablet()) {
				tabletSubscriptionWidget.setVisibility(View.GONE);
				tabletLoginWidget.setVisibility(View.GONE);
			} else {
				adapter.setSubscribed();
			}
			//TODO - зачем это и кто отправил это здесь?
			if(accountManager.isAnonymous()) {
				bus.post(new OpenMyAccount());
			}
		}
	}

	/**
	 * The view binder attaches this to the sort button.
	 */
	public void onSortClick(View v) {
		showPopup(v);
	}

	public void showPopup(View v) {
		// The themed wrapper applies Theme_CentredText to the popup, which is anchored to the
		// button's end edge.
		ContextThemeWrapper ctw = new ContextThemeWrapper(v.getContext(), R.style.Theme_CentredText);
		PopupMenu popup = new PopupMenu(ctw, v, Gravity.END);
		SupportMenuInflater inflater = new SupportMenuInflater(ctw);
		inflater.inflate(R.menu.sort_variants_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(item -> {
			sort(item.getItemId());
			return true;
		});
		popup.show();
	}

	private void sort(int id) {
		// Menu ids other than the three sort items are ignored.
		switch (id) {
			case R.id.latest_additions:
				sort(ContentManager.SortType.INSERTION);
				break;
			case R.id.alphabetical:
				sort(ContentManager.SortType.A_TO_Z);
				break;
			case R.id.release_year:
				sort(ContentManager.SortType.RELEASE);
				break;
		}
	}
	private void postGABillingEvents() {
		//FIXME - not tracked
	}
}
