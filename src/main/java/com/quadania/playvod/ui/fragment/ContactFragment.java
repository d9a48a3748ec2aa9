/*
 * Contact screen that shows the support email and phone number from preferences and hides
 * whichever is empty. Tapping the phone opens a confirmation dialog. An accepted result carrying
 * the contact tag arrives as a UniversalDialogEvent on the Otto bus and opens the dialer. Tapping
 * the email builds a support message from app version, device, account and subscription data and
 * posts it as a SendEmailEvent. While the screen is resumed the action bar shows a back arrow, and
 * onPause restores the burger icon.
 */
package com.quadania.playvod.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.LastSubscriptionInfo;
import com.quadania.playvod.events.SendEmailEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseToolbarActivity;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.utils.TransactionUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContactFragment extends BaseFragment {
    private final static Logger log = LoggerFactory.getLogger(ContactFragment.class);
    /**
     * Set on the call dialog and checked in onDialogResult, so results from other dialogs never
     * start a call.
     */
    private static final String TAG_CONTACT = "contact_us";

    @Inject
    AccountManager accountManager;
    @Inject
    PreferencesManager preferencesManager;
    @Bind(R.id.scrollView)
    ObservableScrollView scrollView;
    @Bind(R.id.contact_by_mail)
    Button contactByMailBtn;
    @Bind(R.id.contact_by_phone_container)
    View contactByPhoneContainer;
    @Bind(R.id.contact_by_mail_container)
    View contactByMailContainer;
    @Bind(R.id.contact_by_phone)
    Button contactByPhone;

    /**
     * Read once in onCreate and used only by mail(); if the package lookup fails, the error is
     * only logged and this stays null.
     */
    private PackageInfo packageInfo;

    public static ContactFragment newInstance() {
        return new ContactFragment();
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        try {
            Context context = getLifecycleActivity();
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            log.error(e.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_contact, container, false);
        // Binding must come before the scroll callback line below, because scrollView is one of
        // the bound fields.
        ButterKnife.bind(this, view);
        setActionbar();
        scrollView.setScrollViewCallbacks(simpleScrollCallbacks);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Removes every menu item and blanks the title through the host activity, which is cast to
        // ActionBarOwner.
        menu.clear();
        ((ActionBarOwner) getLifecycleActivity()).setTitle("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow closes this fragment; returning false for any other item leaves it to
            // other handlers.
            TransactionUtils.closeCurrentFragment(getLifecycleActivity().getSupportFragmentManager());
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume because onPause switches the icon back to the burger.
        setActionbar();
        // Hands the current scroll offset to the shared callbacks so they start from where the
        // view actually is.
        simpleScrollCallbacks.initScroll(scrollView.getScrollY());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contactByMailBtn.setText(preferencesManager.getContactEmail());

        String contactMail = preferencesManager.getContactEmail();
        // An empty email hides the whole mail row, and an empty phone hides the phone row below;
        // isEmpty needs both values to be non-null.
        if (contactMail.isEmpty()) {
            contactByMailContainer.setVisibility(View.GONE);
        } else {
            contactByMailBtn.setText(contactMail);
        }

        String phone = preferencesManager.getContactPhone();
        if (phone.isEmpty()) {
            contactByPhoneContainer.setVisibility(View.GONE);
        } else {
            contactByPhone.setText(phone);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        restoreActionbar();
    }

    @OnClick(R.id.contact_by_phone)
    void call() {
        // The dialog only shows the number with call and cancel labels; dialing happens in
        // onDialogResult after an ACCEPT.
        final UniversalDialogFragment dialog = UniversalDialogFragment.builder(getLifecycleActivity())
                .tag(TAG_CONTACT)
                .message(preferencesManager.getContactPhone())
                .yesLabel(R.string.call)
                .noLabel(R.string.cancel)
                .build();
        dialog.show(getFragmentManager(), TAG_CONTACT);
    }

    @OnClick(R.id.contact_by_mail)
    void mail() {
        LastSubscriptionInfo info = preferencesManager.getLastSubscriptionInfo();
        // Arguments fill support_message_template in order: version name, version code, model,
        // manufacturer, Android release, SDK level, user info, subscription label, offer id and
        // start date. TextUtils.isEmpty is also true for null, so a missing offer id or start date
        // becomes "".
        String subject = getString(R.string.support_message_template,
                packageInfo.versionName,
                packageInfo.versionCode,
                Build.MODEL,
                Build.MANUFACTURER,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                accountManager.getUserInfo(),
                getString(accountManager.isSubscribed() ? R.string.subscribed_user : R.string.not_subscribed_user),
                TextUtils.isEmpty(info.getBizofferId()) ? "" : info.getBizofferId(),
                !TextUtils.isEmpty(info.getStartDate()) ? info.getStartDate() : ""
        );
        bus.post(new SendEmailEvent(preferencesManager.getContactEmail(), getString(R.string.support_message_title), subject));
    }

    @Subscribe
    public void onDialogResult(UniversalDialogEvent event) {
        if (TAG_CONTACT.equals(event.getTag())
                && event.getStatus() == UniversalDialogEvent.Status.ACCEPT) {
            // DIAL opens the dialer with the number filled in but does not place the call.
            // Uri.encode escapes characters such as '#', which would otherwise start a URI
            // fragment and cut the number short.
            Intent dial = new Intent("android.intent.action.DIAL");
            dial.setData(Uri.parse("tel:" + Uri.encode(preferencesManager.getContactPhone())));
            dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(dial);
        }
    }

    private void setActionbar() {
        // The host is cast to BaseToolbarActivity; when it has no support action bar, the icon is
        // left unchanged.
        ActionBar actionBar = ((BaseToolbarActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
        }
    }

    private void restoreActionbar() {
        ActionBar actionBar = ((BaseToolbarActivity) getLifecycleActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_burger);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
