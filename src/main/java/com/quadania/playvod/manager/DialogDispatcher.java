/*
 * Turns app events received on the Otto bus into dialogs, and turns the user's answers to those
 * dialogs back into actions. init stores the HomeActivity and its FragmentManager and only then
 * registers on the bus, so no handler runs before these fields are set; stop unregisters. Most
 * handlers build a UniversalDialogFragment with one of the tag constants, and
 * onUniversalDialogEvent switches on those same tags to pick the follow-up: opening links,
 * finishing the activity, changing the menu page or posting further events. The no-network and
 * default-error dialogs first check the FragmentManager for a dialog with their tag, so only one
 * copy is shown at a time.
 */
package com.quadania.playvod.manager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentManager;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.LastSubscriptionInfo;
import com.quadania.playvod.data.model.MenuModel;
import com.quadania.playvod.events.AlreadySubscribedEvent;
import com.quadania.playvod.events.ForgottenPasswordEvent;
import com.quadania.playvod.events.LoginPopupEvent;
import com.quadania.playvod.events.MessageErrorEvent;
import com.quadania.playvod.events.NoGoogleAccountEvent;
import com.quadania.playvod.events.OpenMyAccount;
import com.quadania.playvod.events.RateAppEvent;
import com.quadania.playvod.events.RegistrationPopupEvent;
import com.quadania.playvod.events.SendEmailEvent;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowMessageEvent;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.UpdateAvailableEvent;
import com.quadania.playvod.events.UpdateMyMovieEvent;
import com.quadania.playvod.events.VpnErrorEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.dialogs.TutorialDialogFragment;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.utils.IntentUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One shared instance, but it is bound to whichever HomeActivity last called init; the activity
 * and fragmentManager fields are replaced on each call.
 */
@Singleton
public class DialogDispatcher {

    /**
     * Tags passed to the dialog builder and matched again in onUniversalDialogEvent; the first
     * three are public.
     */
    public static final String TAG_REGISTRATION = "tag_registration";
    public static final String TAG_LOGIN = "tag_login";
    public static final String TAG_VPN = "tag_vpn";
    private static final String TAG_QUIT_APP = "tag_quit_app";
    private static final String TAG_RATE_DIALOG = "tag_rate_dialog";
    private static final String TAG_NO_NETWORK = "no_network";
    /**
     * Dialog tag that makes closing the no-network dialog switch to the my_movies page; distinct
     * from TAG_NO_NETWORK, which is the fragment tag used for the duplicate check.
     */
    private static final String TAG_UDF_NO_NETWORK_DISMISS = "no_network_dismiss";
    private static final String TAG_FORGOT_PASS = "tag_forgotted_password";
    private static final Logger log = LoggerFactory.getLogger(DialogDispatcher.class);
    private static final String TAG_TUTORIAL_DIALOG = "tag_tutorial_dialog";
    private static final String TAG_DEFAULT_ERROR = "default_error";
    private static final String TAG_UPDATE_DIALOG = "tag_update_dialog";
    private Bus bus;
    /**
     * Set by init and used by every handler; it stays null until init runs.
     */
    private HomeActivity activity;
    private FragmentManager fragmentManager;
    private AccountManager accountManager;
    private HomeMenuManager homeMenuManager;
    private PreferencesManager preferencesManager;

    @Inject
    public DialogDispatcher(HomeMenuManager homeMenuManager,
                            Bus bus,
                            AccountManager accountManager,
                            PreferencesManager manager) {
        this.homeMenuManager = homeMenuManager;
        this.bus = bus;
        this.accountManager = accountManager;
        this.preferencesManager = manager;
    }

    /**
     * Registration comes last so that events are only delivered once activity and fragmentManager
     * are available.
     */
    public void init(HomeActivity activity) {
        this.activity = activity;
        fragmentManager = activity.getSupportFragmentManager();
        bus.register(this);
    }

    public void showTutorialDialog() {
        TutorialDialogFragment.newInstance().show(fragmentManager, TAG_TUTORIAL_DIALOG);
    }

    public void showExitDialog() {
        UniversalDialogFragment.builder(activity)
                .tag(TAG_QUIT_APP)
                .title(R.string.quit_dialog_title)
                .message(R.string.quit_dialog_message)
                .yesLabel(R.string.yes)
                .noLabel(R.string.quit_dialog_negative)
                .closeable(true)
                .build().show(fragmentManager, TAG_QUIT_APP);
    }

    /**
     * Shown without a fragment tag, so unlike onShowNoNetwork there is no check for an existing
     * copy; the same holds for the other handlers that pass null to show.
     */
    @Subscribe
    public void onForgottenPasswordEvent(ForgottenPasswordEvent passwordEvent) {
        UniversalDialogFragment.builder(activity).closeable(true)
                .tag(TAG_FORGOT_PASS)
                .title(R.string.forgotten_password)
                .message(R.string.forgotten_password_description)
                .build()
                .show(fragmentManager, null);
    }

