/*
 * Runs in-app billing and content access: it listens on the Otto bus for buy and consume requests,
 * opens a server transaction, starts the Google Play flow through the shared BillingProcessor, and
 * after the store reports a purchase, validates it with the billing API before granting a
 * subscription or a movie. Consume requests go through checkAndGetAccess, which reuses a
 * still-valid license or places a delivery order, and then fetch playback or DRM data and pass it
 * to the request's activate. idToTransaction is the shared state between starting a purchase and
 * the store callback, and it is keyed by store product id. progressHelper jobs bracket the async
 * work, and results or failures go back out as bus events.
 */
package com.quadania.playvod.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ad4screen.sdk.A4S;
import com.ad4screen.sdk.analytics.Cart;
import com.ad4screen.sdk.analytics.Item;
import com.ad4screen.sdk.analytics.Purchase;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.SkuDetails;
import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBVideoVersion;
import com.quadania.playvod.data.model.db.VideoType;
import com.quadania.playvod.data.model.iap.IapProductId;
import com.quadania.playvod.data.model.iap.IapRoot;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.error.InvalidProductAccessStateException;
import com.quadania.playvod.events.AbstractConsumeEvent;
import com.quadania.playvod.events.AlreadySubscribedEvent;
import com.quadania.playvod.events.BillingInfoLoadedEvent;
import com.quadania.playvod.events.BuyMovieRequest;
import com.quadania.playvod.events.BuySubscriptionRequest;
import com.quadania.playvod.events.CloseTutorialEvent;
import com.quadania.playvod.events.CreditConsumeEvent;
import com.quadania.playvod.events.CreditConsumeWarningEvent;
import com.quadania.playvod.events.FreeConsumeEvent;
import com.quadania.playvod.events.LicenseUpdatedEvent;
import com.quadania.playvod.events.MessageErrorEvent;
import com.quadania.playvod.events.MoviePurchasedEvent;
import com.quadania.playvod.events.NoGoogleAccountEvent;
import com.quadania.playvod.events.OneshotConsumeEvent;
import com.quadania.playvod.events.PromoConsumeEvent;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowMessageEvent;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.SubscriptionCompletedEvent;
import com.quadania.playvod.events.SubscriptionStateChangedEvent;
import com.quadania.playvod.events.SubscriptionStateChangedRefinedEvent;
import com.quadania.playvod.events.UnlimitedConsumeEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.manager.analytics.ScreenNameHolder;
import com.quadania.playvod.network.BillingDveApi;
import com.quadania.playvod.network.UserDveApi;
import com.quadania.playvod.network.VirgowatchApi;
import com.quadania.playvod.network.VirgowatchNewApi;
import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.network.model.login.DveApiObject;
import com.quadania.playvod.network.model.login.DveApiObjectChecker;
import com.quadania.playvod.network.model.smartconfig.SmartConfigResponse;
import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.network.model.virgowatch.PlayInfoResponse;
import com.quadania.playvod.rx.PlayvodSubscriber;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.utils.DBUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.TempStorageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import lombok.Data;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the billing library's handler interface, so onProductPurchased, onBillingError,
 * onBillingInitialized and onPurchaseHistoryRestored are the library's callbacks into this
 * manager.
 */
@Singleton
public class SubscriptionManager implements BillingProcessor.IBillingHandler {

    private static final Logger log = LoggerFactory.getLogger(SubscriptionManager.class);
    private static final Logger LOGGER = LoggerFactory.getLogger(SubscriptionManager.class);
    private final AccountManager accountManager;
    private final Bus bus;
    private final BillingDveApi api;
    private final OkHttpClient httpClient;
    private final Gson gson;
    private final LoadingStateManager progressHelper;
    private final Context context;
    private final UserDveApi userApi;
    private final VirgowatchApi virgowatchApi;
    private final VirgowatchNewApi virgowatchNewApi;
    /**
     * Records which dispatcher path the last loadIapInfo call used: the mini app path or the full
     * app path.
     */
    private boolean miniDispatcher;
    /**
     * Set from each BuyMovieRequest before the purchase starts.
     */
    private boolean withDiscont;
    /**
     * The product of the latest subscription request. The async SKU callback in onBuySubscription
     * reads it later, so a newer request replaces the value that callback sees.
     */
    private IapProductId productId;
    /**
     * Maps a store product id to the server transaction opened before the store flow began.
     * onProductPurchased looks the purchased product up here, and a purchase with no entry is not
     * validated. Starting a second purchase of the same product replaces the earlier entry.
     */
    private final Map<String, TransactionExtra> idToTransaction = new HashMap<>();
    private final PreferencesManager preferencesManager;
    private final DatabaseHelper databaseHelper;

    private DeliveryInteractor deliveryInteractor;

    /**
     * Stays null until loadIapInfo or startSubscriptionFromInterstitial receives a dispatcher
     * description.
     */
    private IapRoot iapDescription = null;

    /**
     * Can be null. Each public purchase or restore path checks it and posts NoGoogleAccountEvent
     * instead of using it. onBillingInitialized sets it again.
     */
    private BillingProcessor billingProcessor;

    /**
     * Each constant's id is the order type string that checkAndGetAccess sends to deliveryOrder.
     */
    public enum OrderType {
        CREDIT("3"),
        ONESHOT("2"),
        UNLIMITED("1"),
        PROMO("4");
        private final String id;

        public String getId() {
            return id;
        }

        OrderType(String id) {
            this.id = id;
        }

    }

    @Data
    public static class TransactionExtra {
        protected String bizofferId;
        protected String supportId;
        private String id;
        private boolean isSubscription;

        public TransactionExtra(String bizofferId, String supportId, String id, boolean isSubscription) {
            this.bizofferId = bizofferId;
            this.supportId = supportId;
            this.id = id;
            this.isSubscription = isSubscription;
        }
    }

