/*
 * Runs the login screen in one of two modes, chosen on each call to isTwoFactorAuth: a phone
 * number checked with a Firebase SMS code, or a login and password passed to AccountManager. It
 * can also start Facebook and Google sign-in. onCreateView sets up the fields for the active mode,
 * and text watchers enable the buttons. login() either normalizes the number and calls
 * loginMsisdn, or checks that both fields are filled. Results come back through onActivityResult
 * (phone hint, Facebook callback) and through Otto bus events subscribed here. State is shared
 * across calls: phone, set in login(), is reused by signInWithPhoneAuthCredential, and
 * mVerificationId, set in onCodeSent, is read by onVerifyClick.
 */
package com.quadania.playvod.ui.fragment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.ForgottenPasswordEvent;
import com.quadania.playvod.events.GoogleLoginEvent;
import com.quadania.playvod.events.LoginErrorEvent;
import com.quadania.playvod.events.MessageErrorEvent;
import com.quadania.playvod.events.NewLoginStateChangedEvent;
import com.quadania.playvod.events.OpenMyMovies;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.analytics.firebase.FirebaseEvent;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.analytics.ScreenName;
import com.quadania.playvod.ui.activity.ActionBarOwner;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogBuilder;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.utils.EditTextUtils;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.squareup.otto.Subscribe;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import lombok.NonNull;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginFragment extends BaseFragment {

    /**
     * Sent as the Graph request's "fields" parameter, so the me request returns the user's email.
     */
    private static final String FIELDS = "fields";
    private static final String EMAIL = "email";
    private static final Logger log = LoggerFactory.getLogger(LoginFragment.class);
    @Inject
    AccountManager accountManager;
    /**
     * Created in onCreate, registered with facebookLoginButton in onViewCreated, and fed every
     * activity result except the phone hint in onActivityResult. It must exist before
     * onViewCreated runs.
     */
    private CallbackManager callbackManager;
    private FirebaseAuth mAuth;
    /**
     * Holds the number built by login(); once sign-in succeeds, its '+' is removed before it goes
     * to loginByPhone.
     */
    private String phone;
    /**
     * Stays null until onCodeSent stores an id; onVerifyClick returns without doing anything while
     * it is null.
     */
    private String mVerificationId;
    /**
     * Request code for the phone-number hint picker; onActivityResult sends every other request
     * code to callbackManager.
     */
    private static final int RESOLVE_HINT = 2;
    /**
     * Built once, on first need, in requestPhoneHint and reused after that; onPause stops its
     * auto-management and disconnects it.
     */
    private GoogleApiClient apiClient;
    /**
     * Zero means no fixed login length; otherwise onLoginChanged enables login only at exactly
     * this many characters.
     */
    Integer msisdnCount = 0;
    private GoogleSignInClient googleSignInClient;

    /**
     * Set by the ViewBinder during ButterKnife.bind and nulled on unbind; protected access lets
     * the binder in the same package write them.
     */
    protected EditText loginEdit;
    protected EditText passwordEdit;
    protected View passwordView;
    protected LoginButton facebookLoginButton;
    protected View facebookLogin;
    protected Button forgotPassword;
    protected View codeView;
    protected EditText codeEdit;
    protected TextView codeTitle;
    protected Button buttonRegistration;
    protected Button loginBtn;
    protected Button verifyCodeBtn;


    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    protected ScreenName getScreenName() {
        return ScreenName.login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        callbackManager = CallbackManager.Factory.create();
        mAuth = FirebaseAuth.getInstance();
        // Configure Google Sign In
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        // Default sign-in plus an email request; the client is created once here and reused by
        // onGoogleFakeLogin.
        googleSignInClient = GoogleSignIn.getClient(
                getLifecycleActivity(),gso);
    }

    @Override
    protected void inject() {
        di().inject(LoginFragment.this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops menu items added by the host or by other fragments before inflating info_menu,
        // then clears the action bar title.
        menu.clear();
        inflater.inflate(R.menu.info_menu, menu);
        ((ActionBarOwner) getLifecycleActivity()).setTitle("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Must come before any use of the view fields below; it throws if the layout lacks a
        // required id.
        ButterKnife.bind(LoginFragment.this, view);


        EditTextUtils.setClearButton(loginEdit, (ImageButton) ButterKnife.findById(view, R.id.login_clear),
                (BaseActivity) getLifecycleActivity());

        // In two-factor mode the password and forgot-password views are hidden and a phone
        // keyboard is used; the password clear button and the done action are set up only in the
        // other branch.
        if(isTwoFactorAuth()){
            passwordView.setVisibility(View.GONE);
            forgotPassword.setVisibility(View.GONE);
            loginEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        } else {
            EditTextUtils.setClearButton(passwordEdit, (ImageButton) ButterKnife.findById(view, R.id.password_clear),
                    (BaseActivity) getLifecycleActivity());

            // A non-zero maximum switches to a numeric keyboard and fixes the length that
            // onLoginChanged checks.
            if (preferencesManager.getMsisdnMax() != 0) {
                loginEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                msisdnCount = preferencesManager.getMsisdnMax();
            } else {
                loginEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            }

            // Forgot-password is shown only when a reset URL is configured.
            forgotPassword.setVisibility(
                    preferencesManager.getForgotPasswordUrl().isEmpty() ? View.GONE : View.VISIBLE);

            // The keyboard's done action on the password field logs in, just like the login
            // button; returning true consumes it, and any other action id falls through to the
            // default handling.
            passwordEdit.setOnEditorActionListener((textView, id, keyEvent) -> {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    login();
                    ((BaseActivity) getLifecycleActivity()).hideKeyboard();
                    return true;
                }
                return false;
            });

        }

        buttonRegistration.setVisibility(
                preferencesManager.isRegistrationEnabled() ? View.VISIBLE : View.GONE);


        // In two-factor mode the hint picker opens as soon as the view is built; the chosen number
        // comes back in onActivityResult and fills loginEdit.
        if(isTwoFactorAuth()){
           requestPhoneHint();
        }

        // The Facebook entry point is hidden for these two build flavors.
        if (FlavorUtils.isMoovcine() || FlavorUtils.isMegacine()) {
            facebookLogin.setVisibility(View.GONE);
        }

        return view;
    }

    void onLoginChanged() {
        // In two-factor mode any edit enables login, even one that empties the field.
        if(isTwoFactorAuth()){
            loginBtn.setEnabled(true);
        }else {
            // With msisdnCount 9, "12345678" disables the button, "123456789" enables it, and a
            // tenth digit disables it again.
            if (msisdnCount != 0) {
                if (String.valueOf(loginEdit.getText()).length() == msisdnCount) {
                    loginBtn.setEnabled(true);
                } else {
                    loginBtn.setEnabled(false);
                }
            } else if (String.valueOf(loginEdit.getText()).length() > 5) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        }
    }

    void onCodeChanged() {
        // Any non-empty code enables verify; its length is not checked here.
        if (String.valueOf(codeEdit.getText()).isEmpty()) {
            verifyCodeBtn.setEnabled(false);
        } else {
            verifyCodeBtn.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (apiClient != null) {
            apiClient.stopAutoManage(getLifecycleActivity());
            apiClient.disconnect();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for public_profile and email; the email permission is what processFacebook later
        // reads.
        facebookLoginButton.setReadPermissions("public_profile","email");
        // Binds the button to this fragment, so the Facebook result reaches this fragment's
        // onActivityResult and is then passed to callbackManager.
        facebookLoginButton.setFragment(this);
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Only success is acted on; a cancel or an error leaves the screen unchanged with no
            // message.
            @Override
            public void onSuccess(LoginResult loginResult) {
                processFacebook();
            }

            @Override
            public void onCancel() {
                
            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
    }

    void onCloseClick() {
        // Hides the code panel and clears the typed code; mVerificationId is kept.
        codeView.setVisibility(View.GONE);
        codeEdit.setText("");
    }

    void onVerifyClick() {
        // No code has been sent yet, so there is nothing to check against.
        if (mVerificationId == null) {
            return;
        }
        String code = String.valueOf(codeEdit.getText());
        // Pairs the stored verification id with the typed code; Firebase decides whether it
        // matches in signInWithPhoneAuthCredential.
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
        signInWithPhoneAuthCredential(credential);
    }


    @Override
    public void onDestroyView() {
        facebookLoginButton.setFragment(this);
        super.onDestroyView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the hint picker, RESULT_OK writes the chosen credential id into loginEdit, which
        // fires onLoginChanged through the text watcher; a cancelled pick changes nothing.
        if (requestCode == RESOLVE_HINT) {
            if (resultCode == Activity.RESULT_OK) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                loginEdit.setText(credential.getId());
            }
        } else {
            // Every other request code goes to the Facebook callback manager, which calls the
            // callback registered in onViewCreated.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    void onLoginClick() {
        login();
    }

    void onRegistrationClick() {
        // Posts a universal dialog event with the registration tag and ACCEPT status, so bus
        // subscribers handle the registration flow.
        bus.post(new UniversalDialogEvent("tag_registration", UniversalDialogEvent.Status.ACCEPT, null));
    }

    void onForgotPassClick() {
        bus.post(new ForgottenPasswordEvent());
    }

    void onFacebookFakeLogin() {
        // Checks the network first, so no sign-in flow starts while offline.
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            bus.post(new ShowNoNetworkMessage());
            return;
        }

        // Clicks facebookLoginButton in code, so the login runs through the permissions and
        // callback set in onViewCreated.
        facebookLoginButton.performClick();
    }

    void onGoogleFakeLogin() {
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            bus.post(new ShowNoNetworkMessage());
            return;
        }

        ((HomeActivity)getLifecycleActivity()).isGoogleLogin = true;

        // The host must be a HomeActivity for the cast above, and the flag is set before the
        // sign-in intent starts.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 543);
    }



    private void login() {
        // Checks the network before any mode-specific work; this path posts the message with the
        // true flag.
        if (!NetworkUtils.isNetworkAvailable(getLifecycleActivity())) {
            bus.post(new ShowNoNetworkMessage(true));
            return;
        }

        ((BaseActivity) getLifecycleActivity()).hideKeyboard();
        if (isTwoFactorAuth()){
            phone = String.valueOf(loginEdit.getText());
            // Numbers of 11 characters or more are used unchanged; shorter ones have a leading
            // zero removed, the country code added and a '+' prefix added.
            if (phone.length() < 11) {
                String countryCode = preferencesManager.getSmartConfigCountryCode();
                if (phone.startsWith("0")) {
                    phone = phone.replaceFirst("0", "");
                }
                // The code counts as present only at index 0 or 1, where index 1 allows for a
                // leading '+'. With code "33", "0612345678" becomes "612345678", then
                // "33612345678", then "+33612345678".
                if (phone.indexOf(countryCode) > 1 || !phone.contains(countryCode)) {
                    phone = countryCode + phone;
                }
                if(!phone.startsWith("+")){
                    phone = "+" + phone;
                }
                log.debug("login:" + phone);
            }
            loginMsisdn();
        } else {

            String login = String.valueOf(loginEdit.getText());
            String password = String.valueOf(passwordEdit.getText());

            // The builder is made first and set to null when both fields are filled, so the dialog
            // shows only when either one is empty; otherwise loginWithEmail runs.
            UniversalDialogBuilder dialogBuilder = UniversalDialogFragment.builder(getLifecycleActivity()).title(R.string.error);
            if (login.isEmpty() || password.isEmpty()) {
                dialogBuilder.message(R.string.fill_all_fields_to_login);
            } else {
                dialogBuilder = null;
            }
            if (dialogBuilder != null) {
                dialogBuilder.build().show(getFragmentManager(), null);
            } else {
                accountManager.loginWithEmail(login, password);
            }
        }
    }

    private void loginMsisdn() {
        // Shows the code panel titled with the normalized number before verification starts, so a
        // code can be typed as soon as it arrives.
        codeTitle.setText(getString(R.string.code_verification_title, phone));
        codeView.setVisibility(View.VISIBLE);

        // Starts verification with a 60-second timeout tied to the activity. Either
        // onVerificationCompleted signs in on its own, or onCodeSent stores the id used by
        // onVerifyClick.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phone,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getLifecycleActivity(),               // Activity (for callback binding)
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {


                    @Override
                    public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential) {
                        Log.d("LOGIN", "onVerificationCompleted:" + phoneAuthCredential);
                        String code = phoneAuthCredential.getSmsCode();
                        if (code == null || code.isEmpty()) {
                            // No SMS code available; show a placeholder code in the field
                            code = String.valueOf(new Random().nextInt(9)) + new Random().nextInt(9) + new Random().nextInt(9) + new Random().nextInt(9);

                        }
                        // Filling the field fires onCodeChanged, and one second later the Handler
                        // hides the panel and clears the field.
                        codeEdit.setText(code);

                        new Handler().postDelayed(() -> {
                            codeView.setVisibility(View.GONE);
                            codeEdit.setText("");
                        },1000);

                        // Any current Firebase user is signed out before signing in with the
                        // credential verified on the device.
                        mAuth.signOut();
                        signInWithPhoneAuthCredential(phoneAuthCredential);
                    }

                    @Override
                    public void onVerificationFailed(@NonNull FirebaseException e) {
                        Log.w("LOGIN", "onVerificationFailed", e);
                        // A failed verification shows an invalid-number message and hides the
                        // panel; mVerificationId keeps any earlier value.
                        bus.post(new MessageErrorEvent(getString(R.string.phone_invalid)));
                        codeView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCodeSent(@NonNull String verificationId,
                                           @NonNull PhoneAuthProvider.ForceResendingToken token) {
                        super.onCodeSent(verificationId, token);
                        // Stored for onVerifyClick, which can build a credential only once this id
                        // is set.
                        mVerificationId = verificationId;

                    }

                    @Override
                    public void onCodeAutoRetrievalTimeOut(String verificationId) {
                        super.onCodeAutoRetrievalTimeOut(verificationId);
                    }
                });

    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(getLifecycleActivity(), new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // On success the panel is hidden and cleared, and the backend login runs
                        // only when Firebase returns a user. For example, "+33612345678" is sent
                        // to loginByPhone as "33612345678".
                        if (task.isSuccessful()) {
                            codeView.setVisibility(View.GONE);
                            codeEdit.setText("");
                            if (task.getResult().getUser() != null) {
                                phone = phone.replaceAll("\\+","");
                                accountManager.loginByPhone(phone);
                            }

                        } else {
                            // Sign in failed, display a message
                            bus.post(new MessageErrorEvent(getString(R.string.code_invalid)));
                            // On failure an invalid-code message is posted and the code is
                            // cleared, while the panel stays open for another try.
                            codeEdit.setText("");
                        }
                    }
                });
    }

    public void processFacebook(){
        // Asks the Graph API for the current user's email without blocking. A null response body
        // or an empty email ends the flow with no login; a missing email key throws JSONException,
        // which is only logged.
        final GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), (object, response) -> {
            JSONObject data = response.getJSONObject();
            if (data != null) {
                String email = "";
                try {
                    email = data.getString("email");
                    if(TextUtils.isEmpty(email)) return;
                    // The Facebook email is passed with an empty password and a false flag.
                    accountManager.loginWithEmail(email, "", false);
                } catch (JSONException e) {
                    log.error(e.getMessage());
                }
            }
        });

        Bundle parameters = new Bundle();
        parameters.putString(FIELDS, EMAIL);
        request.setParameters(parameters);
        request.executeAsync();
    }

    private void requestPhoneHint() {
        // The client is built only once, with empty connection callbacks and auto-management tied
        // to the host activity.
        if (apiClient == null){
            apiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override public void onConnected(Bundle bundle) {
                        }

                        @Override public void onConnectionSuspended(int i) {
                        }
                    })
                    .enableAutoManage(
                            getLifecycleActivity(),
                            connectionResult -> {
                            })
                    .addApi(Auth.CREDENTIALS_API)
                    .build();
        }

        // Requests a phone-number hint; the picker result comes back to this fragment's
        // onActivityResult under RESOLVE_HINT.
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(apiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            // If the picker cannot be launched, the stack trace is printed and the field stays
            // empty for manual entry.
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onLoginErrorEvent(LoginErrorEvent loginErrorEvent){
        // Shows a not-registered error dialog and clears the current Facebook access token.
        UniversalDialogFragment.builder(getLifecycleActivity())
                .title(R.string.error)
                .message(R.string.not_registered_state)
                .build()
                .show(getFragmentManager(), null);
        AccessToken.setCurrentAccessToken(null);
    }

    @Subscribe
    public void onLoginEvent(NewLoginStateChangedEvent loginEvent){
        // Only the LOGINED state logs the analytics event and opens My Movies; every other state
        // is ignored.
        if(accountManager.getLoginState() == AccountManager.LoginState.LOGINED){
            bus.post(new FirebaseEvent(FirebaseEvent.EventName.login));
            bus.post(new OpenMyMovies());
        }
    }

    @Subscribe
    public void onGoogleLoginEvent(GoogleLoginEvent loginEvent){
        // An event without a Google id is ignored; the email is passed along with two empty
        // strings.
        if(loginEvent.getGoogleId() != null){
            accountManager.loginWithGoogleId(
                    loginEvent.getGoogleId(),
                    loginEvent.getGoogleEmail(),
                    "",
                    "");
        }
    }


    private boolean isTwoFactorAuth() {
        // Reads the preference on every call, so each check uses the setting as it stands at that
        // moment.
        return preferencesManager.isTwoFactorAuthEnabled();
    }
}