    @Subscribe
    public void onRegistrationEvent(RegistrationPopupEvent event) {
        UniversalDialogFragment.builder(activity).closeable(false)
                .tag(TAG_REGISTRATION)
                .title(R.string.registration_title)
                .yesLabel(R.string.login_registration)
                .noLabel(R.string.ok)
                .build().show(fragmentManager, null);
    }

    @Subscribe
    public void onLoginEvent(LoginPopupEvent event) {
        UniversalDialogFragment.builder(activity).
                closeable(false)
                .tag(TAG_LOGIN)
                .title(R.string.login_title)
                .yesLabel(R.string.login)
                .noLabel(R.string.ok)
                .build().show(fragmentManager, null);
    }

    /**
     * The vpn_popup analytics event is posted before the dialog is built, so it is recorded even
     * if showing the dialog fails.
     */
    @Subscribe
    public void onVpnError(VpnErrorEvent error) {

        bus.post(new FirebaseEvent(FirebaseEvent.EventName.vpn_popup));
        UniversalDialogFragment.builder(activity)
                .tag(TAG_VPN)
                .title(R.string.error_vpn)
                .yesLabel(R.string.ok)
                .build()
                .show(fragmentManager, null);
    }

    @Subscribe
    public void onShowGoogleAccountMissing(NoGoogleAccountEvent event) {
        UniversalDialogFragment.builder(activity)
                .title(R.string.error)
                .message(R.string.probably_no_gacc)
                .build()
                .show(fragmentManager, null);
    }

    @Subscribe
    public void onAlreadySubscribed(AlreadySubscribedEvent event) {
        UniversalDialogFragment.builder(activity).message(R.string.already_subscribed)
                .build()
                .show(fragmentManager, null);
    }

    /**
     * Offline, the request is turned into a ShowNoNetworkMessage, which onShowNoNetwork in this
     * class handles, instead of opening the rating dialog.
     */
    @Subscribe
    public void onRateAppEvent(RateAppEvent event) {
        if (!NetworkUtils.isNetworkAvailable(activity))
            bus.post(new ShowNoNetworkMessage());
        else
            UniversalDialogFragment.builder(activity)
                    .tag(TAG_RATE_DIALOG)
                    .title(R.string.rate_app)
                    .message(R.string.do_you_like_app)
                    .yesLabel(R.string.yes)
                    .noLabel(R.string.no)
                    .build().show(fragmentManager, null);
    }

    @Subscribe
    public void onShowMessageEvent(ShowMessageEvent event) {
        UniversalDialogFragment.builder(activity)
                .message(event.getMessageId())
                .build().show(fragmentManager, null);
    }

    /**
     * Uses TAG_UPDATE_DIALOG both as the dialog tag and as the fragment tag; only an ACCEPT answer
     * leads to the store page.
     */
    @Subscribe
    public void onUpdateAvailable(UpdateAvailableEvent event) {
        UniversalDialogFragment.builder(activity)
                .cancelable(false)
                .title(R.string.update_popup_title)
                .message(event.getMessage())
                .yesLabel(R.string.update_popup_yes)
                .noLabel(R.string.update_popup_no)
                .tag(TAG_UPDATE_DIALOG)
                .build().show(fragmentManager, TAG_UPDATE_DIALOG);
    }


    @Subscribe
    public void onShowNoNetwork(ShowNoNetworkMessage message) {
        // The check keeps a second no-network dialog from stacking while one is already in the
        // fragment manager.
        if (fragmentManager.findFragmentByTag(TAG_NO_NETWORK) == null) {
            // With moving disabled, the empty tag matches none of the switch cases in
            // onUniversalDialogEvent, so closing the dialog changes no page.
            String tag = message.isDisableMoveToMyMovies() ? "" : TAG_UDF_NO_NETWORK_DISMISS;
            UniversalDialogFragment.builder(activity).
                    tag(tag)
                    .title(R.string.no_network_title)
                    .message(R.string.no_network_message)
                    .build().
                    show(fragmentManager, TAG_NO_NETWORK);
            // show() only schedules the fragment transaction; running it now makes the next call
            // to findFragmentByTag see this dialog, so an event that arrives right afterwards does
            // not open a second one.
            fragmentManager.executePendingTransactions();
            // The my-movies screen is told to refresh only when it is the selected menu item.
            if (homeMenuManager.getSelectedItemType() == MenuModel.MenuItemType.my_movies)
                bus.post(new UpdateMyMovieEvent());
        }
    }

