/*
 * Shows one movie's page. contentId and rubricId come from the argument bundle built by getBundle,
 * and onViewCreated binds the views, sets up the similar-films strip and calls loadData. loadData
 * starts several Rx queries on the io scheduler, and their main-thread callbacks fill the content
 * and localMovieInfo state, scan the video versions for DRM, trailer and download data, and load
 * the cover through BgLoader. Bus events for license updates, purchases, promo confirmation and
 * local-file changes then refresh the control, poster and info widgets from that state. Tapping a
 * similar movie keeps it in waitingContent, and onFullContentLoaded opens its page when a matching
 * event arrives.
 */
package com.quadania.playvod.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.data.model.db.DBVideoVersion;
import com.quadania.playvod.data.model.db.VideoType;
import com.quadania.playvod.events.CreditConsumeWarningEvent;
import com.quadania.playvod.events.DownloadManageEvent;
import com.quadania.playvod.events.DownloadVideoEvent;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.LicenseUpdatedEvent;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.events.LoginPopupEvent;
import com.quadania.playvod.events.MoviePurchasedEvent;
import com.quadania.playvod.events.OneshotConsumeEvent;
import com.quadania.playvod.events.PlayTrailerEvent;
import com.quadania.playvod.events.RegistrationPopupEvent;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.SingleChoiceEvent;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.VpnErrorEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.ActionManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.RateManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.network.model.smartconfig.SmartConfigUpdateResponse;
import com.quadania.playvod.rx.PlayvodSubscriber;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.activity.BaseToolbarActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.activity.VideoPrestoPlayActivity;
import com.quadania.playvod.ui.adapter.HomeHorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.decorators.SimilarMoviesDecorator;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.ui.widget.MovieInfoWidget;
import com.quadania.playvod.ui.widget.MoviePosterWidget;
import com.quadania.playvod.utils.DBUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.RxUtils;
import com.quadania.playvod.utils.ShareMovieUtils;
import com.quadania.playvod.utils.UIUtils;
import com.quadania.playvod.utils.VersionChooser;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import lombok.Lombok;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * content, localMovieInfo, controller, bus, helper and the managers used throughout are inherited
 * from BaseMovieFragment. The fragment registers itself as the control widget's listener in
 * onViewCreated.
 */
public class MovieFragment extends BaseMovieFragment {

	@Inject
	Picasso picasso;
	@Inject
	LoadingStateManager loadingStateManager;
	@Inject
	RateManager rateManager;

	// Views are bound by MovieFragment$$ViewBinder
	ObservableScrollView scrollView;
	View titleLayout;
	MoviePosterWidget posterWidget;
	View trailerButton;
	RecyclerView similarFilms;
	MovieControlWidget controlWidget;
	MovieInfoWidget movieInfoWidget;

	private int screenWidth;
	private BgLoader bgLoader;
	private int bgHeight;
	private HomeHorizontalCategoryBaseAdapter adapter;

	/**
	 * Maps the bitrate of each downloadable version to its URL. It is filled while loadData scans
	 * the versions, and a later version with the same bitrate replaces the earlier entry.
	 */
	private HashMap<String, String> movieTreeDownload = new HashMap<>();
	private String promo;
	/**
	 * The similar movie the user tapped, kept until onFullContentLoaded sees its id and opens its
	 * page, after which it is reset to null.
	 */
	private DBContent waitingContent;
	/**
	 * Starts true and is switched to false only in loadData, when an unencrypted STREAM version is
	 * found. initView uses it to decide whether downloading is offered.
	 */
	private boolean isDrmMovie = true;
	private boolean hasTrailer;
	private int contentId;
	private int rubricId;

	private static final String CONTENT_ID = "CONTENT_ID";
	private static final String RUBRIC_ID = "RUBRIC_ID";
	private static final String CACHED_IMAGE = "CACHED_IMAGE";
	private static final int DEFAULT_PAGE_SIZE = 50;
	private static final Logger log = LoggerFactory.getLogger(MovieFragment.class);
	private boolean isNewDrm;

