/*
 * Shows a series page: a list whose header carries the title, description, episode count, a cover
 * image and a subscribe button, with the seasons as adapter rows below it. Arguments built by
 * getBundle are read in onCreate, then onViewCreated binds views, builds the header and calls
 * loadData, which pairs the database content row with the loaded seasons and fills the header
 * through initView. The cover bitmap arrives through the BgLoader Picasso target and is cropped
 * for the title area in updateBackground. Bus events drive episode playback (permission check, DRM
 * lookup, then processWatchClick), the credit-consume confirmation dialog and loading-state
 * cleanup. onStart and onStop swap the toolbar's up indicator between the back and burger icons.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pair;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.AccessData;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.data.model.db.DBVideoVersion;
import com.quadania.playvod.data.model.db.VideoType;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.CreditConsumeWarningEvent;
import com.quadania.playvod.events.EpisodePlayEvent;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.events.LoginPopupEvent;
import com.quadania.playvod.events.RegistrationPopupEvent;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.VpnErrorEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseToolbarActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.HomeScreenBaseAdapter;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.ui.widget.MoviePosterWidget;
import com.quadania.playvod.utils.DBUtils;
import com.quadania.playvod.utils.ShareMovieUtils;
import com.quadania.playvod.utils.UIUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fields and helpers such as content, bus, actionManager, subscriptionManager and
 * processWatchClick are not declared here and come from the inherited class chain.
 */
public class SeriesFragment extends BaseMovieFragment {

    private static final Logger log = LoggerFactory.getLogger(SeriesFragment.class);

    /**
     * Bundle keys shared by getBundle and parseArguments.
     */
    private static final String CONTENT_ID = "CONTENT_ID";
    private static final String RUBRIC_ID = "RUBRIC_ID";
    private static final String CACHED_IMAGE = "CACHED_IMAGE";
    private static final String EPISODES_COUNT = "EPISODES_COUNT";
    /**
     * Filled by inject(); helper supplies the content DAO used both for the series row and for the
     * episode rows looked up on playback.
     */
    @Inject
    DatabaseHelper helper;
    @Inject
    AccountManager accountManager;
    @Inject
    LoadingStateManager loadingStateManager;
    @Inject
    PreferencesManager preferencesManager;
    @Inject
    ContentManager contentManager;
    @Inject
    Picasso picasso;

    /**
     * Bound in onViewCreated; createHeader inflates into it, so binding has to come first.
     */
    @Bind(R.id.list)
    ObservableListView listView;

    private int contentId;
    private int rubricId;
    private HeaderHolder headerHolder;
    private HomeScreenBaseAdapter baseAdapter;
    private DBLocalMovieInfo localMovieInfo;

    /**
     * Starts empty and is replaced as a whole by the season list when loadData's combined result
     * arrives.
     */
    private List<DBRubric> seasons = new ArrayList<DBRubric>();
    /**
     * Comes from the arguments, not from the size of seasons, and is 0 when the key is absent.
     */
    private int episodesCount;
    /**
     * The ratio of this title-area height to screenWidth decides how much of the cover
     * updateBackground keeps.
     */
    private int bgHeight;
    private int screenWidth;
    /**
     * Title-fitting width used on phones, set in onViewCreated.
     */
    private int width;
    /**
     * Kept in a field so Picasso, which holds targets only weakly, does not drop it before the
     * bitmap arrives, and so onDestroyView can cancel the request.
     */
    private BgLoader bgLoader;

    /**
     * Builds the arguments parseArguments expects; callers must supply both ids, or onCreate
     * throws.
     */
    public static Bundle getBundle(int contentId, int rubricId, String cachedImage, int episodesCount) {
        Bundle args = new Bundle();
        args.putInt(CONTENT_ID, contentId);
        args.putInt(RUBRIC_ID, rubricId);
        args.putString(CACHED_IMAGE, cachedImage);
        args.putInt(EPISODES_COUNT, episodesCount);
        return args;
    }

    /**
     * Both CONTENT_ID and RUBRIC_ID must be present, otherwise an IllegalArgumentException escapes
     * from onCreate; a missing EPISODES_COUNT is tolerated and yields 0.
     */
    public void parseArguments() {
        Bundle arguments = getArguments();
        if (arguments.containsKey(CONTENT_ID) && arguments.containsKey(RUBRIC_ID)) {
            contentId = arguments.getInt(CONTENT_ID, -1);
            rubricId = arguments.getInt(RUBRIC_ID, -1);
            episodesCount = arguments.getInt(EPISODES_COUNT, 0);
        } else {
            throw new IllegalArgumentException("No arguments specified");
        }
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.movie_page;
    }

