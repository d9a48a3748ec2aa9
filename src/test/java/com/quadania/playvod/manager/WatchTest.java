/*
 * Drives the watch, promo and purchase flows of the DRM and subscription managers as a user logged
 * in by token. Setup waits for the login to finish, then builds the subscription manager as the
 * home screen does. It puts a billing processor into the home activity's static field and
 * registers the manager on the bus. The DRM listener keeps the DRM data passed when watching
 * starts. Tests poll that field and await bus events, then check access on the delivery side for
 * the user and content.
 */
package com.quadania.playvod.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.branovex.android.player.DrmLicenseLoader;
import com.branovex.android.player.exceptions.BranovexPlayerException;
import com.quadania.playvod.CoreTestBase;
import com.quadania.playvod.data.model.AccessData;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.events.BuyMovieRequest;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.events.MoviePurchasedEvent;
import com.quadania.playvod.events.NoGoogleAccountEvent;
import com.quadania.playvod.events.LicenseUpdatedEvent;
import com.quadania.playvod.events.VpnErrorEvent;
import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.ui.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

public class WatchTest extends CoreTestBase {
    private DrmManager drmManager;
    private SubscriptionManager subscriptionManager;
    private FragmentActivity activity;
    /**
     * Stays null until the listener's onStartWatch runs, so tests read null as "watching never
     * started"; JUnit makes a new instance per test, so each test starts from null.
     */
    private Map<String, DrmData> drmData;

    @Before
    public void home() throws Exception {
        accountManager.loginWithToken("tok-anna-1001");
        // The login completes asynchronously, so later permission and delivery calls wait for the
        // LOGINED state instead of racing it.
        waitFor(() -> accountManager.getLoginState() == AccountManager.LoginState.LOGINED);
        activity = Robolectric.setupActivity(FragmentActivity.class);
        // as the home screen does: the subscription manager listens on the bus, billing is the store's
        subscriptionManager = SubscriptionManager_Factory.create(() -> bus,
                () -> module.provideBillingDveApi(gson, client), () -> accountManager, () -> client, () -> gson,
                () -> loading, () -> app, () -> module.provideUserDveApi(gson, client, prefs), () -> prefs, () -> db,
                () -> module.provideVirgowatchApi(gson, client), () -> module.provideVirgowatchNewApi(gson, client),
                () -> deliveryInteractor).get();
        // The field is static, which is why set is given a null target and no home activity has to
        // be started; the subscription manager is passed as the processor's billing handler.
        Field processor = HomeActivity.class.getDeclaredField("billingProcessor");
        processor.setAccessible(true);
        processor.set(null, new BillingProcessor(app, null, subscriptionManager));
        // Invoked by hand, as the billing library would call it once connected to its service.
        subscriptionManager.onBillingInitialized();
        bus.register(subscriptionManager);
        drmManager = module.provideDrmManager(bus, accountManager, contentManager, module.provideVirgowatchApi(gson, client),
                module.provideVpnApi(gson, client, prefs), prefs);
        // Only the start of watching is recorded; the download callback is left empty because no
        // test starts a download.
        drmManager.setDrmListener(new DrmManager.DrmListener() {
            @Override
            public void onStartWatch(Map<String, DrmData> drmDatas, String sourceUrl) {
                drmData = drmDatas;
            }

            @Override
            public void onStartDrmDownload(Map<String, DrmData> drmDatas, String sourceUrl) {
            }
        });
    }

    /**
     * System properties are JVM-wide, so the VPN setting of one test is cleared here before it can
     * reach the next one.
     */
    @After
    public void noVpn() {
        System.clearProperty("backend.vpn");
    }

    /**
     * Starts a full load of the content and waits for the FullContentLoaded event with this id,
     * ignoring other contents' events, before reading the row from the content DAO.
     */
    private DBContent content(String id) throws Exception {
        contentManager.loadContentWithAllInfo(id, false);
        waitFor(() -> events.stream().anyMatch(e -> e instanceof FullContentLoaded && id.equals(((FullContentLoaded) e).getContentId())));
        return db.getContentDao().queryForId(id);
    }

    @Test
    public void watchOrdersTheContentAndGetsItsDrmUrl() throws Exception {
        DBContent content = content("104");
        // Precondition: the content is not yet bought, so watching has to go through ordering it.
        assertFalse(contentManager.isPurchased("104"));
        AccessData access = accountManager.checkPermission().toBlocking().single();
        assertTrue(access.isAllowed());

        drmManager.processWatchDrm(activity, content, access, false, false);
        waitFor(() -> drmData);
        assertEquals("104", await(LicenseUpdatedEvent.class).getContentId());
        assertNotNull(drmData.values().iterator().next().getUrl());
        // The delivery side must now grant user 1001 access to content 104, which shows that the
        // order was recorded.
        assertNotNull(deliveryInteractor.checkAccess("1001", "104").toBlocking().single());

        // no licence is handed out at the end
        BranovexPlayerException[] refused = new BranovexPlayerException[1];
        drmManager.getOfflineLicence(app, drmData.values().iterator().next(), new DrmLicenseLoader.Callback() {
            @Override
            public void onLicenseLoaded(String offlineId) {
            }

            @Override
            public void onLicenseError(BranovexPlayerException error) {
                refused[0] = error;
            }
        });
        assertNotNull(waitFor(() -> refused[0]));
    }

    @Test
    public void promoCodeIsUsedOnceAndOpensTheContent() throws Exception {
        // The same code succeeds the first time and fails the second, so a promo code is single
        // use.
        assertTrue(smartConfigManager.usePromoCode("WELCOME7").toBlocking().single().getData().getSuccess());
        assertFalse(smartConfigManager.usePromoCode("WELCOME7").toBlocking().single().getData().getSuccess());

        drmManager.processPromoDrm(content("102"));
        assertEquals("102", await(LicenseUpdatedEvent.class).getContentId());
        assertNotNull(deliveryInteractor.checkAccess("1001", "102").toBlocking().single());
    }

    @Test
    public void purchaseIsAnsweredUnpaid() throws Exception {
        // The request must end in a NoGoogleAccountEvent, and by then no MoviePurchasedEvent may
        // have been recorded.
        subscriptionManager.onBuyMovie(new BuyMovieRequest(true, false, "", false, activity));
        await(NoGoogleAccountEvent.class);
        assertTrue(events.stream().noneMatch(e -> e instanceof MoviePurchasedEvent));
    }

    @Test
    public void vpnIsRefusedWhenTheConfigurationLocksIt() throws Exception {
        // The stored country configuration locks VPN use; the property then has the watch seen as
        // coming through a VPN, so a VpnErrorEvent is expected and the listener never receives DRM
        // data.
        assertTrue(prefs.isVpnLocked());
        System.setProperty("backend.vpn", "true");
        drmManager.processWatchDrm(activity, content("104"), accountManager.checkPermission().toBlocking().single(), false, false);
        await(VpnErrorEvent.class);
        assertEquals(null, drmData);
    }
}