	/**
	 * Builds the argument bundle that parseArguments reads. onFullContentLoaded uses it to open
	 * another movie's page.
	 */
	public static Bundle getBundle(int contentId, int rubricId, String cachedImage) {
		Bundle bundle = new Bundle();
		bundle.putInt(CONTENT_ID, contentId);
		bundle.putInt(RUBRIC_ID, rubricId);
		bundle.putString(CACHED_IMAGE, cachedImage);
		return bundle;
	}

	private void parseArguments() {
		Bundle arguments = getArguments();
		// Both keys must be present. If either is missing, contentId and rubricId keep their
		// default of 0.
		if (arguments != null && arguments.containsKey(CONTENT_ID) && arguments.containsKey(RUBRIC_ID)) {
			contentId = arguments.getInt(CONTENT_ID, -1);
			rubricId = arguments.getInt(RUBRIC_ID, -1);
		}
	}

	@Override
	protected ScreenName getScreenName() {
		return ScreenName.movie_page;
	}

	@Override
	protected void inject() {
		di().inject(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ids are read here, before onViewCreated, because loadData queries by them.
		parseArguments();
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_movie, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Binding has to come before loadData and the setup below, since both use the bound views.
		ButterKnife.bind(this, view);
		// loadData's callbacks are delivered on the main thread after this method returns, so
		// screenWidth, bgHeight, bgLoader and the adapter set below are ready by the time those
		// callbacks read them.
		loadData();
		scrollView.setScrollViewCallbacks(simpleScrollCallbacks);

		Display display = getLifecycleActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		//noinspection deprecation
		display.getSize(size);
		// Screen width in pixels. It sets the info widget's text width and the crop ratio in
		// updateBackground.
		screenWidth = size.x;
		// Height of the title header. Together with screenWidth it gives the share of the cover
		// that updateBackground crops for the header background.
		bgHeight = getResources().getDimensionPixelSize(R.dimen.movie_title_layout_height);
		bgLoader = new BgLoader(this);
		adapter = new HomeHorizontalCategoryBaseAdapter(similarFilms, false);
		if (accountManager.isSubscribed()) {
			adapter.showDiscount(preferencesManager.getProductConfig(true).getDiscountPercentage());
		}
		similarFilms.setHasFixedSize(true);
		similarFilms.setLayoutManager(new LinearLayoutManager(getLifecycleActivity(), LinearLayoutManager.HORIZONTAL, false));
		similarFilms.addItemDecoration(new SimilarMoviesDecorator(getLifecycleActivity()));
		similarFilms.setAdapter(adapter);
		controlWidget.setIsInMyMoviesList(false);
		// The tapped item is stored in waitingContent before its full info is requested, so the
		// later FullContentLoaded event can be matched against it.
		adapter.setOnItemClickListener((parent, view1, position, id) -> loadMovie(waitingContent = adapter.getItem(position)));
		controlWidget.setListener(this);
	}

	@Override
	public void OnPromoConfirm(String promo) {
		// The code is kept for onUniversalDialogEvent, which redeems it only after the user
		// accepts the CONFIRM dialog.
		this.promo = promo;
		showPromoConfirmDialog();
	}

	@Override
	public void onDeleteClick(MovieControlWidget movieControlWidget) {
		// The removal event is posted only when a local record exists; the page is closed either
		// way.
		if (getLifecycleActivity() != null) {
			if (localMovieInfo != null) {
				bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.REMOVE, localMovieInfo));
			}
			getLifecycleActivity().onBackPressed();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.clear();
		inflater.inflate(R.menu.movie_menu, menu);
		((ActionBarOwner) getLifecycleActivity()).setTitle("");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				getLifecycleActivity().onBackPressed();
				return true;
			case R.id.share:
				ShareMovieUtils.shareMovie(getLifecycleActivity(), content.getLabel());
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		BaseToolbarActivity activity = (BaseToolbarActivity) getLifecycleActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			// onStart sets the back arrow as the up icon and this restores the burger icon, so the
			// icon follows whichever screen is showing.
			actionBar.setHomeAsUpIndicator(R.drawable.ic_burger);
		}
	}

	@Override
	public void onDestroyView() {
		if (bgLoader != null) {
			// Cancelling the Picasso request stops a late bitmap from reaching updateBackground
			// after the views are gone.
			picasso.cancelRequest(bgLoader);
			bgLoader = null;
		}
		if (adapter != null) {
			// Detaching the listener drops the click lambda that refers to this fragment.
			adapter.setOnItemClickListener(null);
			adapter = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		super.onStart();
		BaseToolbarActivity activity = (BaseToolbarActivity) getLifecycleActivity();
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		simpleScrollCallbacks.initScroll(scrollView.getCurrentScrollY());
		if (getLifecycleActivity() != null) {
			((BaseActivity) getLifecycleActivity()).hideKeyboard();
		}

		if (actionManager.isContinueAction()) {
			actionManager.setContinueAction(false);
			if (actionManager.getLastAction() == ActionManager.ClickAction.WATCH) {
			} else if (actionManager.getLastAction() == ActionManager.ClickAction.DOWNLOAD) {
			}
		}
		((HomeActivity) getLifecycleActivity()).hideKeyboard(controlWidget);
	}

	/**
	 * This only requests the full info. The page is opened later, in onFullContentLoaded, when a
	 * matching event arrives.
	 */
	private void loadMovie(DBContent content) {
		contentManager.loadContentWithAllInfo(content.getId(), true);
	}

	@Override
	@Subscribe
	public void onLocalInfoChanged(LocalMovieChanged message) {
		try {
			// If the movie was watched offline, the event only refreshes the license duration and
			// clears that flag. Otherwise the local record is updated, but only for events about
			// this movie.
			if (preferencesManager.isMovieWatchedInOffline(contentId)) {
				log.debug("licence changed");
				subscriptionManager.updateLicenseDuration(String.valueOf(contentId));
				preferencesManager.removedMovieWatchedInOffline(contentId);
			} else {
				if (message.getInfo().getId() == contentId) {
					helper.getLocalMovieInfoDao().update(message.getInfo());
					// The database row is updated from the event even when isDeleted is set; only
					// the in-memory reference is dropped.
					localMovieInfo = message.isDeleted() ? null : message.getInfo();
					posterWidget.setLocalMovieInfo(localMovieInfo);
					// The catalog is TVOD for one-shot movies and SVOD otherwise. It is set before
					// the control widget receives the record, as in loadData and onLicenseUpdated.
					if (localMovieInfo != null) {
						localMovieInfo.setCatalog(contentManager.isMovieOneShot(content)
								? DBLocalMovieInfo.Catalog.TVOD : DBLocalMovieInfo.Catalog.SVOD);
					}
					controlWidget.setLocalMovieInfo(localMovieInfo);
				}
			}
		} catch (SQLException e) {
			// sneakyThrow rethrows the SQLException unchanged without declaring it, so the bus
			// handler keeps its signature.
			throw Lombok.sneakyThrow(e);
		}
	}

	/**
	 * Starts five independent loads for this page. The rubric lookup at the end is the only one
	 * not passed to unsubscribeOnStop. Each load logs its error instead of failing the page.
	 */
	private void loadData() {
		try {
			// combineLatest pairs the movie row with its genre labels. Each source emits one
			// value, so the callback runs once with both.
			unsubscribeOnStop(Observable.combineLatest(
					Observable.just(helper.getContentDao().queryForId(String.valueOf(contentId))),
					Observable.just(DBUtils.loadGenresByContent(helper, preferencesManager.getRubMenu(), contentId))
							.flatMap(new RxUtils.FromList<>())
							.map(DBRubric::getLabel).toList(),
					Pair::new).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
					.subscribe(pair -> {
						content = pair.first;
						VersionChooser versionChooser = new VersionChooser();
						// One pass over the versions sets the DRM flag, collects the trailer
						// choices, fills the download map and starts the multi-encryption check.
						for (DBVideoVersion version : content.getVersions()) {
							// A version counts as unencrypted when its encryption is "false" or
							// empty, and only such a STREAM version clears isDrmMovie. Example:
							// versions [STREAM with "false", TRAILER] leave isDrmMovie false and
							// hasTrailer true.
							if (version.getEncryption().equals("false") || version.getEncryption().isEmpty()) {
								if (version.getType() != null && version.getType().equals(VideoType.STREAM)) {
									isDrmMovie = false;
								}
							}
							if (version.getType() != null && version.getType().equals(VideoType.TRAILER)) {
								hasTrailer = true;
								versionChooser.put(version);
							}
							if (version.isDownload()) {
								movieTreeDownload.put(version.getBitrate(), version.getUrl());
							}
							// For a MOVIE version with "multi" encryption, the flag passed back to
							// the callback is stored on the content and saved with createOrUpdate.
							// A SQL failure there is only printed.
							if (version.getType() != null && version.getType().equals(VideoType.MOVIE) && version.getEncryption().equals("multi")) {
								loadUrlWithWebView(version.getUrl(), newDrm -> {
									isNewDrm = newDrm;
									try {
										content.setNewDrm(isNewDrm);
										helper.getContentDao().createOrUpdate(content);
									} catch (SQLException e1) {
										e1.printStackTrace();
									}
								});
							}
						}
						// The trailer choices reach the controller only when it exists.
						// onTrailerClick later asks the controller to process them.
						if (controller != null) {
							controller.setTrailerTree(versionChooser);
						}
						// initView runs after the loop because it reads hasTrailer and isDrmMovie.
						initView(pair.second);
						preferencesManager.setFirebaseMovieName(content.getLabel());
						// The promo view shows only when a promo array exists, the movie is not
						// purchased and it is a one-shot. If any of these fails, the view is
						// hidden.
						controlWidget.setPromoViewVisibility(!preferencesManager.isPromoArrayExist()
								|| contentManager.isPurchased(content.getId()) || !contentManager.isMovieOneShot(content)
								? View.GONE : View.VISIBLE);
					}, throwable -> log.error(throwable.getLocalizedMessage())));

			// Similar movies are the first page of the same rubric in random order: 50 items when
			// the paid tab is active, otherwise the resource page size. The current movie is
			// filtered out and at most similar_movies_limit items are kept.
			unsubscribeOnStop(contentManager.loadContent(rubricId, 1, contentManager.isPaidTabActive()
							? DEFAULT_PAGE_SIZE : getResources().getInteger(R.integer.similar_movies_page_size),
					ContentManager.SortType.NONE, ContentManager.SortOrder.RAND, accountManager.isSubscribed())
					.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
					.flatMap(new RxUtils.FromList<>())
					.filter(content -> !content.getId().equals(String.valueOf(contentId)))
					.take(getResources().getInteger(R.integer.similar_movies_limit)).toList()
					.subscribe(contents -> {
						// adapter is null after onDestroyView, so a result that arrives later is
						// dropped.
						if (adapter != null) {
							adapter.clear();
							adapter.addItems(contents);
						}
					}, throwable -> log.error(throwable.getLocalizedMessage())));

			unsubscribeOnStop(Observable.just(DBUtils.loadLocalMovieRecord(helper, contentId))
					.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
					.subscribe(info -> {
						localMovieInfo = info;
						// After offline viewing, the license is refreshed with the local record's
						// server URL.
						if (preferencesManager.isMovieWatchedInOffline(contentId)) {
							log.debug("Licence updated after offline");
							drmManager.updateLicence(getLifecycleActivity(), String.valueOf(contentId), localMovieInfo.getServerUrl(), true, false);
						}
						posterWidget.setLocalMovieInfo(localMovieInfo);
						posterWidget.setLightingBackground();
						// The discount shows only for a one-shot movie that is not yet purchased.
						controlWidget.setShowDiscount(!contentManager.isPurchased(content.getId())
								&& contentManager.isMovieOneShot(content));
						if (localMovieInfo != null) {
							localMovieInfo.setCatalog(contentManager.isMovieOneShot(content)
									? DBLocalMovieInfo.Catalog.TVOD : DBLocalMovieInfo.Catalog.SVOD);
						}
						controlWidget.setLocalMovieInfo(localMovieInfo);
					}, throwable -> log.error(throwable.getLocalizedMessage())));

			unsubscribeOnStop(rateManager.getMovieRate(contentId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
					.subscribe(rate -> {
						if (rate != null) {
							movieInfoWidget.setMovieRate(rate);
						}
					}, throwable -> log.error(throwable.getLocalizedMessage())));

			// defer postpones the rubric lookup until subscription, so it runs on the io
			// scheduler; the rubric label feeds the analytics category.
			Observable.defer(() -> Observable.just(DBUtils.getRubricById(helper, rubricId))).subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(rubric -> preferencesManager.setFirebaseCategoryName(rubric.getLabel()),
							throwable -> log.error(throwable.getLocalizedMessage()));

		} catch (Throwable throwable) {
			throw Lombok.sneakyThrow(throwable);
		}
	}

	private void initView(List<String> genres) {
		// The text width is the screen width minus a large margin on each side. For example, 1080
		// px with a 32 px margin gives 1016 px.
		movieInfoWidget.setMovieInfo(getLifecycleActivity(), content, genres, screenWidth - getResources().getDimensionPixelSize(R.dimen.large_margin) * 2, isTablet());
		// The cover is loaded into bgLoader, whose onBitmapLoaded hands the bitmap to
		// updateBackground.
		picasso.load(content.getDefCover()).into(bgLoader);
		if (!content.getPromo().isEmpty()) {
			controlWidget.setPromoPrice(content.getPromo());
		}
		if (hasTrailer) {
			trailerButton.setVisibility(View.VISIBLE);
		} else {
			trailerButton.setVisibility(View.GONE);
		}
		// Download is offered only when isDrmMovie is still true and the movie's rubric is not the
		// free rubric.
		controlWidget.setDownloadable(isDrmMovie && !content.getRubric().equals(String.valueOf(preferencesManager.getFreeRubricId())));
	}

	private void showPromoConfirmDialog() {
		// The "CONFIRM" tag is what onUniversalDialogEvent matches to know that an accept answer
		// is for the promo.
		UniversalDialogFragment.builder(getContext())
				.cancelable(true)
				.declinable(true)
				.tag("CONFIRM")
				.title(getContext().getString(R.string.promo_confirm))
				.build()
				.show(((BaseActivity) getContext()).getSupportFragmentManager(), "CONFIRM");
	}

	/**
	 * Sets the whole cover as the poster background, then crops its top to the header's
	 * proportions: height = bgHeight / screenWidth × bitmap width. Example: bgHeight 540,
	 * screenWidth 1080 and a bitmap 800 px wide give a 400 px tall crop.
	 */
	private void updateBackground(Bitmap bitmap) {
		BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
		posterWidget.setLightingBackground(drawable);
		double ratio = (double) bgHeight / (double) screenWidth;
		int height = (int) (ratio * bitmap.getWidth());
		try {
			Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), height);
			drawable = new BitmapDrawable(getResources(), bm);
			titleLayout.setBackground(UIUtils.lightingFilter(drawable));
		} catch (OutOfMemoryError e) {
			// If the crop runs out of memory, the full, unfiltered cover becomes the header
			// background instead.
			titleLayout.setBackground(drawable);
		}
	}

	// Click handler of the trailer button, wired up in MovieFragment$$ViewBinder
	void onTrailerClick() {
		// Without a network, only the no-network message is posted and the controller is not
		// called.
		if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
			bus.post(new ShowNoNetworkMessage());
			return;
		}
		if (controller != null) {
			controller.processTrailers();
		}
	}

	@Subscribe
	public void onDownloadQualitySelected(DownloadVideoEvent event) {
		onDownloadVideoEvent(event);
	}

	@Subscribe
	public void onTrailerQualitySelected(PlayTrailerEvent event) {
		startActivity(VideoPrestoPlayActivity.getIntent(getLifecycleActivity(), event.getUrl()));
	}

	/**
	 * Reloads the local record for the updated content, hides the promo view and refreshes the
	 * discount, poster and control widgets.
	 */
	@Subscribe
	public void onLicenseUpdated(LicenseUpdatedEvent event) throws SQLException {
		localMovieInfo = contentManager.getLocalMovie(event.getContentId());
		controlWidget.setShowDiscount(!contentManager.isPurchased(content.getId())
				&& contentManager.isMovieOneShot(content));
		controlWidget.setPromoViewVisibility(View.GONE);
		posterWidget.setLocalMovieInfo(localMovieInfo);
		DBContent updatedMovie = helper.getContentDao().queryForId(event.getContentId());
		// A DRM end date of 0 leaves the record's expiration date untouched.
		if (updatedMovie.getDrmEndDate() != 0 && localMovieInfo != null) {
			localMovieInfo.setExpirationDate(new Date(updatedMovie.getDrmEndDate()));
		}
		if (localMovieInfo != null) {
			localMovieInfo.setCatalog(contentManager.isMovieOneShot(content)
					? DBLocalMovieInfo.Catalog.TVOD : DBLocalMovieInfo.Catalog.SVOD);
		}
		controlWidget.setLocalMovieInfo(localMovieInfo);
		if (accountManager.isSubscribed()) {
			adapter.showDiscount(preferencesManager.getProductConfig(true).getDiscountPercentage());
		}
	}

	@Subscribe
	public void onUniversalDialogEvent(UniversalDialogEvent event) {
		// Only an accepted dialog tagged CONFIRM redeems the promo code stored by OnPromoConfirm.
		if (event.getStatus() == UniversalDialogEvent.Status.ACCEPT
				&& event.getTag().equals("CONFIRM")) {
			// Registers a pending job with the loading manager. onVpnError, onRegistrationEvent
			// and onLoginEvent end all jobs.
			loadingStateManager.addJob();
			smartConfigManager.usePromoCode(promo)
					.subscribe(new PlayvodSubscriber<SmartConfigUpdateResponse>() {
						@Override
						public void onNext(SmartConfigUpdateResponse response) {
							// On success, it posts the analytics event and saves the code. Once a
							// user id is emitted, it processes the promo DRM for this content.
							if (response.getData().getSuccess()) {
								FirebaseEvent event = new FirebaseEvent(FirebaseEvent.EventName.use_promo_code);
								event.addParams(FirebaseEvent.ParameterKey.name, content.getLabel());
								event.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
								bus.post(event);
								preferencesManager.saveUsedPromoCode(promo);
								accountManager.getUserIdObservable().subscribe(new PlayvodSubscriber<String>() {
									@Override
									public void onNext(String userId) {
										drmManager.processPromoDrm(content);
									}
								});
							}
						}
					});
		}
	}

	@Subscribe
	public void onMoviePurchased(MoviePurchasedEvent event) {
		// The purchased movie returned here replaces content. The posted OneshotConsumeEvent
		// carries a flag that is true when the last action was DOWNLOAD, and a callback that is
		// onStartWatch after WATCH and onStartDrmDownload otherwise.
		unsubscribeOnStop(contentManager.setPurchased(String.valueOf(contentId))
				.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread())
				.subscribe(movie -> {
					content = movie;
					controlWidget.setShowDiscount(false);
					controlWidget.updateUI();
					controlWidget.setPromoViewVisibility(View.GONE);
					bus.post(new OneshotConsumeEvent(actionManager.getLastAction() == ActionManager.ClickAction.DOWNLOAD,
							actionManager.getLastAction() == ActionManager.ClickAction.WATCH
									? this::onStartWatch : this::onStartDrmDownload, content, event.getTransactionId()));
				}, throwable -> bus.post(new ShowDefaultError())));
	}

	@Subscribe
	public void onCreditConsumeConfirm(CreditConsumeWarningEvent event) {
		bus.post(new FirebaseEvent(FirebaseEvent.EventName.decredit_popup));
		int creditCount = accountManager.getCreditCountCached();
		UniversalDialogFragment.builder(getContext())
				.message(String.format(getString(R.string.credit_consume_warning), creditCount, (creditCount - 1)))
				.yesLabel(R.string.ok)
				.noLabel(R.string.cancel)
				.build()
				.setOnYesClickListener(view -> event.doOnConfirm())
				.setOnNoClickListener(view -> event.doOnDecline())
				.show(getFragmentManager(), "");
	}

	@Subscribe
	public void onVpnError(VpnErrorEvent event) {
		loadingStateManager.finishAllJobs();
		bus.post(new FirebaseEvent(FirebaseEvent.EventName.vpn_popup));
	}

	@Subscribe
	public void onSingleChoiceDone(SingleChoiceEvent event) {
		onSingleChoiceEvent(getLifecycleActivity(), event);
	}

	@Subscribe
	public void onFullContentLoaded(FullContentLoaded event) {
		// Only the movie tapped on this page is opened; events for other ids are ignored.
		// waitingContent is cleared afterwards, so a repeated event does not open the page twice.
		if (waitingContent != null && waitingContent.getId().equals(event.getContentId())) {
			// The new page keeps this page's rubricId, so its similar films come from the same
			// rubric.
			Bundle args = MovieFragment.getBundle(Integer.parseInt(waitingContent.getId()), rubricId, waitingContent.getSmallCover());
			boolean isOneShot = contentManager.isMovieOneShot(waitingContent);
			FirebaseEvent firebaseEvent = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
			firebaseEvent.addParams(FirebaseEvent.ParameterKey.name, waitingContent.getLabel());
			firebaseEvent.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
			// The analytics type is built from whether the movie is not a one-shot and whether its
			// type is "serie".
			firebaseEvent.addParams(FirebaseEvent.ParameterKey.type, FirebaseEvent.getType(!isOneShot, waitingContent.getType().equals("serie")));
			bus.post(firebaseEvent);
			bus.post(new StartFragmentEvent(MovieFragment.class.getName(), args, false));
			waitingContent = null;
		}
	}

	@Subscribe
	public void onRegistrationEvent(RegistrationPopupEvent event) {
		loadingStateManager.finishAllJobs();
	}

	@Subscribe
	public void onLoginEvent(LoginPopupEvent event) {
		loadingStateManager.finishAllJobs();
	}

	/**
	 * Holds the fragment only through a WeakReference, so the loader itself does not keep the
	 * fragment alive. A bitmap that arrives after the fragment is collected is dropped, and
	 * failure and placeholder callbacks do nothing.
	 */
	private class BgLoader implements Target {

		private WeakReference<MovieFragment> movieActivityWR;

		public BgLoader(MovieFragment owner) {
			movieActivityWR = new WeakReference<>(owner);
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (movieActivityWR.get() != null) {
				movieActivityWR.get().updateBackground(bitmap);
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	}
}