    /**
     * Takes the BillingProcessor that HomeActivity holds at construction time. That value can be
     * absent at this point, which is why onBillingInitialized fetches it again.
     */
    @Inject
    public SubscriptionManager(Bus bus,
                               BillingDveApi api,
                               AccountManager accountManager,
                               OkHttpClient okHttpClient,
                               Gson gson,
                               LoadingStateManager progressHelper,
                               Context context,
                               @Named("USER_DVE::v1") UserDveApi userDveApi,
                               PreferencesManager preferencesManager,
                               DatabaseHelper databaseHelper,
                               VirgowatchApi virgowatchApi,
                               VirgowatchNewApi virgowatchNewApi,
                               DeliveryInteractor deliveryInteractor) {
        this.bus = bus;
        this.api = api;
        this.accountManager = accountManager;
        this.virgowatchApi = virgowatchApi;
        this.virgowatchNewApi = virgowatchNewApi;
        this.deliveryInteractor = deliveryInteractor;
        this.billingProcessor = HomeActivity.getBillingProcessor();
        this.httpClient = okHttpClient;
        this.gson = gson;
        this.progressHelper = progressHelper;
        this.context = context;
        this.userApi = userDveApi;
        this.preferencesManager = preferencesManager;
        this.databaseHelper = databaseHelper;
    }

    /**
     * Carries the result of restorePurchase through the Rx chain. The copy constructor lets the
     * user-info step add accountInfo to a new object without changing the one emitted earlier.
     */
    private static class Info {
        String targetUserId;
        DveAccountInfo accountInfo;

        public Info() {
        }

        public Info(Info info) {
            this.targetUserId = info.targetUserId;
            this.accountInfo = info.accountInfo;
        }
    }

    public IapRoot getIapDescription() {
        return iapDescription;
    }

    /**
     * In paid mode access needs an active subscription. Otherwise being logged in is enough.
     */
    public boolean isAccessEnabled() {
        return preferencesManager.isPaidMode() ? accountManager.isSubscribed() : accountManager.isLoggedIn();
    }

    public boolean isSubscribed() {
        return accountManager.isSubscribed();
    }

    /**
     * Does nothing when offline or when the user is not logged in, so a recheck is only sent when
     * the account can be queried.
     */
    public void forceSubscriptionRecheck() {
        if (NetworkUtils.isNetworkAvailable(context) && accountManager.getLoginState() != AccountManager.LoginState.NOT_LOGGED) {
            accountManager.checkSubscription();
        }
    }

    /**
     * Forwards every raw subscription state change as a SubscriptionStateChangedRefinedEvent for
     * listeners of that type.
     */
    @Subscribe
    public void onSubscriptionStatusUpdateEvent(SubscriptionStateChangedEvent event) {
        bus.post(new SubscriptionStateChangedRefinedEvent());
    }