    @Subscribe
    public void onShowDefaultError(ShowDefaultError error) {
        if (fragmentManager.findFragmentByTag(TAG_DEFAULT_ERROR) == null) {
            UniversalDialogFragment.builder(activity)
                    .tag(TAG_DEFAULT_ERROR)
                    .title(R.string.error)
                    .message(R.string.default_error_message)
                    .build()
                    .show(fragmentManager, TAG_DEFAULT_ERROR);
            // Runs the transaction at once for the same reason as in onShowNoNetwork, so repeated
            // errors find the dialog and are dropped.
            fragmentManager.executePendingTransactions();
        }
    }

    @Subscribe
    public void onShowErrorMessageEvent(MessageErrorEvent event) {
        UniversalDialogFragment.builder(activity)
                .title(R.string.error)
                .message(event.getMessage())
                .build()
                .show(fragmentManager, null);
    }

    @Subscribe
    public void onUniversalDialogEvent(UniversalDialogEvent event) {
        // Events without a tag are skipped, because a switch on a null String throws
        // NullPointerException.
        if (event.getTag() != null)
            switch (event.getTag()) {
                case TAG_REGISTRATION:
                    if (event.getStatus() == UniversalDialogEvent.Status.ACCEPT) {
                        bus.post(new FirebaseEvent(FirebaseEvent.EventName.subscription_link));
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        // The registration link is read from preferences each time the user
                        // accepts, so it reflects the current stored value.
                        i.setData(Uri.parse(preferencesManager.getRegistrationLink()));
                        activity.startActivity(i);
                    }
                    break;
                case TAG_LOGIN:
                    if (event.getStatus() == UniversalDialogEvent.Status.ACCEPT)
                        bus.post(new OpenMyAccount());
                    break;
                case TAG_RATE_DIALOG:
                    if (event.getStatus() == UniversalDialogEvent.Status.ACCEPT) {
                        openPlayStorePage();
                    } else if (event.getStatus() == UniversalDialogEvent.Status.DECLINE)
                        try {
                            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                            LastSubscriptionInfo subscriptionInfo = preferencesManager.getLastSubscriptionInfo();
                            // The template receives, in order: version name, version code, model,
                            // manufacturer, OS release, SDK level, user info, a subscribed or
                            // not-subscribed label, the bizoffer id and the subscription start
                            // date; TextUtils.isEmpty is true for null as well, so missing
                            // subscription fields become "".
                            String mes = activity.getString(R.string.support_message_template, pInfo.versionName,
                                    pInfo.versionCode, Build.MODEL, Build.MANUFACTURER, Build.VERSION.RELEASE, Build.VERSION.SDK_INT, accountManager.getUserInfo(), accountManager.isSubscribed() ? activity.getString(R.string.subscribed_user) : activity.getString(R.string.not_subscribed_user),
                                    android.text.TextUtils.isEmpty(subscriptionInfo.getBizofferId()) ? "" : subscriptionInfo.getBizofferId(), !android.text.TextUtils.isEmpty(subscriptionInfo.getStartDate()) ? subscriptionInfo.getStartDate() : "");
                            // The support email is sent to the contact address from preferences by
                            // posting SendEmailEvent, not by starting an intent here.
                            bus.post(new SendEmailEvent(preferencesManager.getContactEmail(), activity.getString(R.string.support_message_title), mes));
                        } catch (PackageManager.NameNotFoundException e) {
                            // Looking up the app's own package is not expected to fail; if it
                            // does, the error is logged and no email is sent.
                            log.error(e.getMessage());
                        }
                    break;
                case TAG_QUIT_APP:
                    if (event.getStatus() == UniversalDialogEvent.Status.ACCEPT)
                        activity.finish();
                    else if (event.getStatus() == UniversalDialogEvent.Status.DECLINE)
                        homeMenuManager.setActivePage(MenuModel.MenuItemType.home, true);
                    break;
                case TAG_UDF_NO_NETWORK_DISMISS:
                    // Runs for every status, since the no-network dialog has no yes or no answer
                    // to check.
                    homeMenuManager.setActivePage(MenuModel.MenuItemType.my_movies, false);
                    break;
                case TAG_FORGOT_PASS:
                    if (event.getStatus() == UniversalDialogEvent.Status.ACCEPT) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(preferencesManager.getForgotPasswordUrl()));
                        activity.startActivity(i);
                    }
                    break;
                case TAG_UPDATE_DIALOG:
                    if (event.getStatus() == UniversalDialogEvent.Status.ACCEPT)
                        openPlayStorePage();
                    break;
            }

    }

    /**
     * Builds the store link from the running package name, for example "details?id=" followed by
     * activity.getPackageName().
     */
    private void openPlayStorePage() {
        String appPackageName = activity.getPackageName();
        try {
            activity.startActivity(IntentUtils.getMarketIntent("details?id=" + appPackageName));
        } catch (android.content.ActivityNotFoundException anfe) {
            // no app can handle the store link: the store's web page opens instead
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }


    /**
     * Call this when the activity goes away so that the bus stops delivering events to a
     * dispatcher that holds the old activity.
     */
    public void stop() {
        bus.unregister(this);
    }
}
