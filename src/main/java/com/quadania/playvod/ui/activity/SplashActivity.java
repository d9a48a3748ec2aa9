/*
 * Runs the launch screen. It first resolves a Firebase dynamic link and may log in with that
 * link's authtoken query parameter. It then checks permissions, resolves the country and the
 * remote configuration, loads home content and opens the home screen. Control moves through start,
 * checkRunAbility and onCountryEvent, while the Otto bus subscribers restart or finish the flow on
 * login, sync and dialog events. Without network, a saved country code plus locally stored movies
 * lets it go straight home; otherwise a no-network dialog is shown.
 */
package com.quadania.playvod.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import butterknife.ButterKnife;

import com.ad4screen.sdk.A4S;
import com.quadania.playvod.R;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.ContentSynchronizeCompletedEvent;
import com.quadania.playvod.events.CountryEvent;
import com.quadania.playvod.events.LoginErrorEvent;
import com.quadania.playvod.events.NewLoginStateChangedEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.LocaleManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.quadania.playvod.network.model.smartconfig.CountryConfig;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.utils.AppLangUtils;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.UriUtils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {


    private static final Logger log = LoggerFactory.getLogger(SplashActivity.class);
    /**
     * Dialog tag that onUniversalDialogEvent treats as closing: any status other than DISMISS
     * finishes the activity.
     */
    private static final String TAG_CLOSE_APP = "close_app";
    /**
     * Dialog tag matched in onUniversalDialogEvent, where dismissing such a dialog finishes the
     * activity.
     */
    private static final String DRM = "drm";


    /**
     * Set before each permission check and cleared only when the check passes at once, so onResume
     * reruns start after the system prompt returns.
     */
    boolean isPermissionRequested = false;

    String token = null;

    @Inject Bus bus;
    @Inject ContentManager contentManager;
    @Inject LocaleManager localeManager;
    @Inject DatabaseHelper databaseHelper;
    @Inject DatabaseHelper helper;
    @Inject SmartConfigManager smartConfigManager;
    @Inject AccountManager accountManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        di().inject(this);

        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);


        // The lookup is asynchronous and tied to this activity's lifecycle. Every outcome except a
        // link carrying a non-empty authtoken calls start exactly once; for example, link data
        // with a null Uri calls start in the else branch and matches neither later condition.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        if (pendingDynamicLinkData != null) {
                            String token = null;
                            Uri deepLinkUri = pendingDynamicLinkData.getLink();

                            if (deepLinkUri != null) {
                                token = deepLinkUri.getQueryParameter("authtoken");
                            } else {
                                start();
                            }

                            // A link without a usable token continues normal startup. With a
                            // token, start is not called here; startup resumes through
                            // onLoggedThroughDeepLink or onError, both of which call start.
                            if (deepLinkUri != null && (token == null || token.isEmpty())) {
                                start();
                            } else if (token != null && !token.isEmpty()) {

                                Log.w("DEEP LINK", "Logging in with deep link token");
                                accountManager.loginWithToken(token);
                            }
                        } else {
                            start();
                        }

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        start();
                        Log.w("DEEP LINK", "getDynamicLink:onFailure", e);
                    }
                });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // continue the startup once the permission request has returned
        if (isPermissionRequested) {
            start();
        }
    }

    /**
     * Locks the A4S in-app display while the splash runs, and onPause unlocks it. It registers
     * checkRunAbility as the permission manager's request listener and calls it directly when
     * checkPermissions already returns true.
     */
    private void start() {
        A4S.get(this).setInAppDisplayLocked(true);

        permissionManager.setPermissionRequestListener(this::checkRunAbility);
        isPermissionRequested = true;
        if (permissionManager.checkPermissions(this)) {
            isPermissionRequested = false;
            checkRunAbility();
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the lock taken in start whenever the activity leaves the foreground.
        A4S.get(this).setInAppDisplayLocked(false);
    }

    /**
     * Online, country resolution is handed to localeManager. Offline, startup can only continue
     * from local data, which needs both a saved country code and at least one row in the local
     * movie table.
     */
    private void checkRunAbility() {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            localeManager.checkCountry();
        } else {
            String countryCode = AppLangUtils.getLastCountryCode(this);
            long localmovieCount = 0;
            try {
                // A failing count query is treated as zero local movies, which leads to the
                // no-network dialog.
                localmovieCount = helper.getLocalMovieInfoDao().countOf();
            } catch (SQLException e) {
                localmovieCount = 0;
            }

            // For example, a saved code of FR with 3 local movies builds a SUCCESS CountryEvent
            // and calls onCountryEvent directly rather than through the bus; with no network that
            // opens home. An empty code or 0 movies shows the dialog.
            if (countryCode.isEmpty() || countryCode.equals("") || localmovieCount <= 0) {
                showNoNetwork();
            } else {
                onCountryEvent(new CountryEvent(countryCode, CountryEvent.Status.SUCCESS));
            }
        }
    }

    /**
     * Fetches the remote configuration on a new thread, then checks and stores the country config
     * on the main thread, so the flatMap can show dialogs. Home content is loaded only for a valid
     * country, or when the stream fails.
     */
    @Subscribe
    public void onCountryEvent(CountryEvent event) {
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            smartConfigManager.getSmartConfigOptions()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(response -> {
                        int currentAppVersion = 56;
                        // Any force update version above 56 from the server shows the blocking
                        // update dialog and ends the stream without loading home.
                        if (currentAppVersion < response.getForceUpdateVersion()) {
                            showForceUpdateDialog();
                            return Observable.empty();
                        }
                        smartConfigManager.saveCommonParams(response);

                        CountryConfig countryConfig = response.getCountryConfig(event.getCountryCode());
                        // A country missing from the config, or FR in the Africa flavor, is
                        // rejected: a close_app dialog is shown and null is emitted, so the
                        // subscriber skips loading home.
                        if (countryConfig == null || (FlavorUtils.isAfrica() && event.getCountryCode().equals("FR"))) {
                            UniversalDialogFragment.builder(this)
                                    .tag(TAG_CLOSE_APP)
                                    .title(R.string.error)
                                    .message(R.string.wrong_country)
                                    .yesLabel(R.string.retry)
                                    .noLabel(R.string.ok)
                                    .build()
                                    .show(getSupportFragmentManager(), null);
                            // Runs the dialog's fragment transaction now instead of waiting for
                            // the main loop.
                            getSupportFragmentManager().executePendingTransactions();
                            log.error("Invalid country = " + event.getCountryCode());
                            return Observable.just(null);
                        }
                        preferencesManager.saveCountrySmartConfig(countryConfig);

                        String promoRubricId = countryConfig.getPromosRubricId();
                        if (promoRubricId != null) {
                            // Started without waiting for it. A non-numeric id makes parseInt
                            // throw inside flatMap; that error reaches the error handler below,
                            // which still loads home.
                            smartConfigManager
                                    .checkPromoRubric(Integer.parseInt(promoRubricId))
                                    .subscribe();
                        }

                        AppLangUtils.saveCountryCode(getApplicationContext(), event.getCountryCode());
                        return Observable.just(countryConfig);

                    })
                    .subscribe(countryConfig -> {
                        if (countryConfig != null) {
                            contentManager.loadHomeScreenInfo();
                        }
                    }, e -> {
                        // Any error in the stream, including a failed configuration request, still
                        // loads home content.
                        contentManager.loadHomeScreenInfo();
                    });

            // Runs right after subscribing, without waiting for the configuration response.
            smartConfigManager.saveDateDifference();

        } else {
            // Offline there is nothing to fetch, so home opens directly.
            openHomeActivity();
        }
    }


    /**
     * Non-cancelable dialog whose only button opens the store listing. Nothing here continues
     * startup, so the app stays on the splash screen.
     */
    private void showForceUpdateDialog() {
        UniversalDialogFragment.builder(this)
                .yesLabel(R.string.force_update_popup_button)
                .cancelable(false)
                .message(R.string.force_update)
                .build()
                .setOnYesClickListener(view -> {
                    String appPackageName = getPackageName();
                    try {
                        // The market scheme needs an app that handles it; when none does, the
                        // https store page is opened instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                })
                .show(getSupportFragmentManager(), "");
    }

    /**
     * Tagged close_app, so any status other than DISMISS finishes the activity.
     */
    private void showNoNetwork() {
        UniversalDialogFragment.builder(this)
                .tag(TAG_CLOSE_APP)
                .title(R.string.no_network_title)
                .message(R.string.no_network_message)
                .build()
                .show(getSupportFragmentManager(), null);
        getSupportFragmentManager().executePendingTransactions();
    }

    private void checkCountry(CountryEvent event) {
        if (localeManager.isCountrySupported(event.getCountryCode())) {
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                contentManager.loadHomeScreenInfo();
            } else {
                openHomeActivity();
            }
        } else {
            UniversalDialogFragment.builder(this)
                    .tag(TAG_CLOSE_APP)
                    .title(R.string.error)
                    .message(R.string.wrong_country)
                    .yesLabel(R.string.ok)
                    .build()
                    .show(getSupportFragmentManager(), null);
            getSupportFragmentManager().executePendingTransactions();
            log.error("Invalid country = " + event.getCountryCode());
        }
    }

    @Subscribe
    public void onSyncCompleted(ContentSynchronizeCompletedEvent event) {
        // Ends the online path: once content sync completes, the home screen opens.
        openHomeActivity();

    }

    @Subscribe
    public void onLoggedThroughDeepLink(NewLoginStateChangedEvent event) {
        // A login state change, such as after a deep-link token login, resumes normal startup.
        start();
    }

    @Subscribe
    public void onError(LoginErrorEvent event) {
        // A login error also resumes startup through start, so a rejected token does not stop the
        // app.
        start();
    }


    @Subscribe
    public void onUniversalDialogEvent(UniversalDialogEvent event) {
        // Null tags are ignored. For PERMISSIONS, accept is handed to the permission manager and
        // decline finishes the activity. A DRM dialog finishes the activity on dismiss. Any other
        // tagged dialog, such as close_app, finishes it on any status other than DISMISS.
        if (event.getTag() != null) {
            if (event.getTag().equals("PERMISSIONS") && event.getStatus().equals(UniversalDialogEvent.Status.ACCEPT)) {
                permissionManager.accept();
            } else if (event.getTag().equals("PERMISSIONS") && event.getStatus().equals(UniversalDialogEvent.Status.DECLINE)) {
                closeApp();
            } else if (event.getTag().equals(DRM) && event.getStatus().equals(UniversalDialogEvent.Status.DISMISS)) {
                closeApp();
            } else if (!event.getStatus().equals(UniversalDialogEvent.Status.DISMISS)) {
                closeApp();
            }
        }
    }

    private void closeApp() {
        log.error("Closing app");
        // Finishes only this activity.
        finish();
    }

    private void openHomeActivity() {
        // A destination parsed from the launch intent opens home at that destination; without one,
        // plain home opens.
        UriUtils.DestinationInfo destinationInfo = UriUtils.parse(getIntent());
        Intent uriIntent;
        if (destinationInfo != null) {
            uriIntent = HomeActivity.getUriIntent(this, destinationInfo);
        } else {
            uriIntent = HomeActivity.getIntent(this);
        }
        // Clearing the task removes the splash from the back stack, so pressing back does not
        // return to it.
        uriIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(uriIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is forwarded to the permission manager; results for other codes are
        // dropped.
        switch (requestCode) {
            case 0:
                permissionManager.onRequestPermissionsResult(grantResults);
                break;
        }
    }
}
