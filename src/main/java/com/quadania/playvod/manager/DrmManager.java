/*
 * Decides how a play or download request for a content item proceeds, and passes it on as bus
 * events. The watch and download entry points check the network, paid mode, flavor, cached credit
 * count and purchase state, and may run a VPN check. They then either post a purchase request or
 * call retrieveDrmToken, which posts a consume event carrying a method of the registered listener.
 * The other methods refresh or activate a stored licence through the backend API, and fetch an
 * offline Widevine licence.
 */
package com.quadania.playvod.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.branovex.android.drm.Drm;
import com.branovex.android.drm.DrmTodayConfiguration;
import com.branovex.android.player.DrmLicenseLoader;
import com.quadania.playvod.data.model.AccessData;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.events.BuyMovieRequest;
import com.quadania.playvod.events.CreditConsumeEvent;
import com.quadania.playvod.events.FreeConsumeEvent;
import com.quadania.playvod.events.OneshotConsumeEvent;
import com.quadania.playvod.events.PromoConsumeEvent;
import com.quadania.playvod.events.RegistrationPopupEvent;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.UnlimitedConsumeEvent;
import com.quadania.playvod.events.VpnErrorEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.network.VirgowatchApi;
import com.quadania.playvod.network.VpnApi;
import com.quadania.playvod.network.model.login.DveApiObject;
import com.quadania.playvod.network.model.login.DveApiObjectGeneric;
import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.network.model.virgowatch.PlayInfoResponse;
import com.quadania.playvod.network.model.virgowatch.VirgoWatchResponse;
import com.quadania.playvod.rx.PlayvodSubscriber;
import com.quadania.playvod.ui.fragment.SubscriptionFragment;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.TempStorageUtils;
import com.squareup.otto.Bus;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action2;
import rx.schedulers.Schedulers;

@Singleton
public class DrmManager {

    /**
     * Method names sent as the last argument of the backend calls in postProcessFirstWatching and
     * updateLicence.
     */
    private static final String METHOD_ACTIVATE_TOKEN = "activatetoken";
    private static final String METHOD_GETDRM = "getvideodrmmobile";

    /**
     * FREE and PAID are passed as retrieveDrmToken's paid argument.
     */
    private static final boolean FREE = false;
    private static final boolean PAID = true;

    /**
     * WATCH and DOWNLOAD are passed as the download flag of BuyMovieRequest.
     */
    private static final boolean WATCH = false;
    private static final boolean DOWNLOAD = true;

    /**
     * Continuation that checkVpn runs once playback or a purchase may go on.
     */
    public interface onVpnChecked {
        void onChecked();
    }

    /**
     * Receives the final DRM data. Its methods travel inside consume events as Action2 references,
     * so whoever handles the bus event calls them, not this class.
     */
    public interface DrmListener {

        void onStartWatch(Map<String, DrmData> drmDatas, String sourceUrl);

        void onStartDrmDownload(Map<String, DrmData> drmDatas, String chosenSourceUrl);
    }

    private Bus bus;
    private AccountManager accountManager;
    private ContentManager contentManager;
    private VirgowatchApi virgowatchApi;
    private VpnApi vpnApi;
    private PreferencesManager preferencesManager;

    /**
     * Must be set before processWatchDrm or processDownloadDrm reach retrieveDrmToken, because
     * creating a bound method reference on a null listener throws NullPointerException. Direct
     * calls capture the listener set at that moment. Calls inside a VPN callback read the field
     * only when the callback runs.
     */
    private DrmListener drmListener;

    @Inject
    public DrmManager(Bus bus, AccountManager accountManager, ContentManager contentManager,
                      VirgowatchApi virgowatchApi, VpnApi vpnApi, PreferencesManager preferencesManager) {
        this.bus = bus;
        this.accountManager = accountManager;
        this.contentManager = contentManager;
        this.virgowatchApi = virgowatchApi;
        this.vpnApi = vpnApi;
        this.preferencesManager = preferencesManager;
    }

    public void setDrmListener(DrmListener drmListener) {
        this.drmListener = drmListener;
    }

    /**
     * Routes a watch request. Free-rubric content goes straight to retrieveDrmToken, and outside
     * paid mode the VPN check runs first. In paid mode, a one-shot request or an allowed
     * standard-flavor user with no cached credits (0 < 1) either plays an already purchased item
     * or posts a purchase request after the VPN check. Every other paid-mode user passes the VPN
     * check and is charged as non-one-shot.
     */
    public void processWatchDrm(final Activity activity, final DBContent content, final AccessData accessData, final boolean isTablet, final boolean isOneShot) {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            bus.post(new ShowNoNetworkMessage());
            return;
        }

