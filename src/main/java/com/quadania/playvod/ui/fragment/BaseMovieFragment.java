/*
 * Shared base for movie screens that turns watch and download taps into DRM requests, playback
 * launches and download setup. User actions arrive through the MovieControlListener methods, pass
 * a permission check, and go to processWatchClick or processDownloadClick. Those either play or
 * resume a local copy or ask drmManager for DRM data, and drmManager reports back to this
 * fragment, which is registered as its listener in onViewCreated. Both flows share localMovieInfo
 * and content. The host must be a HomeActivity, because managers, the download binder and download
 * preparation are taken from it, and RxBus subscriptions live only between onResume and onPause.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.sdk.downloader.Download;
import com.quadania.playvod.controller.MoviePlayDownloadController;
import com.quadania.playvod.data.model.AccessData;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DownloadStatus;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.DownloadManageEvent;
import com.quadania.playvod.events.DownloadVideoEvent;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.SingleChoiceEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ActionManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.network.model.virgowatch.MovieQuality;
import com.quadania.playvod.rx.PlayvodSubscriber;
import com.quadania.playvod.rx.RxBus;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.activity.VideoPrestoPlayActivity;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.utils.DBUtils;
import com.quadania.playvod.utils.FileSystemUtils;
import com.quadania.playvod.utils.FormattingUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.SupportValueTranslator;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import lombok.Lombok;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses must set content before any click or DRM callback runs, since those paths read its
 * label, id, type and rubric. They must also implement onLocalInfoChanged to react to local record
 * updates.
 */
public abstract class BaseMovieFragment extends BaseFragment implements DrmManager.DrmListener, MovieControlWidget.MovieControlListener {

    /**
     * Merchant value passed into both license configurations built here, in onStartDrmDownload and
     * onDownloadVideoEvent.
     */
    public static final String MERCHANT = "YOUR_DRMTODAY_MERCHANT";
    private static final Logger log = LoggerFactory.getLogger(BaseMovieFragment.class);

    /**
     * Package-private so BaseMovieFragment_MembersInjector can assign it directly; these four
     * injected fields are set by inject().
     */
    @Inject
    AccountManager accountManager;
    @Inject
    ContentManager contentManager;
    @Inject
    DatabaseHelper helper;

    @Inject
    DrmManager drmManager;

    protected static final String CONFIRM = "CONFIRM";

    protected static final String CANCEL = "CANCEL";

    protected ActionManager actionManager;

    /**
     * Created per view in onViewCreated and released and nulled in onDestroyView, so code that may
     * run after the view is gone checks it for null.
     */
    protected MoviePlayDownloadController controller;

    /**
     * Local record for the current content, replaced by onStartWatch, onStartDrmDownload and
     * onDownloadVideoEvent; a READY status here makes a watch tap play the saved copy.
     */
    protected DBLocalMovieInfo localMovieInfo;

    protected LoadingStateManager loadingStateManager;

    protected SubscriptionManager subscriptionManager;

    protected DBContent content;

    /**
     * Subscriptions opened in onResume, including each renewed local-movie subscription; onPause
     * unsubscribes and clears them.
     */
    private final List<Subscription> compositeSubscriptionOnPause = new LinkedList<>();

