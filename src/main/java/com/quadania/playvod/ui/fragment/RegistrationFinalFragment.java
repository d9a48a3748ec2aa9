/*
 * Runs the second registration screen, which signs the user up either with a typed email and
 * password or through Facebook. The email path validates both fields and then asks AccountManager
 * to register, or shows an error dialog. The Facebook path runs in a fixed order: a tap on
 * facebookLogin clicks the LoginButton, the SDK result reaches onActivityResult, and
 * callbackManager forwards it to the callback registered in onViewCreated, whose onSuccess calls
 * processFacebook. Outcomes come back on the event bus: onLoginErrorEvent shows a dialog, and
 * onLoginEvent navigates once AccountManager reports LOGINED.
 */
package com.quadania.playvod.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quadania.playvod.R;
import com.quadania.playvod.events.LoginErrorEvent;
import com.quadania.playvod.events.NewLoginStateChangedEvent;
import com.quadania.playvod.events.OpenHomeEvent;
import com.quadania.playvod.events.OpenMyMovies;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogBuilder;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.utils.EditTextUtils;
import com.quadania.playvod.utils.FlavorBasedViewUtil;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.quadania.playvod.utils.TransactionUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegistrationFinalFragment extends BaseFragment {
    private static final Logger log = LoggerFactory.getLogger(RegistrationFinalFragment.class);

    /**
     * Argument key for the serialized DveAccountInfo; RegistrationFragment.onCreateClick supplies
     * the account info under this same key.
     */
    private static final String ARG_INFO = "info";

    @Bind(R.id.login) EditText emailEdit;
    @Bind(R.id.password) EditText passwordEdit;
    @Bind(R.id.facebook_register) LoginButton facebookRegisterButton;
    @Bind(R.id.facebook_fake_register) View facebookLogin;
    @Bind(R.id.or_view) View orView;

    @Inject AccountManager accountManager;

    /**
     * Created in onCreate and used by both registerCallback and onActivityResult; both must share
     * this one instance for a login result to reach onSuccess.
     */
    private CallbackManager callbackManager;
    /**
     * Read once in onCreate from the "info" argument; here it is used only for the credit total.
     */
    private DveAccountInfo accountInfo;

    protected View creditView;
    protected TextView creditNumber;

    /**
     * Sets an empty argument Bundle so getArguments() in onCreate returns a Bundle and not null.
     */
    public static RegistrationFinalFragment newInstance() {
        RegistrationFinalFragment fragment = new RegistrationFinalFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.inscription_step2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the framework does not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        callbackManager = CallbackManager.Factory.create();
        accountInfo = (DveAccountInfo) getArguments().getSerializable(ARG_INFO);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or other fragments, so only info_menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.info_menu, menu);
        ((ActionBarOwner) getLifecycleActivity()).setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration_final, container, false);
        ButterKnife.bind(this, rootView);
        // Each edit field gets its own clear button found in the root view; the cast requires the
        // host to be a BaseActivity.
        EditTextUtils.setClearButton(emailEdit, (ImageButton) ButterKnife.findById(rootView, R.id.login_clear), (BaseActivity) getLifecycleActivity());
        EditTextUtils.setClearButton(passwordEdit, (ImageButton) ButterKnife.findById(rootView, R.id.password_clear), (BaseActivity) getLifecycleActivity());
        // The credit badge exists only in the standard flavor; in other flavors creditView and
        // creditNumber are never assigned.
        if (FlavorUtils.isStandart()) {
            creditView = FlavorBasedViewUtil.initCreditView(rootView);
            creditNumber = FlavorBasedViewUtil.initCreditTextView(creditView);

            if (accountManager.isSubscribed()) {
                creditView.setVisibility(View.VISIBLE);
                // Shows the total credit as plain text; for example, a total of 12 displays as
                // "12".
                creditNumber.setText(String.valueOf(accountInfo.getData().getTotalCredit()));
            } else {
                creditView.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // EMAIL is the "email" constant declared below; requesting it along with public_profile is
        // what lets processFacebook read the address later.
        facebookRegisterButton.setReadPermissions("public_profile", EMAIL);
        // Sends the login activity result to this fragment's onActivityResult instead of the
        // activity's.
        facebookRegisterButton.setFragment(this);
        facebookRegisterButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                processFacebook();
            }

            // Cancel and error are ignored: no message is shown and nothing is registered.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });

        // In these two flavors the Facebook signup view and its "or" separator are hidden, leaving
        // only email signup.
        if (FlavorUtils.isMoovcine() || FlavorUtils.isMegacine()) {
            facebookLogin.setVisibility(View.GONE);
            orView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook SDK; without this forwarding, the callback registered
        // in onViewCreated never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.create_account)
    void onCreateClick() {
        ((BaseActivity) getLifecycleActivity()).hideKeyboard();

        String login = String.valueOf(emailEdit.getText());
        String password = String.valueOf(passwordEdit.getText());
        UniversalDialogBuilder builder = UniversalDialogFragment.builder(getLifecycleActivity()).title(R.string.error);
        // Checks run in order, empty fields first and then length. For example, a filled email
        // with a 5-character password gets password_too_short, while 6 characters or more passes.
        if (login.isEmpty() || password.isEmpty()) {
            builder.message(R.string.fill_all_fields_to_reg);
        } else if (password.length() < 6) {
            builder.message(R.string.password_too_short);
        } else {
            // A null builder means validation passed, and the next branch then chooses
            // registration over showing a dialog.
            builder = null;
        }
        if (builder != null) {
            builder.build().show(getFragmentManager(), null);
        } else {
            // Nothing is returned here; this fragment reacts only through its bus subscribers
            // below.
            accountManager.registerWithEmail(login, password);
        }
        // The sign_up analytics event is posted on every tap, including when validation showed a
        // dialog.
        FirebaseEvent firebaseEvent = new FirebaseEvent(FirebaseEvent.EventName.sign_up);
        firebaseEvent.addParams(FirebaseEvent.ParameterKey.type, "email");
        bus.post(firebaseEvent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.facebook_fake_register)
    void onFacebookFakeRegister() {
        // Without network the Facebook flow is not started, and a ShowNoNetworkMessage event is
        // posted instead.
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            bus.post(new ShowNoNetworkMessage());
            return;
        }
        // Clicks the LoginButton from code, which starts the SDK login; the result comes back
        // through onActivityResult.
        facebookRegisterButton.performClick();

        // The event is posted after performClick, before the login has any outcome.
        FirebaseEvent firebaseEvent = new FirebaseEvent(FirebaseEvent.EventName.sign_up);
        firebaseEvent.addParams(FirebaseEvent.ParameterKey.type, "facebook");
        bus.post(firebaseEvent);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.later)
    void onLaterClick() {
        ((BaseActivity) getLifecycleActivity()).hideKeyboard();
        bus.post(new FirebaseEvent(FirebaseEvent.EventName.signup_later));
        // If backToMovie returns false, home is opened instead.
        if (!TransactionUtils.backToMovie(getLifecycleActivity().getSupportFragmentManager())) {
            bus.post(new OpenHomeEvent());
        }
    }

    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String EMAIL = "email";
    private static final String FIELDS = "fields";

    public void processFacebook() {

        // Uses the token the SDK has just set after a successful login; the lambda runs when the
        // Graph response arrives, not while this method runs.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                (object, response) -> {
                    final JSONObject json = response.getJSONObject();
                    // A null JSON body means nothing is registered and nothing is logged.
                    if (json != null) {
                        try {
                            // getString throws JSONException when a key is absent, so a profile
                            // without an email or a name ends in the catch, is logged, and
                            // registers nothing.
                            final String email = json.getString(EMAIL);
                            if (TextUtils.isEmpty(email)) {
                                return;
                            }
                            final String first_name = json.getString(FIRST_NAME);
                            final String last_name = json.getString(LAST_NAME);
                            // Registers with an empty password and the two names from Facebook;
                            // the outcome arrives like that of the email path.
                            accountManager.registerWithEmail(email, "", first_name, last_name);

                        } catch (JSONException e) {
                            log.error(e.getMessage());
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Asks the Graph API for exactly these three fields, sent as "email,first_name,last_name";
        // the keys read in the callback must appear in this list.
        parameters.putString(FIELDS, String.format("%s,%s,%s",
                EMAIL,
                FIRST_NAME,
                LAST_NAME));
        request.setParameters(parameters);
        // Parameters must be set before this call, since executeAsync sends the request as
        // configured at that moment.
        request.executeAsync();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLoginErrorEvent(LoginErrorEvent event) {
        // Only ACCOUNT_IS_TAKEN gets a specific string resource here; other errors use the generic one.
        int message = R.string.default_error_message;
        switch (event.getErrorType()) {
            case ACCOUNT_IS_TAKEN:
                message = R.string.user_is_already_registered;
                break;
        }
        // The dialog uses the fragment manager current at the time the event arrives.
        UniversalDialogFragment.builder(getLifecycleActivity())
                .title(R.string.error)
                .message(message)
                .build()
                .show(getFragmentManager(), null);
        // Clears the SDK's current token after any registration error, so the Facebook login does
        // not persist after a failed signup.
        AccessToken.setCurrentAccessToken(null);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onLoginEvent(NewLoginStateChangedEvent event) {
        // The event carries no state, so the login state is read from AccountManager. Only LOGINED
        // leads anywhere: first back to a movie, otherwise to My Movies.
        if (accountManager.getLoginState() == AccountManager.LoginState.LOGINED) {
            if (!TransactionUtils.backToMovie(getLifecycleActivity().getSupportFragmentManager())) {
                bus.post(new OpenMyMovies());
            }
        }
    }
}