        // String.valueOf turns the free rubric id into text so it can be compared with the
        // content's rubric string.
        if (content.getRubric().equals(String.valueOf(preferencesManager.getFreeRubricId()))) {
            retrieveDrmToken(activity, false, drmListener::onStartWatch, content, accessData, FREE, false);
            return;
        }

        if (!preferencesManager.isPaidMode()) {
            checkVpn(contentManager.isPurchased(content.getId()), new onVpnChecked() {
                @Override
                public void onChecked() {
                    retrieveDrmToken(activity, false, drmListener::onStartWatch, content, accessData, FREE, false);
                }
            });
        } else {
            if (isOneShot || (FlavorUtils.isStandart()
                    && accountManager.getCreditCountCached() < 1
                    && accessData.isAllowed())) {
                Log.d("PayvodMax", "oneShot tab");
                if (content == null) return;
                // An item that is already purchased skips both the VPN check and the purchase
                // request.
                if (contentManager.isPurchased(content.getId())) {
                    retrieveDrmToken(activity, false, drmListener::onStartWatch, content, accessData, PAID, isOneShot);
                } else {
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        bus.post(new ShowNoNetworkMessage());
                        return;
                    }
                    // false forces the VPN query when locking is on, since the item was just found
                    // unpurchased.
                    checkVpn(false, new onVpnChecked() {
                        @Override
                        public void onChecked() {
                            bus.post(new BuyMovieRequest(accessData.isSubscribed(), isTablet, content.getPromo(), WATCH, activity));
                        }
                    });
                }
            } else {
                checkVpn(contentManager.isPurchased(content.getId()), new onVpnChecked() {
                    @Override
                    public void onChecked() {
                        retrieveDrmToken(activity, false, drmListener::onStartWatch, content, accessData, false, isOneShot);
                    }
                });
            }
        }
    }

    /**
     * Runs nextAction at once when VPN locking is off or the item is purchased. Otherwise it
     * queries the VPN endpoint on a new thread and continues on the main thread.
     */
    private void checkVpn(Boolean isPurchased, final onVpnChecked nextAction) {
        if (!preferencesManager.isVpnLocked()) {
            nextAction.onChecked();
            return;
        }

        if (isPurchased) {
            nextAction.onChecked();
        } else {
            vpnApi.checkVpn()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new PlayvodSubscriber<DveApiObject>() {
                        @Override
                        public void onNext(DveApiObject dveApiObject) {
                            // Any successful answer means no VPN block.
                            nextAction.onChecked();
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only a 403 answer means a VPN was detected; other failures let the action go on
                            if (e instanceof RetrofitError && ((RetrofitError) e).getResponse() != null
                                    && ((RetrofitError) e).getResponse().getStatus() == 403) {
                                bus.post(new VpnErrorEvent());
                            } else {
                                nextAction.onChecked();
                            }
                        }


                    });
        }
    }

    public void processPromoDrm(DBContent content) {
        bus.post(new PromoConsumeEvent(FREE, null, content));
    }

    /**
     * Makes the same decision as processWatchDrm, but for downloads. Outside paid mode it skips
     * both the network and VPN checks, and the purchase request carries the download flag. Only
     * the unpurchased path in paid mode runs the VPN check.
     */
    public void processDownloadDrm(final Activity activity, final DBContent content, final AccessData accessData, final boolean isTablet, final boolean isOneShot) {
        if (!preferencesManager.isPaidMode()) {
            retrieveDrmToken(activity, true, drmListener::onStartDrmDownload, content, accessData, FREE, false);
        } else {
            if (isOneShot || (FlavorUtils.isStandart()
                    && accountManager.getCreditCountCached() < 1
                    && accessData.isAllowed())) {
                if (contentManager.isPurchased(content.getId())) {
                    retrieveDrmToken(activity, true, drmListener::onStartDrmDownload, content, accessData, PAID, isOneShot);
                } else {
                    // The item was just found unpurchased, so the endpoint is queried unless VPN
                    // locking is off.
                    checkVpn(contentManager.isPurchased(content.getId()), new onVpnChecked() {
                        @Override
                        public void onChecked() {
                            bus.post(new BuyMovieRequest(accessData.isSubscribed(), isTablet, content.getPromo(), true, activity));
                        }
                    });
                }
            } else {
                retrieveDrmToken(activity, true, drmListener::onStartDrmDownload, content, accessData, false, isOneShot);
            }
        }
    }

    /**
     * Refreshes the stored licence and clears its saved date. eventId is passed through as
     * updateLicence's type.
     */
    public void postProcessDownloadWatchingBySubscription(Context context, String id, String eventId) {
        updateLicence(context, id, eventId, true, true);
    }

    /**
     * Requests fresh DRM data for a stored item, using the getDoId and getDrm values kept by
     * TempStorageUtils and a fixed "0" argument. With download set, the DrmData from the response
     * replaces the token held by contentManager. With clear set, the saved date is removed. Both
     * steps happen only on success.
     */
    public void updateLicence(final Context context, final String id, final String type, final boolean clear, final boolean download) {
        virgowatchApi.getDRMVideo(accountManager.getUserId(),
                TempStorageUtils.getDoId(context, id),
                TempStorageUtils.getDrm(context, id),
                "0", id, METHOD_GETDRM)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new PlayvodSubscriber<VirgoWatchResponse>() {
                    @Override
                    public void onNext(VirgoWatchResponse response) {
                        if (download) {
                            PlayInfoResponse resp = new PlayInfoResponse(response);
                            DrmData data = resp.getDrmData();
                            Log.d("Licence updated", "asset" + data.getAssetId());
                            contentManager.updateToken(id, data);
                        }
                        if (clear) {
                            TempStorageUtils.clearDate(context, id);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are left to PlayvodSubscriber, and nothing stored is changed.
                        super.onError(e);
                    }
                });
    }

    /**
     * Activates the token for a first viewing and clears the item's saved date once the server
     * confirms. On failure the date is kept.
     */
    public void postProcessFirstWatching(final Context context, final String id, final String type) {
        virgowatchApi.activateToken(accountManager.getUserId(),
                TempStorageUtils.getDoId(context, id),
                id, METHOD_ACTIVATE_TOKEN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new PlayvodSubscriber<DveApiObjectGeneric>() {
                    @Override
                    public void onNext(DveApiObjectGeneric dveApiObjectGeneric) {
                        TempStorageUtils.clearDate(context, id);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * Builds a Widevine DRMtoday configuration for the current user and the data's session. The
     * asset id serves as both the asset and the offline id, and the data's token authorises the
     * request. The licence is then loaded from data.getUrl(), and the result goes to callback.
     */
    public void getOfflineLicence(Context context, DrmData data, DrmLicenseLoader.Callback callback) {
        DrmTodayConfiguration configuration =
                new DrmTodayConfiguration
                        .Builder("https://lic.drmtoday.com", accountManager.getUserId(), data.getSessionId(), "MERCHANT_ID_PLACEHOLDER", data.getAssetId(), Drm.Widevine)
                        .offlineId(data.getAssetId())
                        .authToken(data.getToken())
                        .get();
        new DrmLicenseLoader.Builder(context, data.getUrl(), configuration, callback)
                .get().load();
    }

    // paid: the content was bought as a one-shot; isOneShot: skip the access check
    private void retrieveDrmToken(final Activity activity, final boolean isDownload, final Action2<Map<String, DrmData>, String> event, final DBContent content, final AccessData accessData, final boolean paid, final boolean isOneShot) {

        // Free-rubric content is consumed without any access check.
        if (content.getRubric().equals(String.valueOf(preferencesManager.getFreeRubricId()))) {
            bus.post(new FreeConsumeEvent(isDownload, event, content));
            return;
        }

        // A user without access who is not on a one-shot path is logged to analytics. They are
        // then sent to the subscription screen in paid mode, or shown a registration popup
        // otherwise, and no consume event is posted.
        if (!accessData.isAllowed() && !isOneShot) {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                bus.post(new ShowNoNetworkMessage());
                return;
            }

            FirebaseEvent firebaseEvent = new FirebaseEvent(FirebaseEvent.EventName.get_movie);
            // The type value depends on whether the item is a one-shot movie and whether its type
            // equals "serie".
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.type,
                    FirebaseEvent.getType(!contentManager.isMovieOneShot(content), content.getType().equals("serie")));
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.mode, isDownload ? "download" : "streaming");
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.name, content.getLabel());
            firebaseEvent.addParams(FirebaseEvent.ParameterKey.category, preferencesManager.getFirebaseCategoryName());

            bus.post(firebaseEvent);
            if (preferencesManager.isPaidMode()) {
                bus.post(new StartFragmentEvent(SubscriptionFragment.class.getName(), null, false));
            } else {
                bus.post(new RegistrationPopupEvent());
            }
            return;
        }

        // Paid one-shot purchases take priority. Otherwise the standard flavor spends credits and
        // other flavors use unlimited access. Each event carries the event callback so that its
        // handler can start the watch or the download.
        if (paid) {
            bus.post(new OneshotConsumeEvent(isDownload, event, content, null));
        } else if (FlavorUtils.isStandart()) {
            bus.post(new CreditConsumeEvent(isDownload, event, content));
        } else {
            bus.post(new UnlimitedConsumeEvent(isDownload, event, content));
        }
    }

}
