/*
 * Shows the signed-in user's account screen, filled from account info passed as an argument. The
 * user can edit first name, last name and email, log out, pick a language or open a
 * change-password page. The info goes through newInstance into the arguments, is read back in
 * onCreate and is rendered in onCreateView, which records each shown value as a baseline. A shared
 * text watcher compares the three fields with those baselines and sets submitMode, then
 * invalidates the options menu so onCreateOptionsMenu inflates the submit menu. Submitting sends
 * only the changed fields to the account manager.
 */
package com.quadania.playvod.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.ProfileUpdatedEvent;
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.UnloggedEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.ui.widget.LanguageChooserWidget;
import com.quadania.playvod.utils.EditTextUtils;
import com.quadania.playvod.utils.FlavorBasedViewUtil;
import com.quadania.playvod.utils.FlavorUtils;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class AccountFragment extends BaseFragment {

    private static final String ARG_INFO = "info";

    @Inject
    AccountManager accountManager;

    protected EditText userNameField;
    protected EditText firstNameField;
    protected EditText lastNameField;
    protected EditText emailField;
    protected TextView logoutBtn;
    protected LanguageChooserWidget languageChooserWidget;
    protected View changePassword;
    private DveAccountInfo accountInfo;
    /**
     * These are the baseline values shown when the view was built; both the watcher and
     * submitAccount compare the live text against them.
     */
    private String initialFirstName;
    private String initialLastName;
    private String initialEmail;
    private TextWatcher textWatcher;
    /**
     * True while any of the three fields differs from its baseline; it selects which menu
     * onCreateOptionsMenu inflates.
     */
    private boolean submitMode;

    /**
     * Use this factory rather than the constructor: onCreate reads the info from the arguments and
     * onCreateView dereferences it, so a fragment built without it fails when its view is created.
     */
    public static AccountFragment newInstance(DveAccountInfo accountInfo) {
        AccountFragment accountFragment = new AccountFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, accountInfo);
        accountFragment.setArguments(args);
        return accountFragment;
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.my_account;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        accountInfo = (DveAccountInfo) getArguments().getSerializable(ARG_INFO);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first stops items from a previous pass piling up each time updateMenu forces
        // the menu to be rebuilt.
        menu.clear();
        ((ActionBarOwner)getLifecycleActivity()).setTitle("");
        if (submitMode) {
            inflater.inflate(R.menu.account_menu, menu);
        } else {
            inflater.inflate(R.menu.info_menu, menu);
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.submit){
            submitAccount();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_account, container, false);

        // Binding must come before the fields below are used, since they are null until the binder
        // fills them.
        ButterKnife.bind(this, view);

        final DveAccountInfo.AccountData accountData = accountInfo.getData();

        String firstName = accountData.getFirstName();

        // The credit row is shown only in this flavor, only when both of its views are present in
        // the layout, and then only for subscribed accounts.
        if (FlavorUtils.isStandart()) {
            View creditView = FlavorBasedViewUtil.initCreditView(view);
            TextView creditTextView = FlavorBasedViewUtil.initCreditTextView(creditView);
            if (creditView != null && creditTextView != null) {
                if (accountManager.isSubscribed()) {
                    creditView.setVisibility(View.VISIBLE);
                    creditTextView.setText(String.valueOf(accountData.getTotalCredit()));
                } else {
                    creditView.setVisibility(View.GONE);
                }
            }
        }

        // The username falls back in order: msisdn, then login, then nickname, then the email from
        // the stored login parameters. For example, a null msisdn with login "jdoe" shows "jdoe".
        String userName = accountData.getMsisdn();

        if (userName == null) {
            userName = accountData.getLogin();
            if(userName == null) {
                userName = accountData.getNickname();
            }
        }

        if (userName == null) userName = accountManager.loginParams.getUserEmail();

        userNameField.setText(userName);

        // A null or empty first name is replaced by the Google name kept in preferences; the last
        // name and email below follow the same rule.
        if(firstName == null || firstName.isEmpty()) {
            firstName = preferencesManager.getGoogleName();
        }

        // The baseline is the value after fallback, so a prefilled Google name counts as unchanged
        // until the user edits it.
        initialFirstName = firstName;

        firstNameField.setText(firstName);

        String lastName = accountData.getLastName();
        if(lastName == null || lastName.isEmpty()) {
            lastName = preferencesManager.getGoogleLastName();
        }

        initialLastName = lastName;

        lastNameField.setText(lastName);

        String email = accountData.getEmail();
        if(email == null || email.isEmpty()) {
            email = preferencesManager.getGoogleEmail();
        }

        initialEmail = email;

        emailField.setText(email);

        // Watchers are attached only after all three fields hold their initial text, so filling
        // them does not switch on submit mode.
        setTextWatchers();

        ImageButton firstClearButton = ButterKnife.findById(view, R.id.first_name_clear);
        EditTextUtils.setClearButton(firstNameField, firstClearButton, (BaseActivity) getLifecycleActivity());

        ImageButton lastClearButton = ButterKnife.findById(view, R.id.last_name_clear);
        EditTextUtils.setClearButton(lastNameField, lastClearButton, (BaseActivity) getLifecycleActivity());

        ImageButton emailClearButton = ButterKnife.findById(view, R.id.email_clear);
        EditTextUtils.setClearButton(emailField, emailClearButton, (BaseActivity) getLifecycleActivity());

        if (FlavorUtils.isStandart()) {
            logoutBtn.setText(logoutBtn.getText().toString().toUpperCase());
        }

        // The language chooser appears only when preferences report several languages, and the
        // change-password entry is hidden when no URL is configured.
        languageChooserWidget.setVisibility(preferencesManager.isMultiLang() ? View.VISIBLE : View.GONE);

        changePassword.setVisibility(preferencesManager.getChangePasswordUrl().isEmpty()? View.GONE : View.VISIBLE);

        return view;
    }

    void onLogoutClick() {
        accountManager.logout();
    }

    /**
     * Opens the configured change-password URL in whatever app handles a view intent.
     */
    void onChangePasswordClick(){
        Intent r = new Intent(Intent.ACTION_VIEW);
        r.setData(Uri.parse(preferencesManager.getChangePasswordUrl()));
        getLifecycleActivity().startActivity(r);

    }

    /**
     * Runs only while the fragment is resumed, since the base class registers with the bus in
     * onResume and unregisters in onPause; it replaces this screen with the login screen.
     */
    @Subscribe
    public void onUnloggedEvent(UnloggedEvent event) {
        bus.post(new StartFragmentEvent(LoginFragment.class.getName(), null, true));
    }

    @Subscribe
    public void onProfileUpdatedEvent(ProfileUpdatedEvent event) {
            // Requests the profile again, with forcing enabled, whenever a profile update is
            // announced.
            accountManager.forceGetProfile(true);
    }

    /**
     * Only an empty email field fails here. The user then sees an error dialog, and false is
     * returned so submitAccount stops.
     */
    private boolean validateEmail() {

        if (String.valueOf(emailField.getText()).isEmpty()){
            UniversalDialogFragment
                    .builder(getLifecycleActivity())
                    .title(R.string.error)
                    .message(R.string.invalid_email_format)
                    .build()
                    .show(getFragmentManager(), null);
            return false;
        }
        return true;
    }

    private void submitAccount(){

        ((BaseActivity)getLifecycleActivity()).hideKeyboard();

        if (!validateEmail()) return;

        // Only fields that differ from their baselines are set. For example, with the first name
        // unchanged and the last name edited from "Lee" to "Leigh", only the last name goes into
        // the update.
        AccountManager.ProfileInfo profileInfo = new AccountManager.ProfileInfo();

        String firstName = firstNameField.getText().toString();

        if (! initialFirstName.equals(firstName)){
            profileInfo.setFirstName(firstName);
        }

        String lastName = lastNameField.getText().toString();
        if (! initialLastName.equals(lastName)){
            profileInfo.setLastName(lastName);
        }

        String email = emailField.getText().toString();
        if (! initialEmail.equals(email)){
            profileInfo.setEmail(email);
        }

        accountManager.updateProfile(profileInfo);

    }

    private void setTextWatchers(){

        this.textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            String firstName = firstNameField.getText().toString();
            String lastName = lastNameField.getText().toString();
            String email = emailField.getText().toString();

                    if (firstName.equals(initialFirstName) && lastName.equals(initialLastName) && email.equals(initialEmail)) {
                        submitMode = false;
                        updateMenu();
                    } else {
                        submitMode = true;
                        updateMenu();
                    }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

        firstNameField.addTextChangedListener(textWatcher);
        lastNameField.addTextChangedListener(textWatcher);
        emailField.addTextChangedListener(textWatcher);
    }

    @Override
    public void onDestroyView() {
        // The null check covers a view destroyed before the watcher was created. Removing the
        // watcher stops the shared instance from reaching the fields of a destroyed view.
        if (textWatcher != null){
            firstNameField.removeTextChangedListener(textWatcher);
            lastNameField.removeTextChangedListener(textWatcher);
            emailField.removeTextChangedListener(textWatcher);
            textWatcher = null;
        }
        super.onDestroyView();
    }

    private void updateMenu(){
        // The activity is null while the fragment is detached, and then there is no menu to
        // refresh.
        if (getLifecycleActivity() != null) {
            getLifecycleActivity().invalidateOptionsMenu();
        }
    }


}