    /**
     * Also called from inside the local-movie callback when that subscription renews itself.
     */
    protected synchronized void unsubscribeOnPause(Subscription subscription) {
        compositeSubscriptionOnPause.add(subscription);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // These casts throw ClassCastException if the host is not a HomeActivity; the three
        // managers are the activity's own instances rather than injected ones.
        actionManager = ((HomeActivity) activity).actionManager;
        subscriptionManager = ((HomeActivity) activity).subscriptionManager;
        loadingStateManager = ((HomeActivity) activity).loadingStateManager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new controller per view, bound to the host activity and the event bus; drmManager's
        // listener is pointed at this fragment so DRM results return here.
        controller = new MoviePlayDownloadController((BaseActivity) getLifecycleActivity(), bus);
        drmManager.setDrmListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (controller != null) {
            controller.release();
            controller = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each DownloadVideoFinished event is only released when delivered; no other work is done
        // with it here.
        unsubscribeOnPause(RxBus.getInstance().subscribeOnDownloadVideoFinishedEvent()
                .subscribe(
                        item -> RxBus.getInstance().releaseDownloadVideoFinishedEvent(),
                        error -> log.error("RxBus subscribe error", error)));

        // The returned subscription is only the first of a chain; later links register themselves,
        // so onPause still ends whichever one is current.
        unsubscribeOnPause(initLocalMovieChangedSubscription());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends every subscription opened since onResume; clearing afterwards keeps the list from
        // growing across resume cycles.
        for (Subscription subscription : compositeSubscriptionOnPause) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        compositeSubscriptionOnPause.clear();
    }

    void onSingleChoiceEvent(Context context, SingleChoiceEvent event) {
        // The controller is null after onDestroyView, in which case the choice is dropped.
        if (controller != null) {
            controller.singleChoiceComplitted(context, event);
        }
    }

    /**
     * Handles local-movie changes one event at a time. After handling and releasing an event, the
     * callback unsubscribes itself, opens a fresh subscription through a recursive call and
     * registers that one for onPause.
     */
    private Subscription initLocalMovieChangedSubscription() {
        // One-element array so the lambda can read and replace the subscription it belongs to; a
        // plain local variable could not be reassigned from inside the lambda.
        final Subscription[] subscriptions = new Subscription[1];
        subscriptions[0] = RxBus.getInstance().subscribeOnLocalMovieChangedEvent()
                .subscribe(
                        localMovieChanged -> {
                            onLocalInfoChanged(localMovieChanged);
                            RxBus.getInstance().releaseLocalMovieChangedEvent();

                            subscriptions[0].unsubscribe();
                            subscriptions[0] = initLocalMovieChangedSubscription();
                            unsubscribeOnPause(subscriptions[0]);
                        },
                        error -> log.error("RxBus LocalMovieChanged error", error));
        return subscriptions[0];
    }

    /**
     * Called from the RxBus local-movie subscription with the changed record, for example after
     * updateInDb saves a new download folder.
     */
    public abstract void onLocalInfoChanged(LocalMovieChanged localMovieChanged);

    @Override
    public void onWatchClick(MovieControlWidget movieControlWidget, boolean loginDisabled) {
        actionManager.setLastAction(ActionManager.ClickAction.WATCH);
        accountManager.checkPermission()
                .subscribe(
                        accessData -> processWatchClick(accessData, content),
                        error -> {
                            if (loginDisabled) {
                                processWatchClick(AccessData.ALL_OK, content);
                            } else {
                                log.error(error.getLocalizedMessage());
                                if (error instanceof RetrofitError) {
                                    bus.post(new ShowNoNetworkMessage());
                                } else {
                                    bus.post(new ShowDefaultError());
                                }
                            }
                        });

    }

    /**
     * Chooses between local playback, a no-network stop and a DRM request. Example: rubric "7"
     * with getFreeRubricId() returning 7 matches String.valueOf(7), so access is forced to ALL_OK,
     * and a NOT_LOGGED or UNLOGINED user first waits for a user id. Any other rubric keeps the
     * access from checkPermission.
     */
    protected void processWatchClick(AccessData access, DBContent content) {
        if (content != null) {
            // Analytics fields are stored before the branches below, so they are set even when the
            // saved copy is played.
            preferencesManager.setFirebaseMovieName(content.getLabel());
            preferencesManager.setFirebaseMovieType(FirebaseEvent.getType(
                    !contentManager.isMovieOneShot(content), content.getType().equals("serie")));
            preferencesManager.setFirebaseMovieEvent("streaming");
            // Observable.defer runs getRubricById on the io thread once subscribed. Only the label
            // update is delivered on the main thread. A non-numeric rubric reaches the error
            // handler.
            Observable.defer(() -> Observable.just(DBUtils.getRubricById(helper, Integer.valueOf(content.getRubric()))))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            rubric -> preferencesManager.setFirebaseCategoryName(rubric.getLabel()),
                            e -> log.error(e.getLocalizedMessage()));
        }

        // A finished download takes priority: no network check or DRM request is made for a READY
        // local copy.
        if (localMovieInfo != null && localMovieInfo.getStatus() != null && localMovieInfo.getStatus().equals(DownloadStatus.READY)) {
            playSavedVideo(localMovieInfo);
            return;
        }

        // Stops here before any job is added, clearing whatever loading state is active.
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            bus.post(new ShowNoNetworkMessage());
            loadingStateManager.finishAllJobs();
            return;
        }