    /**
     * The host must be a HomeActivity, or the cast throws ClassCastException; its action and
     * subscription managers are copied into inherited fields.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        HomeActivity homeActivity = ((HomeActivity) activity);
        actionManager = homeActivity.actionManager;
        subscriptionManager = homeActivity.subscriptionManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing here, before any view exists, guarantees contentId is set when onViewCreated
        // calls loadData.
        parseArguments();

        // Without this flag onCreateOptionsMenu is never called and the share item does not
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before createHeader, which inflates the header against listView.
        ButterKnife.bind(this, view);
        baseAdapter = new HomeScreenBaseAdapter(getLifecycleActivity(), true);
        createHeader();

        // Hides the subscribe button for users who already subscribed; subscriptionManager was set
        // in onAttach or by the fallback in createHeader.
        headerHolder.subscribe.setVisibility(subscriptionManager.isSubscribed() ? View.GONE : View.VISIBLE);

        // The header view was added in createHeader, ahead of this call, which is the order
        // ListView requires on older platform versions.
        listView.setAdapter(baseAdapter);

        // Results are delivered on the main thread by a posted message, so they cannot arrive
        // before this method returns; screenWidth, bgHeight, bgLoader and width below are
        // therefore set before initView or updateBackground reads them.
        loadData();

        Display display = getLifecycleActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        screenWidth = size.x;
        bgHeight = getResources().getDimensionPixelSize(R.dimen.movie_title_layout_height);

        bgLoader = new BgLoader(this);
        int padding = getResources().getDimensionPixelSize(R.dimen.large_margin);
        // Example: a 1080 px wide screen with a 48 px large_margin leaves 1080 - 96 = 984 px for
        // the title on phones.
        width = screenWidth - (2 * padding);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items left by the previous screen before inflating the movie menu, so the share
        // item is not duplicated, and blanks the toolbar title.
        menu.clear();
        inflater.inflate(R.menu.movie_menu, menu);
        ((ActionBarOwner) getLifecycleActivity()).setTitle("");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.share:
                // Shares the label of whatever content currently holds: the series from loadData,
                // or the episode last chosen in onStartEpisode.
                ShareMovieUtils.shareMovie(getLifecycleActivity(), content.getLabel());
                return true;
            default:
                return super.onOptionsItemSelected(item);
            // The default label sits between the cases, but a switch matches labels regardless of
            // order, so the home button still goes back.
            case android.R.id.home:
                getLifecycleActivity().onBackPressed();
                return true;
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with setActionbar in onStart, so leaving this page puts the burger icon back.
        restoreActionbar();
    }


    @Override
    public void onStart() {
        super.onStart();
        setActionbar();
    }

    private void setActionbar() {
        ActionBar ab = ((BaseToolbarActivity) getLifecycleActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

    private void restoreActionbar() {
        ActionBar ab = ((BaseToolbarActivity) getLifecycleActivity()).getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_burger);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * SneakyThrows lets the DAO's checked SQLException escape without a throws clause. The episode
     * row is read by id and replaces content, then the account permission check runs; success goes
     * to onSuccess, a RetrofitError is treated as a network failure and shows the no-network
     * message, and any other error shows the generic one.
     */
    @SneakyThrows
    @Subscribe
    public void onStartEpisode(final EpisodePlayEvent event) {
        unsubscribeOnStop(Observable
                .just((DBContent) helper.getContentDao().queryForId(String.valueOf(event.getContentId())))
                .subscribe(content -> {
                    this.content = content;

                    accountManager.checkPermission()
                            .subscribe(this::onSuccess, error -> {
                                log.error(error.getLocalizedMessage());
                                if (error instanceof RetrofitError) {
                                    bus.post(new ShowNoNetworkMessage());
                                } else {
                                    bus.post(new ShowDefaultError());
                                }
                            });

                }, error -> {
                    log.error(error.getLocalizedMessage());
                }));
    }

