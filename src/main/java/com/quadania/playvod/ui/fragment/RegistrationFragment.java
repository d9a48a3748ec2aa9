/*
 * Runs the first registration screen, which passes the account info on to the next step or
 * registers through Facebook. Create account posts a StartFragmentEvent that opens
 * RegistrationFinalFragment with the same "info" argument. Later returns to a movie or home.
 * Facebook signup clicks the LoginButton, and the SDK result travels through onActivityResult and
 * callbackManager to processFacebook, which registers with the Graph email and names. Login
 * outcomes arrive on the bus and either show an error dialog or navigate.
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
import com.quadania.playvod.events.StartFragmentEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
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

public class RegistrationFragment extends BaseFragment {
    private static final Logger log = LoggerFactory.getLogger(RegistrationFragment.class);

    /**
     * Key under which newInstance stores the account info and onCreateClick passes it to the next
     * screen.
     */
    private static final String ARG_INFO = "info";

    @Bind(R.id.facebook_register) LoginButton facebookRegisterButton;

    @Inject AccountManager accountManager;

    private DveAccountInfo accountInfo;
    private CallbackManager callbackManager;

    protected View creditView;
    protected TextView creditNumber;

    public static RegistrationFragment newInstance(DveAccountInfo accountInfo) {
        RegistrationFragment fragment = new RegistrationFragment();
        Bundle args = new Bundle();
        // Stored in the arguments rather than a field, so the info survives recreation of the
        // fragment.
        args.putSerializable(ARG_INFO, accountInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.inscription_step1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // One CallbackManager instance is shared between registerCallback and onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        accountInfo = (DveAccountInfo) getArguments().getSerializable(ARG_INFO);
    }

    @Override
    protected void inject() {
        di().inject(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        // Clearing first means only info_menu items show while this screen is open.
        inflater.inflate(R.menu.info_menu, menu);
        ((ActionBarOwner) getLifecycleActivity()).setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);
        ButterKnife.bind(this, rootView);
        // The credit badge exists only in the standard flavor; it shows the total credit when
        // AccountManager reports a subscription and is hidden otherwise.
        if (FlavorUtils.isStandart()) {
            creditView = FlavorBasedViewUtil.initCreditView(rootView);
            creditNumber = FlavorBasedViewUtil.initCreditTextView(creditView);

            if (accountManager.isSubscribed()) {
                creditView.setVisibility(View.VISIBLE);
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

        // EMAIL is the constant declared further down; the email permission is what lets
        // processFacebook read the address.
        facebookRegisterButton.setReadPermissions("public_profile", EMAIL);
        // Sends the login activity result to this fragment's onActivityResult.
        facebookRegisterButton.setFragment(this);
        facebookRegisterButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                processFacebook();
            }

            // Cancel and error are ignored: nothing is shown and nothing is registered.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the callback registered in onViewCreated never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.create_account)
    void onCreateClick() {
        // Hands the same account info to RegistrationFinalFragment, which reads it under the same
        // key in its onCreate.
        Bundle args = new Bundle();
        args.putSerializable(ARG_INFO, accountInfo);
        bus.post(new StartFragmentEvent(RegistrationFinalFragment.class.getName(), args, false));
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

    @SuppressWarnings("unused")
    @OnClick(R.id.facebook_fake_register)
    void onFacebookFakeRegister() {
        // Without network the Facebook flow is not started, and a ShowNoNetworkMessage event is
        // posted instead.
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            bus.post(new ShowNoNetworkMessage());
            return;
        }
        // Starts the SDK login from code; unlike the final screen, no sign_up analytics event is
        // posted here.
        facebookRegisterButton.performClick();
    }

    private static final String FIRST_NAME = "first_name";
    private static final String LAST_NAME = "last_name";
    private static final String EMAIL = "email";
    private static final String FIELDS = "fields";

    public void processFacebook() {

        // The lambda runs when the Graph response arrives, using the token set by the login that
        // just succeeded.
        GraphRequest request = GraphRequest.newMeRequest(
                AccessToken.getCurrentAccessToken(),
                (object, response) -> {
                    final JSONObject json = response.getJSONObject();
                    if (json != null) {
                        try {
                            final String email = json.getString(EMAIL);
                            // An empty email stops the flow, and nothing is registered.
                            if (TextUtils.isEmpty(email)) {
                                return;
                            }
                            // getString throws JSONException for an absent key, so a missing name
                            // ends in the catch and nothing is registered.
                            final String first_name = json.getString(FIRST_NAME);
                            final String last_name = json.getString(LAST_NAME);
                            accountManager.registerWithEmail(email, "", first_name, last_name);

                        } catch (JSONException e) {
                            log.error(e.getMessage());
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Requests exactly these three fields, sent as "email,first_name,last_name", which match
        // the keys read above.
        parameters.putString(FIELDS, String.format("%s,%s,%s",
                EMAIL,
                FIRST_NAME,
                LAST_NAME));
        request.setParameters(parameters);
        // Parameters must be set before executeAsync, which sends the request as configured at
        // that moment.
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
        // Only LOGINED navigates; the keyboard is hidden before leaving, then the fragment goes
        // back to a movie or, failing that, to My Movies.
        if (accountManager.getLoginState() == AccountManager.LoginState.LOGINED) {
            ((BaseActivity) getLifecycleActivity()).hideKeyboard();
            if (!TransactionUtils.backToMovie(getLifecycleActivity().getSupportFragmentManager())) {
                bus.post(new OpenMyMovies());
            }
        }
    }

}