        if (content.getRubric().equals(String.valueOf(preferencesManager.getFreeRubricId()))) {
            if (accountManager.getLoginState() == AccountManager.LoginState.NOT_LOGGED || accountManager.getLoginState() == AccountManager.LoginState.UNLOGINED) {
                accountManager.getUserIdObservable()
                        .subscribe(
                                new PlayvodSubscriber<String>() {
                                    @Override
                                    public void onNext(String userId) {
                                        // The job is counted only once the user id arrives; the id
                                        // itself is not used and access is fixed to ALL_OK.
                                        loadingStateManager.addJob();
                                        AccessData access = AccessData.ALL_OK;
                                        drmManager.processWatchDrm(
                                                getLifecycleActivity(), content, access,
                                                isTablet(), contentManager.isMovieOneShot(content));
                                    }
                                });
                return;
            }
            access = AccessData.ALL_OK;
        }
        loadingStateManager.addJob();
        drmManager.processWatchDrm(getLifecycleActivity(), content, access, isTablet(), contentManager.isMovieOneShot(content));
    }

    /**
     * Plays the downloaded copy from the download service's local manifest, rebuilding DrmData
     * from the server URL, token, asset and session stored in the local record. Loading state is
     * cleared first. If the service has no download for the content id, it returns without playing
     * or reporting anything.
     */
    protected void playSavedVideo(DBLocalMovieInfo localMovieInfo) {
        if (loadingStateManager != null) {
            loadingStateManager.finishAllJobs();
        }
        final Download download = ((HomeActivity) getLifecycleActivity()).downloadServiceBinder
                .findDownloadById(content.getId());
        if (download == null) {
            return;
        }
        final DrmData drmData = new DrmData(
                localMovieInfo.getServerUrl(),
                localMovieInfo.getDrmToken(),
                localMovieInfo.getDrmAsset(),
                localMovieInfo.getDrmSession());
        playVideo(drmData, download.getLocalManifestUrl(), content, true, true);
    }

    @Override
    public void onStartWatch(Map<String, DrmData> globalDrm, String contentId) {
        DrmData drmData = globalDrm.get("stream");
        Intent intent;
        if (drmData.getToken() != null && !drmData.getToken().isEmpty()) {
            localMovieInfo = contentManager.contentToLocal(contentId, true, true);
            contentManager.updateToken(contentId, drmData);
            intent = VideoPrestoPlayActivity.getIntent(getLifecycleActivity(),
                    drmData.getUrl(), localMovieInfo.getLocalPath(), content.getLabel(),
                    String.valueOf(content.getId()), drmData);
        } else {
            localMovieInfo = contentManager.contentToLocal(contentId, false, false);
            intent = VideoPrestoPlayActivity.getIntent(getLifecycleActivity(),
                    drmData.getUrl(), content.getLabel(), String.valueOf(content.getId()));
        }
        startActivity(intent);
    }

    /**
     * Does nothing once the fragment is detached. A null drmData sends path as the only URL;
     * otherwise drmData's URL and path both go to the player along with the DRM data.
     */
    protected void playVideo(DrmData drmData, String path, DBContent content, boolean player, boolean showErrorIfFail) {
        if (getLifecycleActivity() != null) {
            Intent intent;
            if (drmData == null) {
                intent = VideoPrestoPlayActivity.getIntent(getLifecycleActivity(), path, content.getLabel(),
                        String.valueOf(content.getId()));
            } else {
                intent = VideoPrestoPlayActivity.getIntent(getLifecycleActivity(),
                        drmData.getUrl(), path,
                        content.getLabel(), String.valueOf(content.getId()), drmData);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDownloadClick(MovieControlWidget movieControlWidget) {
        // A loading job starts before the permission check. processDownloadClick clears it when
        // there is no network, and the size callback in onStartDrmDownload clears all jobs.
        if (loadingStateManager != null) {
            loadingStateManager.addJob();
        }
        preferencesManager.setFirebaseMovieName(content.getLabel());
        preferencesManager.setFirebaseMovieType(FirebaseEvent.getType(
                !contentManager.isMovieOneShot(content), content.getType().equals("serie")));
        preferencesManager.setFirebaseMovieEvent("download");
        actionManager.setLastAction(ActionManager.ClickAction.DOWNLOAD);
        accountManager.checkPermission().subscribe(
                accessData -> processDownloadClick(accessData, content),
                error -> {
                    log.error(error.getLocalizedMessage());
                    if (error instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                }
        );
    }

    /**
     * Resumes an existing download when the service knows the content id and the local record
     * holds a DRM token. Otherwise it asks drmManager for DRM data, which returns through this
     * fragment's listener methods. requireNonNull makes a detached fragment fail here with
     * NullPointerException.
     */
    void processDownloadClick(AccessData access, DBContent content) {
        if (!NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getLifecycleActivity()))) {
            bus.post(new ShowNoNetworkMessage());
            loadingStateManager.finishAllJobs();
            return;
        }

        // Same io-thread rubric lookup as in processWatchClick, storing the category name for
        // analytics.
        Observable.defer(() -> Observable.just(DBUtils.getRubricById(helper, Integer.valueOf(content.getRubric()))))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        rubric -> preferencesManager.setFirebaseCategoryName(rubric.getLabel()),
                        e -> log.error(e.getLocalizedMessage()));

        final String contentId = content.getId();
        Download download = ((HomeActivity) getLifecycleActivity()).downloadServiceBinder.findDownloadById(contentId);
        if (download != null && localMovieInfo.getDrmToken() != null) {
            bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.RESUME, localMovieInfo));
        } else {
            drmManager.processDownloadDrm(getLifecycleActivity(), content, access, isTablet(),
                    contentManager.isMovieOneShot(content));
        }
    }

    @Override
    public void onStartDrmDownload(Map<String, DrmData> globalDrm, String contentId) {
        // This job is cleared in the size callback by finishAllJobs.
        loadingStateManager.addJob();
        localMovieInfo = contentManager.contentToLocal(contentId, true, true);

        final Bundle args = new Bundle();
        DrmData drmData = globalDrm.get("stream");
        final String userId = accountManager.getUserId();
        final DrmTodayConfiguration config = new DrmTodayConfiguration.Builder(
                "https://lic.drmtoday.com", userId, drmData.getSessionId(), MERCHANT,
                drmData.getAssetId(), Drm.Widevine)
                .offlineId(drmData.getAssetId())
                .authToken(drmData.getToken())
                .get();

        args.putString("INTENT_URL", drmData.getUrl());
        final String id = String.valueOf(content.getId());
        args.putParcelable("INTENT_DRM_CONFIGURATION", config);
        args.putString("INTENT_DOWNLOAD_ID", id);
        args.putString("INTENT_DOWNLOAD_FOLDER",
                FileSystemUtils.getDownloadFolder(String.valueOf(localMovieInfo.getId())));

        // Insertion order keeps low, medium, high for display, and every entry holds the same
        // DrmData. Keys are the translated bitrate label, a space and the formatted byte count, so
        // two qualities with equal label and size would collapse into one entry.
        final Map<String, DrmData> streams = new LinkedHashMap<>();

        ((HomeActivity) getLifecycleActivity()).getDownloadSize(args, (low, medium, high) -> {
            loadingStateManager.finishAllJobs();
            streams.put(
                    getString(SupportValueTranslator.getBitrate(MovieQuality.DOWNLOAD_LOW.getKey())) + " " +
                            FormattingUtils.humanReadableByteCount(getContext(), low, true),
                    drmData);
            streams.put(
                    getString(SupportValueTranslator.getBitrate(MovieQuality.DOWNLOAD_MEDIUM.getKey())) + " " +
                            FormattingUtils.humanReadableByteCount(getContext(), medium, true),
                    drmData);
            streams.put(
                    getString(SupportValueTranslator.getBitrate(MovieQuality.DOWNLOAD_HIGH.getKey())) + " " +
                            FormattingUtils.humanReadableByteCount(getContext(), high, true),
                    drmData);
            // The view may be gone by the time sizes arrive, leaving the controller null.
            if (controller != null) {
                controller.processDownload(streams, contentId);
            }
        });
    }

    /**
     * Handles a chosen quality: stores the event's DrmData on the local record, puts the license
     * configuration and URL into a bundle, and continues in prepareDownload. An SQLException from
     * the save is rethrown unchecked through sneakyThrow, so callers see it without declaring it.
     */
    protected void onDownloadVideoEvent(DownloadVideoEvent event) {
        // No activity means the fragment is detached, and the event is ignored.
        if (getLifecycleActivity() == null) {
            return;
        }
        try {
            localMovieInfo = contentManager.getLocalMovie(event.getContentId());
            DrmData movie = event.getDrmData();
            localMovieInfo.setDrmData(movie);
            helper.getLocalMovieInfoDao().update(localMovieInfo);
            final Bundle args = new Bundle();
            args.putParcelable("INTENT_DRM_CONFIGURATION",
                    new DrmTodayConfiguration.Builder(
                            "https://lic.drmtoday.com",
                            accountManager.getUserId(),
                            movie.getSessionId(),
                            MERCHANT,
                            movie.getAssetId(), Drm.Widevine)
                            .offlineId(movie.getAssetId())
                            .authToken(movie.getToken())
                            .get());
            args.putString("INTENT_URL", movie.getUrl());
            prepareDownload(args, event.getQuality());
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }

    /**
     * Points the local record at a folder derived from its database id and saves it, which posts
     * LocalMovieChanged on success. It then sends a launch_download analytics event, stores
     * category, title and type per local id, and hands the bundle and quality to the activity. The
     * bundle must already hold the license configuration and URL.
     */
    private void prepareDownload(Bundle args, MovieQuality quality) {
        final String downloadFolder = FileSystemUtils.getDownloadFolder(String.valueOf(localMovieInfo.getId()));
        localMovieInfo.setLocalPath(downloadFolder);
        updateInDb(localMovieInfo);
        args.putString("INTENT_DOWNLOAD_ID", String.valueOf(content.getId()));
        args.putString("INTENT_DOWNLOAD_FOLDER", downloadFolder);
        final FirebaseEvent event = new FirebaseEvent(FirebaseEvent.EventName.launch_download);
        // Holds isMovieOneShot and is negated when passed to getType, the same as in the click
        // handlers.
        final boolean isSubscription = contentManager.isMovieOneShot(content);
        event.addParams(
                FirebaseEvent.ParameterKey.type,
                FirebaseEvent.getType(!isSubscription, content.getType().equals("serie")));
        event.addParams(FirebaseEvent.ParameterKey.name, content.getLabel());
        event.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
        bus.post(event);

        preferencesManager.saveMovieCategory(localMovieInfo.getId(), preferencesManager.getFirebaseCategoryName());
        preferencesManager.saveMovieTitle(localMovieInfo.getId(), localMovieInfo.getContentTitle());
        preferencesManager.saveMovieType(localMovieInfo.getId(), FirebaseEvent.getType(!isSubscription, content.getType().equals("serie")));

        ((HomeActivity) getLifecycleActivity()).prepareDownload(args, quality);
    }

    @Override
    public void onDeleteClick(MovieControlWidget movieControlWidget) {

    }

    /**
     * Posts LocalMovieChanged only when exactly one row was updated, so a record missing from the
     * table produces no event; an SQLException is rethrown unchecked.
     */
    private void updateInDb(DBLocalMovieInfo localMovieInfo) {
        try {
            int count = helper.getLocalMovieInfoDao().update(localMovieInfo);
            if (count == 1) {
                RxBus.getInstance().post(new LocalMovieChanged(localMovieInfo));
            }
        } catch (SQLException e) {
            throw Lombok.sneakyThrow(e);
        }
    }
}