    /**
     * Starts a subscription purchase. It checks the network, fetches the SKU for analytics, opens
     * a server transaction for the request's support and bizoffer ids, and then hands the new
     * transaction id to onBuySubscriptionStage2, which launches the store flow.
     */
    @Subscribe
    public void onBuySubscription(final BuySubscriptionRequest request) {
        if (!check()) {
            return;
        }
        productId = request.getProductId();
        if (billingProcessor == null) {
            bus.post(new NoGoogleAccountEvent());
            return;
        }
        // The SKU lookup is asynchronous. Everything after it, including the server transaction,
        // runs only inside this callback.
        billingProcessor.getSubscriptionListingDetailsAsync(productId.getId(), new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                // Only the first returned SKU is used. When it is null, nothing is tracked, no
                // transaction is opened and no event is posted.
                SkuDetails skuDetails = products.get(0);
                if (skuDetails != null) {

                    FirebaseEvent eventFirebaseSubscription = new FirebaseEvent(FirebaseEvent.EventName.start_subscription);
                    eventFirebaseSubscription.addParams(FirebaseEvent.ParameterKey.price, skuDetails.priceText);
                    eventFirebaseSubscription.addParams(FirebaseEvent.ParameterKey.product_id, productId.getId());
                    if (request.getViaMovie() != null) {
                        eventFirebaseSubscription.addParams(FirebaseEvent.ParameterKey.via_movie, request.getViaMovie());
                    }
                    if (request.getViaCategory() != null) {
                        eventFirebaseSubscription.addParams(FirebaseEvent.ParameterKey.via_category, request.getViaCategory());
                    }
                    bus.post(eventFirebaseSubscription);

                    // The cart item always carries a price of 0.0 in EUR for subscriptions,
                    // whatever the store price is.
                    Item item = new Item(request.getProductId().getId(), request.getProductId().getLabel(), request.getProductId().getId(), "EUR", 0.0, 1);
                    Cart cart = new Cart(request.getProductId().getId(), item);
                    A4S.get(context).trackAddToCart(cart);

                    // The job added here is finished on both outcomes: in the error-resume step or
                    // at the start of the success handler.
                    progressHelper.addJob();
                    // Waits for the user id and then opens the transaction with the user's email.
                    // The network work runs on a new thread and the result is observed on the main
                    // thread.
                    accountManager.getUserIdObservable().flatMap(new Func1<String, Observable<DveApiObject>>() {
                        @Override
                        public Observable<DveApiObject> call(String s) {
                            return api.initTransaction(request.getProductId().getSupportId(), request.getProductId().getBizzoferId(), accountManager.getEmail(), s);
                        }
                    })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorResumeNext(e -> {
                                progressHelper.finishJob();
                                log.error("error: ", e);
                                bus.post(new ShowDefaultError());
                                return Observable.empty();
                            })
                            .subscribe(object -> {
                                progressHelper.finishJob();
                                // A response counts as valid only when the code is "200", the
                                // error is 0 and the data has a non-empty "transaction_id". Any
                                // other response posts an error and resets the account state from
                                // the purchased content in the database.
                                if (!object.getCode().equals("200") || object.getError() != 0 || object.getData() == null || !object.getData().containsKey("transaction_id") || object.getData().get("transaction_id").isEmpty()) {
                                    bus.post(new MessageErrorEvent("Failed to init transaction"));
                                    accountManager.resetState(DBUtils.getPurchasedContent(databaseHelper));
                                } else {
                                    onBuySubscriptionStage2(request, object.getData().get("transaction_id"));
                                }
                            }, e -> {
                                log.error(e.getLocalizedMessage());
                                if (e instanceof RetrofitError) {
                                    bus.post(new ShowNoNetworkMessage());
                                } else {
                                    bus.post(new ShowDefaultError());
                                }
                            });
                }
            }

            @Override
            public void onSkuDetailsError(String error) {

            }
        });
    }

    /**
     * Produces the delivery order id that playback needs. A license counts as valid when its DRM
     * end time is later than now minus the preference date difference. For example, with a date
     * difference of 60000 ms, a license that ended 30000 ms ago is still reused. A valid license's
     * doId is returned as is. Otherwise an order is placed according to orderType.
     */
    private Observable<String> checkAndGetAccess(final AbstractConsumeEvent request,
                                                 OrderType orderType,
                                                 String debugTransactionId) {
        return deliveryInteractor.checkAccess(accountManager.getUserId(), request.getContent().getId())
                .subscribeOn(Schedulers.newThread())
                .flatMap(license -> {
                    if (license == null || license.getEndDrmDate().getTime() <= System.currentTimeMillis() - preferencesManager.getDateDiff()) {
                        switch (orderType) {
                            case CREDIT:
                                // Credit orders first ask the user. The warning event carries two
                                // callbacks: confirming emits an item, which continues the chain,
                                // and cancelling fails it with a Throwable whose message is
                                // CREDIT_CANCEL_STRING, so subscribers can tell a cancel apart
                                // from a failure.
                                return Observable.<Object>create(subscriber -> bus.post(new CreditConsumeWarningEvent(
                                        () -> subscriber.onNext(null),
                                        () -> subscriber.onError(new Throwable(CREDIT_CANCEL_STRING))
                                ))).subscribeOn(AndroidSchedulers.mainThread())
                                        .observeOn(Schedulers.newThread())
                                        .flatMap(obj -> userApi.consumeCredit(accountManager.getUserId(), 1, request.getContent().getId()))
                                        .map(DveApiObjectChecker.checkOrThrow())
                                        .flatMap(object -> deliveryInteractor.deliveryOrder(accountManager.getUserId(), request.getContent().getId(), orderType.getId(), null, false, !preferencesManager.isVpnLocked()))
                                        .map(DveApiObjectChecker.checkOrThrow())
                                        .doOnNext(object -> accountManager.updateAccount())
                                        .map(object -> object.getData().get("do_id"));
                            case ONESHOT:
                            case UNLIMITED:
                            case PROMO:
                                // The non-credit types go straight to a delivery order. Only
                                // ONESHOT callers pass a transaction id, and the promo flag is
                                // true only for PROMO. The last argument is true when the VPN lock
                                // preference is off.
                                return deliveryInteractor.deliveryOrder(
                                        accountManager.getUserId(),
                                        request.getContent().getId(),
                                        orderType.getId(),
                                        debugTransactionId,
                                        orderType == OrderType.PROMO,
                                        !preferencesManager.isVpnLocked())
                                        .map(DveApiObjectChecker.checkOrThrow())
                                        .map(object -> object.getData().get("do_id"));
                            default:
                                throw new InvalidProductAccessStateException();
                        }
                    } else {
                        return Observable.just(license.getDoId());
                    }
                }).flatMap(doId -> deliveryInteractor.checkAccess(accountManager.getUserId(), request.getContent().getId())
                        .map(license -> doId));
    }

    /**
     * Rechecks access for the content and posts LicenseUpdatedEvent. It finishes every progress
     * job on success and on failure, so it also closes jobs opened by its callers.
     */
    public void updateLicenseDuration(String contentId) {
        deliveryInteractor.checkAccess(accountManager.getUserId(), contentId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                            progressHelper.finishAllJobs();
                            bus.post(new LicenseUpdatedEvent(contentId));
                        },
                        e -> {
                            progressHelper.finishAllJobs();
                            log.error(e.getMessage(), e);
                            bus.post(new ShowDefaultError());
                        });
    }

    /**
     * Resolves access and then the playback source for a consume request. The order id is stored
     * per content id, the loaded versions decide between a plain URL and a DRM request, and the
     * result is passed to request.activate on the main thread.
     */
    private void getDRMToken(final AbstractConsumeEvent request,
                             String transaction_id,
                             OrderType oneshot) {
        // The job is added before the network check, so the offline branch has to finish all jobs.
        progressHelper.addJob();
        if (!check()) {
            progressHelper.finishAllJobs();
            return;
        }
        if (billingProcessor == null) {
            bus.post(new NoGoogleAccountEvent());
            return;
        }
        String contentIdTemp = request.getContent().getId();
        checkAndGetAccess(request, oneshot, transaction_id)

                .flatMap(doId -> {
                    // Stores the order id under the content id before any version is looked at, so
                    // it is kept even when no playback source is found.
                    TempStorageUtils.saveDoId(context, contentIdTemp, doId);
                    List<DBVideoVersion> dbVideoVersions = request.getContent().getLoadedVersions();

                    // An empty version list throws inside the flatMap, which reaches the
                    // subscriber's onError instead of activate.
                    if (dbVideoVersions.isEmpty()) {
                        String msg = "no versions for movie with id = " + request.getContent().getId();
                        LOGGER.error(msg);
                        throw new RuntimeException(msg);
                    }
                    String url = null;
                    String drm = null;
                    // Later matching versions overwrite earlier ones. A version with empty
                    // encryption counts as a plain URL whatever its type. Example: versions
                    // MOVIE/"multi" then STREAM/"false" set both drm and url, and each "multi"
                    // MOVIE also stores its DRM URL in temp storage.
                    for (DBVideoVersion version : dbVideoVersions) {

                        if (version.getType().equals(VideoType.MOVIE) && version.getEncryption().equals("multi")) {
                            drm = version.getUrl();
                            TempStorageUtils.saveDrm(context, contentIdTemp, drm);
                        }
                        if ((version.getType().equals(VideoType.STREAM) && version.getEncryption().equals("false")) || version.getEncryption().isEmpty()) {
                            url = version.getUrl();
                        }
                    }

                    // A plain URL wins over DRM. In the example above, no DRM request is made and
                    // the stream URL is wrapped directly.
                    if (url != null) {
                        return Observable.just(new PlayInfoResponse(url));
                    }

                    if (drm != null) {
                        // isNewDrm picks the newer DRM endpoint, which takes an extra trailing
                        // argument of 1. Both endpoints receive the order id and the DRM URL.
                        if(request.getContent().isNewDrm()){
                            return virgowatchNewApi.getDRMVideo(accountManager.getUserId(), doId, drm, "0", contentIdTemp, "getvideodrmmobile", 1)
                                    .flatMap(x -> Observable.just(new PlayInfoResponse(x)));
                        } else {
                            return virgowatchApi.getDRMVideo(accountManager.getUserId(), doId, drm, "0", contentIdTemp, "getvideodrmmobile")
                                    .flatMap(x -> Observable.just(new PlayInfoResponse(x)));
                        }
                    }

                    // Reached when neither a plain URL nor a DRM version was found.
                    return Observable.just(new PlayInfoResponse(true));
                })
                .flatMap(x -> {
                    // Any response whose isError() is true becomes a stream error, so activate is
                    // only called with responses that report no error.
                    if (x.isError()) {
                        return Observable.error(new RuntimeException("Failed to obtain DRM token"));
                    } else {
                        return Observable.just(x);
                    }
                })

                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new PlayvodSubscriber<PlayInfoResponse>() {
                    @Override
                    public void onNext(final PlayInfoResponse virgoWatchResponse) {
                        // All progress jobs are finished before the license update is announced
                        // and the DRM data map is passed to the request.
                        progressHelper.finishAllJobs();
                        if (virgoWatchResponse != null) {
                            Map<String, DrmData> map = virgoWatchResponse.getDataMap();
                            bus.post(new LicenseUpdatedEvent(contentIdTemp));
                            request.activate(map);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first, and the progress jobs are
                        // then finished for both a cancel and a real failure.
                        super.onError(e);
                        progressHelper.finishAllJobs();

                        if (!CREDIT_CANCEL_STRING.equals(e.getMessage())) {
                            Map<String, String> map = new HashMap<>();
                            map.put("error", e.getMessage());
                        }
                    }
                });
    }

    /**
     * The message of the Throwable raised when the user cancels the credit warning. The onError
     * handlers compare against it.
     */
    private static final String CREDIT_CANCEL_STRING = "cancel";

    /**
     * Gets playback data for free content without checking access or placing an order. It always
     * uses the newer DRM endpoint, with an empty order id, and it does not post
     * LicenseUpdatedEvent.
     */
    private void getDRMForFree(final AbstractConsumeEvent request) {
        progressHelper.addJob();
        String contentIdTemp = request.getContent().getId();
        List<DBVideoVersion> dbVideoVersions = request.getContent().getLoadedVersions();

        // Throws directly from the bus handler, after the job was added, when the content has no
        // loaded versions.
        if (dbVideoVersions.isEmpty()) {
            String msg = "no versions for movie with id = " + request.getContent().getId();
            LOGGER.error(msg);
            throw new RuntimeException(msg);
        }
        String url = null;
        String drm = null;
        // The same version scan as in getDRMToken: each "multi" MOVIE version stores its DRM URL
        // in temp storage, and the last match of each kind wins.
        for (DBVideoVersion version : dbVideoVersions) {

            if (version.getType().equals(VideoType.MOVIE) && version.getEncryption().equals("multi")) {
                drm = version.getUrl();
                TempStorageUtils.saveDrm(context, contentIdTemp, drm);
            }
            if ((version.getType().equals(VideoType.STREAM) && version.getEncryption().equals("false")) || version.getEncryption().isEmpty()) {
                url = version.getUrl();
            }
        }

        virgowatchNewApi.getDRMVideo(accountManager.getUserId(), "", drm, "0", contentIdTemp, "getvideodrmmobile", 1)
                .flatMap(x -> Observable.just(new PlayInfoResponse(x)))
                .flatMap(x -> {
                    if (x.isError()) {
                        return Observable.error(new RuntimeException("Failed to obtain DRM token"));
                    } else {
                        return Observable.just(x);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new PlayvodSubscriber<PlayInfoResponse>() {
                    @Override
                    public void onNext(final PlayInfoResponse virgoWatchResponse) {
                        progressHelper.finishAllJobs();
                        if (virgoWatchResponse != null) {
                            Map<String, DrmData> map = virgoWatchResponse.getDataMap();
                            request.activate(map);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressHelper.finishAllJobs();

                        if (!CREDIT_CANCEL_STRING.equals(e.getMessage())) {
                            Map<String, String> map = new HashMap<>();
                            map.put("error", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Grants promo access without fetching playback data. It places or reuses a PROMO order,
     * stores the order id, and calls updateLicenseDuration, which posts LicenseUpdatedEvent and
     * finishes the progress jobs.
     */
    private void getPromoAccess(final AbstractConsumeEvent request,
                                String transaction_id,
                                OrderType oneshot) {
        progressHelper.addJob();
        if (!check()) {
            return;
        }
        if (billingProcessor == null) {
            bus.post(new NoGoogleAccountEvent());
            return;
        }
        String contentIdTemp = request.getContent().getId();
        // checkAndGetAccess already rechecks access after resolving the id, so on this path the
        // access check runs twice before the id reaches the subscriber.
        checkAndGetAccess(request, oneshot, transaction_id).flatMap(doId ->
                deliveryInteractor.checkAccess(accountManager.getUserId(), request.getContent().getId())
                        .map(license -> doId)
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new PlayvodSubscriber<String>() {
                    @Override
                    public void onNext(String doId) {
                        TempStorageUtils.saveDoId(context, contentIdTemp, doId);
                        updateLicenseDuration(contentIdTemp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        progressHelper.finishAllJobs();

                        if (!CREDIT_CANCEL_STRING.equals(e.getMessage())) {
                            Map<String, String> map = new HashMap<>();
                            map.put("error", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Credit consumption has no store transaction, so it passes null. The credit flow in
     * checkAndGetAccess asks the user to confirm first.
     */
    @Subscribe
    public void onConsumeMovieForCredit(final CreditConsumeEvent request) {
        getDRMToken(request, null, OrderType.CREDIT);
    }

    /**
     * Only the oneshot path forwards a transaction id, and it ends up in the delivery order.
     */
    @Subscribe
    public void onOneshotConsume(final OneshotConsumeEvent request) {
        getDRMToken(request, request.getTransactionId(), OrderType.ONESHOT);
    }

    @Subscribe
    public void onUnlimitedConsume(final UnlimitedConsumeEvent request) {
        getDRMToken(request, null, OrderType.UNLIMITED);
    }

    /**
     * Free content skips the access check and the order entirely.
     */
    @Subscribe
    public void onFreeConsume(final FreeConsumeEvent request) {
        getDRMForFree(request);
    }

    /**
     * Promo consumption only refreshes the license and does not activate playback.
     */
    @Subscribe
    public void onPromoConsume(final PromoConsumeEvent request) {
        getPromoAccess(request, null,OrderType.PROMO );
    }

    /**
     * Starts a single movie purchase. It picks the product from the discount or promo
     * configuration, tracks analytics, opens a server transaction and launches the store purchase.
     * The store result comes back through onProductPurchased.
     */
    @Subscribe
    public void onBuyMovie(BuyMovieRequest request) {
        if (!check()) {
            return;
        }
        if (billingProcessor == null) {
            bus.post(new NoGoogleAccountEvent());
            return;
        }
        // The product configuration depends on the discount flag, and the support id depends on
        // whether the request comes from a tablet.
        final SmartConfigResponse.ProductConfig product = preferencesManager.getProductConfig(request.isWithDiscount());
        final String supportId = request.isTablet() ? product.getSupportIdTablet() : product.getSupportIdMobile();
        FirebaseEvent eventFirebaseMovie = new FirebaseEvent(FirebaseEvent.EventName.get_movie);

        String productId;
        String bizofferId;
        String discount;
        Item item;
        // With no promo price, the configured product, bizoffer and price are used. Otherwise the
        // promo discount configuration is looked up by the promo price string for all three
        // values. In both cases the price is parsed with parseDouble, so a non-numeric price
        // throws here.
        if (request.getPromoPrice().isEmpty()) {
            productId = product.getProductId();
            bizofferId = product.getBizofferId();
            discount = "";
            item = new Item(productId, product.getLabelMAT(), productId, "EUR", Double.parseDouble(product.getPrice()), 1);
            eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.price, product.getPrice());
        } else {
            productId = preferencesManager.getPromoDiscountConfig(request.getPromoPrice()).getProductId();
            bizofferId = preferencesManager.getPromoDiscountConfig(request.getPromoPrice()).getBizofferId();
            discount = preferencesManager.getPromoDiscountConfig(request.getPromoPrice()).getDiscountPercentage();
            item = new Item(productId, "promo", productId, "EUR", Double.parseDouble(request.getPromoPrice()), 1);
            eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.price, request.getPromoPrice());
        }
        eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.type, preferencesManager.getFirebaseMovieType());
        eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.mode, request.isDownload() ? "download" : "stream");
        eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.name, preferencesManager.getFirebaseMovieName());
        eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());
        eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.product_id, productId);
        // Promo tag examples: a discounted request whose promo discount is "60" is tagged
        // super_promo. A discounted request on the standard path, where discount is "", is tagged
        // for_subscribed_user. Without a discount the tag is "false".
        if (request.isWithDiscount()) {
            if (discount.equals("60")) {
                eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.promo, "super_promo");
            } else {
                eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.promo, "for_subscribed_user");
            }
        } else {
            eventFirebaseMovie.addParams(FirebaseEvent.ParameterKey.promo, "false");
        }
        bus.post(eventFirebaseMovie);

        this.withDiscont = request.isWithDiscount();


        Cart cart = new Cart(productId, item);
        A4S.get(context).trackAddToCart(cart);

        progressHelper.addJob();
        // Final copies so the lambdas and the anonymous Func1 below can capture the chosen ids.
        final String bizOfferId = bizofferId;
        final String productKey = productId;
        accountManager.getUserIdObservable().flatMap(new Func1<String, Observable<DveApiObject>>() {
            @Override
            public Observable<DveApiObject> call(String s) {
                return api.initTransaction(supportId, bizOfferId, accountManager.getEmail(), s);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(new Func1<Throwable, Observable<DveApiObject>>() {
                    @Override
                    public Observable<DveApiObject> call(Throwable e) {
                        progressHelper.finishJob();
                        log.error("error: ", e);
                        bus.post(new ShowDefaultError());
                        return Observable.empty();
                    }
                })
                .subscribe(object -> {
                    // Uses the same validity rule as the subscription flow.
                    if (!object.getCode().equals("200") || object.getError() != 0 || object.getData() == null || !object.getData().containsKey("transaction_id") || object.getData().get("transaction_id").isEmpty()) {
                        bus.post(new MessageErrorEvent("Failed to init transaction"));
                        accountManager.resetState(DBUtils.getPurchasedContent(databaseHelper));
                    } else {
                        // The transaction is registered under the store product id before the
                        // purchase is launched, so onProductPurchased can find it. isSubscription
                        // is false, so validation ends in handleProduct.
                        TransactionExtra transactionExtra = new TransactionExtra(bizOfferId, supportId, object.getData().get("transaction_id"), false);
                        idToTransaction.put(productKey, transactionExtra);
                        billingProcessor.purchase(request.getActivity(), productKey);
                    }
                }, e -> {
                    log.error(e.getLocalizedMessage());
                    if (e instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    /**
     * Restores a subscription bought with this store account onto the matching server user. For
     * each owned subscription, its signed purchase data is sent to restorePurchase, the user id of
     * the first valid answer is kept, that user's account info is loaded, and the app switches to
     * that login.
     */
    public void restorePurchase() {
        if (!check()) {
            return;
        }
        if (billingProcessor == null) {
            bus.post(new NoGoogleAccountEvent());
            return;
        }
        progressHelper.addJob();
        // Each owned SKU becomes its store purchase info, which ExtraData serialises as signature
        // plus response data for the server call.
        Observable.from(billingProcessor.listOwnedSubscriptions())
                .map(sku -> billingProcessor.getSubscriptionPurchaseInfo(sku))
                .flatMap(new Func1<PurchaseInfo, Observable<Info>>() {
                    @Override
                    public Observable<Info> call(PurchaseInfo info) {
                        ExtraData data = new ExtraData(info);
                        String json = gson.toJson(data);
                        return api.restorePurchase(json)
                                .firstOrDefault(null, object1 -> object1.getCode().equals("200") && object1.getError() == 0 && object1.getData() != null && object1.getData().containsKey("user_id"))
                                .map(object12 -> {
                                    Info _info = new Info();
                                    _info.targetUserId = object12.getData().get("user_id");
                                    return _info;
                                });
                    }
                }).reduce((info, info2) -> info.targetUserId == null ? info2 : info)
                .flatMap(new Func1<SubscriptionManager.Info, Observable<Info>>() {
                    @Override
                    public Observable<Info> call(Info info) {
                        return userApi.userInfo(info.targetUserId)
                                .map(accountInfo -> {
                                    Info _info = new Info(info);
                                    _info.accountInfo = accountInfo;
                                    return _info;
                                });
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(e -> {
                    progressHelper.finishJob();
                    bus.post(new ShowMessageEvent(R.string.restoration_failed));
                    return Observable.empty();
                })
                .subscribe(info -> {
                    progressHelper.finishJob();
                    // Switches the app to the server account found for the purchase.
                    accountManager.substituteLogin(info.targetUserId, info.accountInfo);
                }, e -> {
                    log.error(e.getLocalizedMessage());
                    if (e instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    /**
     * Also posts NoGoogleAccountEvent when no BillingProcessor exists, so callers asking this
     * question can trigger that prompt.
     */
    public boolean hasGoogleSubscriptions() {
        if (billingProcessor == null) {
            bus.post(new NoGoogleAccountEvent());
            return false;
        }
        return billingProcessor.listOwnedSubscriptions() != null && !billingProcessor.listOwnedSubscriptions().isEmpty();
    }

    /**
     * Second stage of a subscription purchase, once the server transaction exists. If there is no
     * BillingProcessor, or the store already reports this product as subscribed, the state is
     * reset instead. Otherwise the transaction is registered with isSubscription true and the
     * store subscribe flow is launched.
     */
    private void onBuySubscriptionStage2(final BuySubscriptionRequest request, String transactionId) {
        String productId = request.getProductId().getId();
        if (billingProcessor == null) {
            bus.post(new NoGoogleAccountEvent());
            accountManager.resetState(DBUtils.getPurchasedContent(databaseHelper));
        } else if (billingProcessor.isSubscribed(productId)) {
            log.error("Already subscribed!");

            bus.post(new AlreadySubscribedEvent());
            accountManager.resetState(DBUtils.getPurchasedContent(databaseHelper));
        } else {
            TransactionExtra transactionExtra = new TransactionExtra(request.getProductId().getBizzoferId(), request.getProductId().getSupportId(), transactionId, true);
            idToTransaction.put(productId, transactionExtra);
            billingProcessor.subscribe(request.getActivity(), productId);
        }
    }

    /**
     * Computes the subscription end date sent to validation from the product id text. An id
     * containing "1month" gives d plus one calendar month and is checked first. An id containing
     * "1week" gives d plus seven days. Any other id returns d unchanged.
     */
    private Date getEndDate(Date d, String productId) {
        if (productId.contains("1month")) {
            return DateUtils.addMonths(d, 1);
        }
        if (productId.contains("1week")) {
            return DateUtils.addWeeks(d, 1);
        }
        return d;
    }

    /**
     * Store callback for a finished purchase. The product id is read from the purchase data, not
     * from the parameter. Owned purchases are reloaded before the registered transaction is
     * validated with the server. Only after validation is the purchase granted.
     */
    @Override
    public void onProductPurchased(String productId, final PurchaseInfo details) {
        final String prodId = details.purchaseData.productId;
        billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
            @Override
            public void onPurchasesSuccess() {
                if (idToTransaction.containsKey(prodId)) {
                    TransactionExtra transactionExtra = idToTransaction.get(prodId);
                    String transactionId = transactionExtra.id;
                    String bizzoferId = transactionExtra.bizofferId;
                    String supportId = transactionExtra.supportId;
                    Date d = details.purchaseData.purchaseTime;
                    Date end = getEndDate(d, prodId);
                    // The end date is formatted as "yyyy-MM-dd HH:mm:ss" with US digits in the
                    // device's default time zone.
                    SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String str = form.format(end);
                    ExtraData data = new ExtraData(details);
                    String json = gson.toJson(data);
                    // Validation sends the email, user id, server transaction id, store purchase
                    // token, support and bizoffer ids, the computed end date, and the signed
                    // purchase JSON.
                    api.validateTransaction(accountManager.getEmail(), accountManager.getUserId(), transactionId, details.purchaseData.purchaseToken, supportId, bizzoferId, str, json)
                            .doOnEach(notification -> {
                                DveApiObject obj = (DveApiObject) notification.getValue();
                                if (!obj.getCode().equals("200") || obj.getError() != 0) {
                                    throw new RuntimeException();
                                }
                            }).onErrorResumeNext(e -> {
                        log.error(e.getMessage());
                        return Observable.empty();
                    })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object -> {
                                if (!object.getCode().equals("200") || object.getError() != 0) {
                                    bus.post(new MessageErrorEvent("Failed to validate transaction"));
                                } else {
                                    // The flag stored when the purchase started decides the grant
                                    // path: a subscription goes to handleSubscription, and a movie
                                    // goes to handleProduct.
                                    if(transactionExtra.isSubscription) {
                                        handleSubscription(details, transactionId, bizzoferId);
                                    } else {
                                        handleProduct(prodId, transactionId);
                                    }
                                }
                            }, e -> {
                                log.error(e.getLocalizedMessage());
                                if (e instanceof RetrofitError) {
                                    bus.post(new ShowNoNetworkMessage());
                                } else {
                                    bus.post(new ShowDefaultError());
                                }
                            });
                } else {
                    // A purchase with no registered transaction is only logged, and the account
                    // state is reset from the purchased content in the database.
                    log.error("Cannot validate transaction, idToTransaction is invalid");
                    accountManager.resetState(DBUtils.getPurchasedContent(databaseHelper));
                }
            }

            @Override
            public void onPurchasesError() {

            }
        });
    }

    /**
     * Finishes a validated subscription. It reads the SKU price for the success event, adds the
     * bizoffer to the account and posts SubscriptionCompletedEvent with the product id.
     */
    private void handleSubscription(PurchaseInfo details, String transactionId, String bizzoferId) {
        billingProcessor.getSubscriptionListingDetailsAsync(details.purchaseData.productId, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                SkuDetails skuDetails = products.get(0);

                FirebaseEvent eventFirebaseIAPSucceed = new FirebaseEvent(FirebaseEvent.EventName.IAP_succeed);
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.type, preferencesManager.getFirebaseMovieType());
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.mode, preferencesManager.getFirebaseMovieEvent());
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.price, String.valueOf(skuDetails.priceValue));
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.product_id, details.purchaseData.productId);
                // The via_category value depends on the current screen: "mini" on home, the
                // category name on genre and billing_interstitial, and no value on any other
                // screen.
                switch (ScreenNameHolder.getScreenName()) {
                    case home:
                        eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.via_category, "mini");
                        break;
                    case genre: {
                        eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.via_category, preferencesManager.getFirebaseCategoryName());
                        break;
                    }
                    case billing_interstitial: {
                        eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.via_category, preferencesManager.getFirebaseCategoryName());
                        break;
                    }
                }
                bus.post(eventFirebaseIAPSucceed);
                accountManager.addSubscription(bizzoferId);
                bus.post(new SubscriptionCompletedEvent(details.purchaseData.productId));
            }

            @Override
            public void onSkuDetailsError(String error) {

            }
        });
    }

    /**
     * Finishes a validated movie purchase. It reads the SKU to track the purchase with A4S and
     * then consumes the store purchase. MoviePurchasedEvent with the server transaction id is
     * posted only after consumption succeeds.
     */
    private void handleProduct(String prodId, String transactionId) {
        billingProcessor.getPurchaseListingDetailsAsync(prodId, new BillingProcessor.ISkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(List<SkuDetails> products) {
                SkuDetails product = products.get(0);
                Purchase purchase = new Purchase(product.productId, product.currency, product.priceValue.doubleValue());
                A4S.get(context).trackPurchase(purchase);

                FirebaseEvent eventFirebaseIAPSucceed = new FirebaseEvent(FirebaseEvent.EventName.IAP_succeed);
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.type, preferencesManager.getFirebaseMovieType());
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.mode, preferencesManager.getFirebaseMovieEvent());
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.price, String.valueOf(product.priceValue));
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.product_id, product.productId);
                eventFirebaseIAPSucceed.addParams(FirebaseEvent.ParameterKey.via_movie, preferencesManager.getFirebaseMovieName());

                // Consuming the managed product lets the store sell the same product again for the
                // next movie.
                billingProcessor.consumePurchaseAsync(prodId, new BillingProcessor.IPurchasesResponseListener() {
                    @Override
                    public void onPurchasesSuccess() {
                        bus.post(new MoviePurchasedEvent(transactionId));
                    }

                    @Override
                    public void onPurchasesError() {

                    }
                });
            }

            @Override
            public void onSkuDetailsError(String error) {

            }
        });
    }

    @Override
    public void onPurchaseHistoryRestored() {
        log.info("Purchase history restored");
    }

    /**
     * Any billing error code is treated the same way: the user gets the no-account event, the
     * account state is reset from the purchased content, and every progress job is finished.
     */
    @Override
    public void onBillingError(int errorCode, Throwable error) {
        log.error("Billing error: " + errorCode);
        bus.post(new NoGoogleAccountEvent());
        accountManager.resetState(DBUtils.getPurchasedContent(databaseHelper));
        progressHelper.finishAllJobs();
    }

    /**
     * Refreshes the BillingProcessor reference, which the constructor may have missed, then loads
     * owned purchases and logs the signed data of each owned subscription.
     */
    @Override
    public void onBillingInitialized() {
        log.info("Billing initiated");
        billingProcessor = HomeActivity.getBillingProcessor();
        billingProcessor.loadOwnedPurchasesFromGoogleAsync(new BillingProcessor.IPurchasesResponseListener() {
            @Override
            public void onPurchasesSuccess() {
                for (String sku : billingProcessor.listOwnedSubscriptions()) {
                    PurchaseInfo details = billingProcessor.getSubscriptionPurchaseInfo(sku);
                    if (details != null) {
                        ExtraData data = new ExtraData(details);
                        String json = gson.toJson(data);
                        log.info("Billing loaded + " + json);
                        log.info("json " + data.toString());
                    }
                }
            }

            @Override
            public void onPurchasesError() {

            }
        });
    }

    /**
     * Fetches the in-app product description in two HTTP steps. First the dispatcher path, with
     * country FR and the platform resource, returns a JSON map. Then the URL under its "url" key
     * is fetched and parsed into an IapRoot. If the first map is null, nothing is emitted, and any
     * error is replaced by a null item.
     */
    public Observable<IapRoot> loadIapData(String val) {
        final Uri uri = new Uri.Builder()
                .scheme("https")
                .authority("www.dispatcher.example")
                .path(val)
                .appendQueryParameter("country", "FR")
                .appendQueryParameter("platform", context.getString(R.string.billing_api_platform_type))
                .build();
        log.debug(uri.toString());
        // A TypeToken is needed so Gson keeps the generic String-to-String map type when parsing.
        final Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HashMap<String, String> map = gson.fromJson(getBody(uri.toString()), type);
                if (map != null) {
                    subscriber.onNext(map.get("url"));
                }
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<IapRoot>>() {
            @Override
            public Observable<IapRoot> call(String s) {
                return Observable.create(new Observable.OnSubscribe<IapRoot>() {
                    @Override
                    public void call(Subscriber<? super IapRoot> subscriber) {
                        IapRoot root = gson.fromJson(getBody(s), IapRoot.class);
                        subscriber.onNext(root);
                        subscriber.onCompleted();
                    }
                });
            }
        }).onErrorReturn(e -> {
            return null;
        });
    }

    /**
     * Makes a blocking OkHttp call on the calling thread, so callers subscribe on a new thread. An
     * IOException is logged and gives null, and Gson then parses that null to null.
     */
    private String getBody(String url) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        try {
            return httpClient.newCall(request).execute().body().string();
        } catch (IOException e) {
            log.error("IO: ", e);
            return null;
        }
    }

    /**
     * Loads the product description for the mini or full dispatcher path. Offline, it returns
     * after check posts the no-network message. On success it stores the description and posts
     * BillingInfoLoadedEvent.
     */
    public void loadIapInfo(boolean miniDispatcher, boolean finishJobsOnError) {
        if (!check()) {
            return;
        }
        this.miniDispatcher = miniDispatcher;
        String val = miniDispatcher ? "dispatcherandroidminiapp" : "dispatcherandroidapp";
        loadIapData(val)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> {
                    // Finishing every job on error is optional, so callers that own the progress
                    // state can decide.
                    if (finishJobsOnError) {
                        progressHelper.finishAllJobs();
                    }
                })
                .subscribe(new Action1<IapRoot>() {
                    @Override
                    public void call(IapRoot iapRoot) {
                        log.debug(iapRoot.toString());
                        iapDescription = iapRoot;
                        bus.post(new BillingInfoLoadedEvent());
                    }
                }, e -> {
                    bus.post(new ShowDefaultError());
                });
    }

    /**
     * Subscribes straight from the first interstitial. It loads the full app description, stores
     * it, and starts a subscription for its first product id with no movie or category context.
     */
    public void startSubscriptionFromInterstitial(Activity activity) {
        progressHelper.addUniqueJob("first_interstitial_subscription");
        loadIapData("dispatcherandroidapp")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEach(iapRootNotification -> {
                    progressHelper.finishUniqueJob("first_interstitial_subscription");
                    bus.post(new CloseTutorialEvent());
                })
                .subscribe(new Action1<IapRoot>() {
                    @Override
                    public void call(IapRoot iapRoot) {
                        iapDescription = iapRoot;
                        IapProductId productId = iapRoot.getProductIds().get(0);
                        String productIdString = productId.getId();
                        onBuySubscription(new BuySubscriptionRequest(productId, null, null, activity));
                    }
                }, e -> {
                    bus.post(new ShowDefaultError());
                });
    }

    /**
     * Offline, posts the no-network message and returns false. Callers return early on false.
     */
    private boolean check() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            bus.post(new ShowNoNetworkMessage());
            return false;
        }
        return true;
    }

    /**
     * Gson serialises this as an object with signature and responseData. It is the purchase
     * payload sent to restorePurchase and validateTransaction and written to the log.
     */
    private final static class ExtraData {
        public final String signature;
        public final String responseData;

        private ExtraData(PurchaseInfo details) {
            this.signature = details.signature;
            this.responseData = details.responseData;
        }
    }
}