    /**
     * Scans the versions in order for one typed MOVIE whose encryption is multi and resolves its
     * URL through loadUrlWithWebView. The callback stores the returned DRM data on content, saves
     * the row and starts playback through processWatchClick, and a save failure shows the generic
     * error. The break stops at the first match; if no version matches, nothing happens.
     */
    private void onSuccess(AccessData accessData) {

        for (DBVideoVersion version : this.content.getVersions()) {
            if (version.getType() != null) {
                if (version.getType().equals(VideoType.MOVIE)) {
                    if (version.getEncryption().equals("multi")) {
                        loadUrlWithWebView(version.getUrl(), drm -> {
                            try {
                                SeriesFragment.this.content.setNewDrm(drm);
                                helper.getContentDao().createOrUpdate(content);
                                processWatchClick(accessData, SeriesFragment.this.content);
                            } catch (SQLException e) {
                                log.error(e.getLocalizedMessage());
                                bus.post(new ShowDefaultError());
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * Local movie changes are ignored on this page.
     */
    @Override
    public void onLocalInfoChanged(LocalMovieChanged localMovieChanged) {

    }

    /**
     * Falls back to the activity's subscription manager when onAttach has not set one. The header
     * is inflated with listView as parent only for its layout params, then added as a
     * non-selectable header, which shifts the list positions of the season rows by one.
     */
    private void createHeader() {
        if (subscriptionManager == null) {
            this.subscriptionManager = ((HomeActivity) getLifecycleActivity()).subscriptionManager;
        }
        View header = getLifecycleActivity().getLayoutInflater().inflate(R.layout.header_kids_program, listView, false);

        headerHolder = new HeaderHolder(header);
        listView.addHeaderView(header, null, false);
    }

    /**
     * Cancelling the pending cover load stops a late bitmap from reaching header views that no
     * longer belong to a live layout.
     */
    @Override
    public void onDestroyView() {
        if (bgLoader != null) {
            picasso.cancelRequest(bgLoader);
            bgLoader = null;
        }
        super.onDestroyView();
    }

    /**
     * Starts two independent loads. The first pairs the series row with the seasons from
     * contentManager; once both have emitted, the main thread stores them, runs initView and posts
     * a movie_page analytics event typed serie with the label and category. The second reads the
     * local movie record and hands it to the poster widget. Errors in either are only logged, so
     * the header stays empty on failure.
     */
    @SneakyThrows
    private void loadData() {

        unsubscribeOnStop(
                Observable
                        .combineLatest(
                                Observable
                                        .just((DBContent) helper.getContentDao().queryForId(String.valueOf(contentId)))
                                , contentManager.loadKidsProgramSeasons(contentId), Pair::new)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> {
                            SeriesFragment.this.content = pair.first;
                            SeriesFragment.this.seasons = pair.second;
                            initView();
                            FirebaseEvent event = new FirebaseEvent(FirebaseEvent.EventName.movie_page);
                            event.addParams(FirebaseEvent.ParameterKey.name, content.getLabel());
                            event.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
                            event.addParams(FirebaseEvent.ParameterKey.type, "serie");
                            bus.post(event);
                        }, error -> {
                            log.error(error.getLocalizedMessage());
                        })
        );

        unsubscribeOnStop(Observable
                .just(DBUtils.loadLocalMovieRecord(helper, contentId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(localMovieInfo -> {
                    SeriesFragment.this.localMovieInfo = localMovieInfo;
                    headerHolder.posterWidget.setLocalMovieInfo(SeriesFragment.this.localMovieInfo);
                    headerHolder.posterWidget.setLightingBackground();
                }, error -> {
                    log.error(error.getLocalizedMessage());
                }));
    }

    /**
     * Appends the seasons to the adapter, starts the cover download into bgLoader and fills the
     * header text.
     */
    private void initView() {
        baseAdapter.addItems(seasons);
        baseAdapter.notifyDataSetChanged();
        picasso.load(content.getDefCover()).into(bgLoader);

        String label = content.getLabel();
        SpannableString s = new SpannableString(label);

        CalligraphyTypefaceSpan ts = TypefaceUtils.getSpan(TypefaceUtils.load(getLifecycleActivity().getAssets(), "fonts/ITC Avant Garde Gothic CE Book.otf"));
        ForegroundColorSpan cs = new ForegroundColorSpan(getResources().getColor(R.color.app_text_darker));

        TypedValue outValue = new TypedValue();
        getResources().getValue(R.dimen.movie_length_size_proportion, outValue, true);
        float floatVal = outValue.getFloat();
        RelativeSizeSpan rs = new RelativeSizeSpan(floatVal);

        s.setSpan(ts, label.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(cs, label.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(rs, label.length(), label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // On tablets the title shares the row with the poster, so the available width is the
        // screen minus the poster minus five xlarge margins, e.g. 1920 - 400 - 5 * 32 = 1360 px;
        // phones use the width set in onViewCreated. The current text size is passed as both size
        // bounds.
        float textSize;
        if (isTablet()) {
            int margin = getResources().getDimensionPixelSize(R.dimen.xlarge_margin);
            int posterWidth = getResources().getDimensionPixelSize(R.dimen.movie_poster_width);
            int actualWideth = (screenWidth - posterWidth - margin * 5);

            textSize = UIUtils.calculateTextSize(headerHolder.nameTextView, actualWideth, headerHolder.nameTextView.getTextSize(), headerHolder.nameTextView.getTextSize(), s);
        } else {
            textSize = UIUtils.calculateTextSize(headerHolder.nameTextView, width, headerHolder.nameTextView.getTextSize(), headerHolder.nameTextView.getTextSize(), s);
        }

        // calculateTextSize works on pixel sizes from getTextSize, so the unit must be pixels, not
        // the default sp.
        headerHolder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        headerHolder.nameTextView.setText(s);
        headerHolder.episodesTextView.setText(getString(R.string.episods_available, episodesCount));

        // Windows line breaks become spaces so the description reads as one paragraph.
        headerHolder.descriptionTextView.setText(content.getDescription().replace("\r\n", " "));
    }

    /**
     * The full bitmap becomes the poster widget's background, while the title layout gets a slice
     * from the top whose height keeps the title area's height-to-screen-width ratio. Example:
     * bgHeight 600, screenWidth 1080 and a 1280 px wide bitmap give 600 / 1080 * 1280 = 711.1,
     * truncated to 711 px.
     */
    private void updateBackground(Bitmap bitmap) {
        BitmapDrawable bitmapDrawable;
        bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        headerHolder.posterWidget.setLightingBackground(bitmapDrawable);
        Double height = ((double) bgHeight / (double) screenWidth) * bitmap.getWidth();
        int cropedHeight = height.intValue();
        // If the cropped copy cannot be allocated, the title layout falls back to the uncropped
        // drawable, without the lighting filter.
        try {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), cropedHeight);
            bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
            headerHolder.titleLayout.setBackgroundDrawable(UIUtils.lightingFilter(bitmapDrawable));
        } catch (OutOfMemoryError e) {
            headerHolder.titleLayout.setBackgroundDrawable(bitmapDrawable);
        }
    }


    @Override
    public void OnPromoConfirm(String code) {

    }

    /**
     * The message shows the cached credit count and the count left after one is spent, e.g. 3 and
     * 2; the yes and no buttons forward to the event's confirm and decline callbacks.
     */
    @Subscribe
    public void onCreditConsumeConfirm(final CreditConsumeWarningEvent event) {
        int count = accountManager.getCreditCountCached();
        UniversalDialogFragment dialog = UniversalDialogFragment.builder(getContext())
                .message(String.format(getString(R.string.credit_consume_warning), count, (count - 1)))
                .yesLabel(R.string.ok)
                .noLabel(R.string.cancel)
                .build();

        dialog.setOnYesClickListener(v -> event.doOnConfirm())
                .setOnNoClickListener(v -> event.doOnDecline())
                .show(getFragmentManager(), "");
    }

    /**
     * Each popup event ends all jobs tracked by loadingStateManager, so loading state does not
     * stay active while the popup is shown.
     */
    @Subscribe
    public void onRegistrationEvent(RegistrationPopupEvent event) {
        loadingStateManager.finishAllJobs();
    }

    @Subscribe
    public void onLoginEvent(LoginPopupEvent event) {
        loadingStateManager.finishAllJobs();
    }


    @Subscribe
    public void onVpnError(VpnErrorEvent event) {
        loadingStateManager.finishAllJobs();
        // Besides ending the loading jobs, the VPN error is recorded as a vpn_popup analytics
        // event.
        bus.post(new FirebaseEvent(FirebaseEvent.EventName.vpn_popup));
    }


    /**
     * Picasso target that reaches the fragment through a WeakReference and skips the update once
     * that reference has been cleared; failed loads and placeholders are ignored, so the header
     * keeps no cover image on failure.
     */
    private class BgLoader implements Target {
        private WeakReference<SeriesFragment> movieActivityWR;

        public BgLoader(SeriesFragment movieActivity) {
            this.movieActivityWR = new WeakReference<>(movieActivity);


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

    /**
     * An inner class so onSubscribeClicked can reach the fragment's preferencesManager and bus; it
     * is created in createHeader, and binding in its constructor fills the fields from the header
     * view.
     */
    public class HeaderHolder {

        @Bind(R.id.movie_title_layout)
        RelativeLayout titleLayout;

        @Bind(R.id.trailer_background)
        MoviePosterWidget posterWidget;

        @Bind(R.id.name)
        TextView nameTextView;

        @Bind(R.id.description)
        TextView descriptionTextView;

        @Bind(R.id.episodes_count)
        TextView episodesTextView;

        @Bind(R.id.btn_subscribe)
        View subscribe;

        public HeaderHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * In paid mode opens the subscription screen through a StartFragmentEvent with no
         * arguments; otherwise asks the user to register by posting a RegistrationPopupEvent.
         */
        @OnClick(R.id.btn_subscribe)
        void onSubscribeClicked() {
            if (preferencesManager.isPaidMode()) {
                bus.post(new StartFragmentEvent(SubscriptionFragment.class.getName(), null, false));
            } else {
                bus.post(new RegistrationPopupEvent());
            }
        }

    }
}
