/*
 * Keeps the app's sign-in and subscription state and changes it through the user account API. One
 * mutable LoginParams object is the shared state. It is loaded from preferences at construction,
 * and each login, registration, logout or account refresh rewrites some of its fields, saves it
 * through PreferencesManager and then posts Otto bus events so screens can react. Network work
 * runs as RxJava chains that subscribe on a new thread and observe on the Android main thread, so
 * their final subscribe callbacks run on the main thread. Calls the user starts usually check
 * connectivity first and bracket the request with LoadingStateManager jobs.
 */
package com.quadania.playvod.manager;

import android.content.Context;
import android.text.TextUtils;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.AccessData;
import com.quadania.playvod.data.model.LastSubscriptionInfo;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.events.LoginErrorEvent;
import com.quadania.playvod.events.MessageErrorEvent;
import com.quadania.playvod.events.MyAccountInfoRecivedEvent;
import com.quadania.playvod.events.NewLoginStateChangedEvent;
import com.quadania.playvod.events.ProfileUpdatedEvent;
import com.quadania.playvod.events.ShowDefaultError;
import com.quadania.playvod.events.ShowMessageEvent;
import com.quadania.playvod.events.ShowNoNetworkMessage;
import com.quadania.playvod.events.SubscriptionStateChangedEvent;
import com.quadania.playvod.events.UnloggedEvent;
import com.quadania.playvod.events.analytics.firebase.FirebaseLoginEvent;
import com.quadania.playvod.network.UserDveApi;
import com.quadania.playvod.network.model.login.DveAccountInfo;
import com.quadania.playvod.network.model.login.DveApiObject;
import com.quadania.playvod.rx.PlayvodSubscriber;
import com.quadania.playvod.utils.EncryptionUtils;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.NetworkUtils;
import com.facebook.AccessToken;
import com.squareup.otto.Bus;
import com.squareup.otto.Produce;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One shared instance per injector, so every caller reads and mutates the same loginParams and
 * cached account info.
 */
@Singleton
public class AccountManager {

    /**
     * Preference key read only as a fallback when the stored login params carry no subscribed
     * flag.
     */
    public static final String CACHE_SUBSCRIBED = "subscriptionmanager_subscribed";

    /**
     * Mutable holder for the persisted login state. AccountManager writes its package-private
     * fields directly and saves the whole object with saveAuthParams, and outside code reads it
     * through the getters.
     */
    public static class LoginParams {
        LoginState loginState;
        /**
         * Boxed, so it can be null until a login path sets it. The email paths set it true when
         * the password is empty.
         */
        Boolean withFacebook;
        String userName;
        String userSurname;
        String userEmail;
        String password;
        String userId;

        /**
         * Null only between loading stored params and the fallback in loadLastLoginParams, which
         * fills it from CACHE_SUBSCRIBED.
         */
        Boolean subscribed;

        public LoginState getLoginState() {
            return loginState;
        }

        public Boolean getWithFacebook() {
            return withFacebook;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserSurname() {
            return userSurname;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getPassword() {
            return password;
        }

        public String getUserId() {
            return userId;
        }

        public Boolean getSubscribed() {
            return subscribed;
        }

    }

    /**
     * NOT_LOGGED is the initial and reset state. ANONYMOUS is a generated guest account, LOGINED
     * is a real sign-in, and UNLOGINED follows logout or a failed token or Google registration.
     */
    public enum LoginState {
        NOT_LOGGED,
        ANONYMOUS,
        LOGINED,
        UNLOGINED;

        /**
         * Возвращает true если вход возможен
         */
        public boolean isLoginAvailable(boolean subscribed) {
            // For example, ANONYMOUS with subscribed=true gives false, ANONYMOUS with
            // subscribed=false gives true, and UNLOGINED gives true whatever the flag is.
            switch (this) {
                case NOT_LOGGED:
                case ANONYMOUS:
                    return !subscribed;
                case UNLOGINED: return true;
                case LOGINED: return false;
                default: return false;
            }
        }

        /**
         * Возвращает true если регистрация возможна
         */
        public boolean isRegistrationAvailable(boolean subscribed) {
            // True only for a guest account that already holds a subscription, so that account can
            // be turned into a registered one.
            return (this == LoginState.ANONYMOUS) && subscribed;
        }

        /**
         * Возвращает true если подписка возможна
         */
        public boolean isSubscriptionAvailable(boolean subscribed) {
            // Depends only on the flag; the state itself is not consulted.
            return !subscribed;
        }
    }


    /**
     * Never null after the constructor. loadLastLoginParams and resetState replace the object, and
     * every other method mutates it in place.
     */
    public LoginParams loginParams = null;


    private static final Logger log = LoggerFactory.getLogger(AccountManager.class);

    private final Context context;

    /**
     * Injected with the "USER_DVE::v1" qualifier and returned by getApiVersion, which is the only
     * source of the API used by the methods below.
     */
    private final UserDveApi apiV1;
    private final Bus bus;


    /**
     * Field-injected, so it is not yet set while the constructor runs. Each addJob below is meant
     * to be balanced by finishJob, or by finishAllJobs on some paths.
     */
    @Inject
    LoadingStateManager loadingStateManager;

    private final PreferencesManager preferencesManager;
    private final ContentManager contentManager;

    /**
     * Last full account response. substituteLogin and updateAccountObs write it, and
     * getCreditCountCached reads its credit total.
     */
    private DveAccountInfo accountInfoCached;

    private AccountManagerPrivate managerPrivate = new AccountManagerPrivate();

    /**
     * When this instance is registered on the bus, Otto calls this producer so each new subscriber
     * to the event type gets one event at once. The event carries no data, so listeners read the
     * state from this manager.
     */
    @Produce
    public NewLoginStateChangedEvent produceLoginStateChanged() {
        return new NewLoginStateChangedEvent();
    }

    /**
     * Loading the stored params here posts a login-state event, so the bus must already work when
     * the graph builds this singleton.
     */
    @Inject
    public AccountManager(Context context,
                          @Named("USER_DVE::v1") UserDveApi apiV1,
                          Bus bus,
                          PreferencesManager preferencesManager,
                          ContentManager contentManager) {
        this.apiV1 = apiV1;
        this.bus = bus;
        this.context = context;
        this.preferencesManager = preferencesManager;
        this.contentManager = contentManager;
        this.loadLastLoginParams();
    }

    public UserDveApi getApiVersion() {
        return apiV1;
    }



    /**
     * Restores the last saved params and fills the defaults. A missing object becomes a fresh one,
     * a missing state becomes NOT_LOGGED, and a missing subscribed flag comes from the
     * CACHE_SUBSCRIBED preference, defaulting to false.
     */
    public void loadLastLoginParams() {
        loginParams = preferencesManager.loadLastLoginParams();
        if (loginParams == null) {
            loginParams = new LoginParams();
        }

        if (loginParams.loginState == null) {
            loginParams.loginState = LoginState.NOT_LOGGED;
        }

        if (loginParams.subscribed == null) {
            loginParams.subscribed = preferencesManager.getBooleanProperty(CACHE_SUBSCRIBED, false);
        }

        // Posts the state even when nothing was stored, so listeners always learn the NOT_LOGGED
        // default.
        bus.post(produceLoginStateChanged());
    }


    public boolean isLoggedIn() {
        return loginParams.loginState == LoginState.LOGINED;
    }

    /**
     * Delegates with encryptPassword=true, so callers pass the plain password here.
     */
    public void loginWithEmail(final String email, final String password) {
        this.loginWithEmail(email, password, true);
    }

    /**
     * Signs in with a Google id token. On any error in the chain or in the success handler, it
     * falls back to registerWithGoogleId with the same arguments, so a first sign-in creates the
     * account.
     */
    public void loginWithGoogleId(String idToken, String email, String name, String lastName) {
        UserDveApi api = getApiVersion();
        // The response goes through checkResult keyed by "user_id", then throwIfNull with an
        // INVALID_PASSWORD logical exception, then getUserInfoById(api). The last step yields the
        // wrapper whose user id and account info the success handler reads.
        api.loginGoogle(idToken)
                .map(managerPrivate.checkResult("user_id"))
                .map(managerPrivate.throwIfNull(new AccountManagerPrivate.AccountApiLogicalException(AccountManagerPrivate.ErrorType.INVALID_PASSWORD)))
                .flatMap(managerPrivate.getUserInfoById(api))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(wrapped -> {
                    // Cleared before the new user's state is written, so content from a previous
                    // account is not kept.
                    contentManager.clear();
                    DveAccountInfo accountInfo = wrapped.getDveAccountInfo();
                    String userId = wrapped.getUserId();

                    loginParams.loginState = LoginState.LOGINED;
                    loginParams.userId = userId;

                    preferencesManager.setGoogleName(name);
                    preferencesManager.setGoogleLastName(lastName);
                    preferencesManager.setGoogleEmail(email);

                    // Subscription status is derived from the account data for the product id in
                    // smart config and the API flag, both read from preferences.
                    loginParams.subscribed = accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
                    if (loginParams.userId != null){
                        bus.post(new FirebaseLoginEvent(loginParams.userId));
                    }

                    // Persisted before the events below are posted.
                    preferencesManager.saveAuthParams(loginParams);

                    int smartConfigProductId = preferencesManager.getSmartConfigProductId();

                    // The offer may be null when the account has nothing for that product;
                    // saveLastSubscriptionInfo then stores nothing.
                    DveAccountInfo.AccountOffer accountOffer = accountInfo.getData().getByProductId(smartConfigProductId);
                    saveLastSubscriptionInfo(accountOffer);

                    bus.post(new NewLoginStateChangedEvent());
                    bus.post(new SubscriptionStateChangedEvent());
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());

                    // The fallback is tried on every failure of the login chain, network errors
                    // included.
                    registerWithGoogleId(idToken, email, name, lastName);
                });
    }

    /**
     * Creates an account from a Google id token and signs it in, with the same result handling as
     * loginWithGoogleId. On failure, onErrorResumeNext marks the user UNLOGINED with an empty id
     * and not subscribed, saves that, posts ACCOUNT_DOESNT_EXIST and completes empty, so the
     * success handler is skipped.
     */
    public void registerWithGoogleId(String idToken, String email, String name, String lastName) {
        UserDveApi api = getApiVersion();

        api.createGoogleAccount(idToken)
                .map(managerPrivate.checkResult("user_id"))
                .map(managerPrivate.throwIfNull(new AccountManagerPrivate.AccountApiLogicalException(AccountManagerPrivate.ErrorType.INVALID_PASSWORD)))
                .flatMap(managerPrivate.getUserInfoById(api))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    loginParams.loginState = LoginState.UNLOGINED;
                    loginParams.userId = "";
                    loginParams.subscribed = false;
                    preferencesManager.saveAuthParams(loginParams);

                    bus.post(new LoginErrorEvent(AccountManagerPrivate.ErrorType.ACCOUNT_DOESNT_EXIST));

                    return Observable.empty();
                })
                .subscribe(wrapped -> {
                    contentManager.clear();
                    DveAccountInfo accountInfo = wrapped.getDveAccountInfo();
                    String userId = wrapped.getUserId();

                    loginParams.loginState = LoginState.LOGINED;
                    loginParams.userId = userId;

                    preferencesManager.setGoogleName(name);
                    preferencesManager.setGoogleLastName(lastName);
                    preferencesManager.setGoogleEmail(email);

                    loginParams.subscribed = accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
                    if (loginParams.userId != null){
                        bus.post(new FirebaseLoginEvent(loginParams.userId));
                    }

                    preferencesManager.saveAuthParams(loginParams);
                    int smartConfigProductId = preferencesManager.getSmartConfigProductId();

                    DveAccountInfo.AccountOffer accountOffer = accountInfo.getData().getByProductId(smartConfigProductId);
                    saveLastSubscriptionInfo(accountOffer);

                    bus.post(new NewLoginStateChangedEvent());
                    bus.post(new SubscriptionStateChangedEvent());
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());

                    bus.post(new LoginErrorEvent(AccountManagerPrivate.ErrorType.ACCOUNT_DOESNT_EXIST));
                });
    }

    /**
     * Signs in with a token through the same chain as the Google paths. It saves no Google name
     * fields, and any failure leaves the user UNLOGINED with an empty id and an
     * ACCOUNT_DOESNT_EXIST error event.
     */
    public void loginWithToken(String token) {
        UserDveApi api = getApiVersion();

        api.loginToken(token)
                .map(managerPrivate.checkResult("user_id"))
                .map(managerPrivate.throwIfNull(new AccountManagerPrivate.AccountApiLogicalException(AccountManagerPrivate.ErrorType.INVALID_PASSWORD)))
                .flatMap(managerPrivate.getUserInfoById(api))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    loginParams.loginState = LoginState.UNLOGINED;
                    loginParams.userId = "";
                    loginParams.subscribed = false;
                    preferencesManager.saveAuthParams(loginParams);

                    bus.post(new LoginErrorEvent(AccountManagerPrivate.ErrorType.ACCOUNT_DOESNT_EXIST));

                    return Observable.empty();
                })
                .subscribe(wrapped -> {
                    contentManager.clear();
                    DveAccountInfo accountInfo = wrapped.getDveAccountInfo();
                    String userId = wrapped.getUserId();

                    loginParams.loginState = LoginState.LOGINED;
                    loginParams.userId = userId;

                    loginParams.subscribed = accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
                    if (loginParams.userId != null){
                        bus.post(new FirebaseLoginEvent(loginParams.userId));
                    }

                    preferencesManager.saveAuthParams(loginParams);

                    int smartConfigProductId = preferencesManager.getSmartConfigProductId();

                    DveAccountInfo.AccountOffer accountOffer = accountInfo.getData().getByProductId(smartConfigProductId);
                    saveLastSubscriptionInfo(accountOffer);

                    bus.post(new NewLoginStateChangedEvent());
                    bus.post(new SubscriptionStateChangedEvent());
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());

                    bus.post(new LoginErrorEvent(AccountManagerPrivate.ErrorType.ACCOUNT_DOESNT_EXIST));
                });
    }

    /**
     * Phone login is allowed only from NOT_LOGGED or UNLOGINED. Other states get a default error,
     * and no connection gets the no-network message, each before any job is added. On success it
     * posts only the login-state event and stores no subscription info.
     */
    public void loginByPhone(final String phone) {
        final UserDveApi api = getApiVersion();

        if (loginParams.loginState != LoginState.NOT_LOGGED && loginParams.loginState != LoginState.UNLOGINED) {
            bus.post(new ShowDefaultError());
            return;
        }

        if (!check()) {
            return;
        }
        // Balanced by finishJob in onErrorResumeNext on failure and in the success handler
        // otherwise.
        loadingStateManager.addJob();
        managerPrivate.getAccountIdByPhone(api, phone)
                .flatMap(new Func1<String, Observable<DveApiObject>>() {
                    @Override
                    public Observable<DveApiObject> call(String accountId) {
                        Observable<DveApiObject> response = api.loginByPhone(phone);
                        return response;
                    }
                })
                .map(managerPrivate.<String>checkResult("user_id"))
                .map(managerPrivate.<String>throwIfNull(new AccountManagerPrivate.AccountApiLogicalException(AccountManagerPrivate.ErrorType.INVALID_PASSWORD)))
                .flatMap(managerPrivate.getUserInfoById(api))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    loadingStateManager.finishJob();
                    // Logical API errors carry their own error type to the login screen, and
                    // anything else gets the generic error.
                    if (throwable instanceof AccountManagerPrivate.AccountApiLogicalException) {
                        AccountManagerPrivate.AccountApiLogicalException accountApiLogicalException = (AccountManagerPrivate.AccountApiLogicalException) throwable;
                        bus.post(new LoginErrorEvent(accountApiLogicalException.getError()));
                    } else {
                        bus.post(new ShowDefaultError());
                    }

                    return Observable.empty();
                })
        .subscribe(wrapped -> {
            contentManager.clear();
            DveAccountInfo accountInfo = wrapped.getDveAccountInfo();
            String userId = wrapped.getUserId();

            loadingStateManager.finishJob();

            loginParams.loginState = LoginState.LOGINED;
            loginParams.userId = userId;
            // The phone number is stored as the user name, so getEmail returns it for phone
            // logins.
            loginParams.userName = phone;
            loginParams.subscribed = accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());

            preferencesManager.saveAuthParams(loginParams);

            bus.post(new NewLoginStateChangedEvent());
        }, throwable -> {
            log.error(throwable.getLocalizedMessage());

            if (throwable instanceof RetrofitError) {
                bus.post(new ShowNoNetworkMessage());
            } else {
                bus.post(new ShowDefaultError());
            }
        });
    }

    /**
     * Logs in by e-mail and password, encrypting the password first unless the caller passes
     * encryptPassword=false. A logical failure with an empty password does not end the flow. It
     * creates an account named by the e-mail instead and marks the sign-in as Facebook.
     */
    public void loginWithEmail(final String email, final String password, boolean encryptPassword) {
        final UserDveApi api = getApiVersion();

        if (!check()) {
            return;
        }
        loadingStateManager.addJob();

        api.login(email, encryptPassword ? EncryptionUtils.encryptPassword(password) : password)
                .map(managerPrivate.<String>checkResult("user_id"))
                .map(managerPrivate.<String>throwIfNull(new AccountManagerPrivate.AccountApiLogicalException(AccountManagerPrivate.ErrorType.INVALID_PASSWORD)))
                .flatMap(managerPrivate.getUserInfoById(api))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    // The branch is chosen by error type and password. A logical error with an
                    // empty password leads to account creation. A logical error with a password
                    // posts that error. Any other error posts the generic one.
                    if (throwable instanceof AccountManagerPrivate.AccountApiLogicalException) {
                        if (password.isEmpty()) {
                            //регистрируем и пытаемся подключить ФейсБук
                            String accountId = email;

                            // The account is created with the e-mail as both id and login, an
                            // empty password, the registration support id from resources and the
                            // http.agent system property.
                            api.createAccount(accountId, accountId, "", null, null, context.getResources().getString(R.string.registration_support_id), System.getProperty("http.agent"))
                                    .map(managerPrivate.<String>checkResult("user_id"))
                                    .subscribeOn(Schedulers.newThread())
                                    .doOnNext(userId -> {
                                        loginParams.loginState = LoginState.LOGINED;
                                        loginParams.userName = email;
                                        loginParams.password = password;
                                        loginParams.withFacebook = true;
                                        loginParams.subscribed = false;
                                        loginParams.userId = userId;

                                        preferencesManager.saveAuthParams(loginParams);
                                    })
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(result -> {
                                        bus.post(new NewLoginStateChangedEvent());
                                        bus.post(new SubscriptionStateChangedEvent());
                                        // finishAllJobs also clears the job added by the outer
                                        // loginWithEmail call, which this branch never finishes
                                        // individually.
                                        loadingStateManager.finishAllJobs();
                                    }, error -> {
                                        log.error(error.getLocalizedMessage());
                                        loadingStateManager.finishJob();
                                        if (error instanceof RetrofitError) {
                                            bus.post(new ShowNoNetworkMessage());
                                        } else {
                                            bus.post(new ShowDefaultError());
                                        }
                                    });
                        } else {
                            // The outer job is finished here because onErrorResumeNext completes
                            // the chain empty, and the success handler below will not run.
                            loadingStateManager.finishJob();
                            AccountManagerPrivate.AccountApiLogicalException accountApiLogicalException = (AccountManagerPrivate.AccountApiLogicalException) throwable;
                            bus.post(new LoginErrorEvent(accountApiLogicalException.getError()));
                        }
                    } else {
                        loadingStateManager.finishJob();
                        bus.post(new ShowDefaultError());
                    }

                    return Observable.empty();
                })
                .subscribe(wrapped -> {
                    contentManager.clear();
                    DveAccountInfo accountInfo = wrapped.getDveAccountInfo();
                    String userId = wrapped.getUserId();

                    loadingStateManager.finishJob();

                    loginParams.loginState = LoginState.LOGINED;
                    loginParams.userId = userId;
                    // An empty password means a Facebook-backed sign-in. For example, an empty
                    // password sets withFacebook=true and a non-empty one sets it false.
                    loginParams.withFacebook = TextUtils.isEmpty(password);
                    loginParams.userName = email;
                    // The caller's password is kept as given, so when encryptPassword is true the
                    // plain text is what gets saved.
                    loginParams.password = password;
                    loginParams.subscribed = accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
                    if (loginParams.userId != null){
                        bus.post(new FirebaseLoginEvent(loginParams.userId));
                    }

                    preferencesManager.saveAuthParams(loginParams);
                    int smartConfigProductId = preferencesManager.getSmartConfigProductId();

                    DveAccountInfo.AccountOffer accountOffer = accountInfo.getData().getByProductId(smartConfigProductId);
                    saveLastSubscriptionInfo(accountOffer);

                    bus.post(new NewLoginStateChangedEvent());
                    bus.post(new SubscriptionStateChangedEvent());
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());

                    if (throwable instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    public void substituteLogin(String userId, DveAccountInfo accountInfo) {
        contentManager.clear();
        loginParams.loginState = accountInfo.getData().getEmail().endsWith("@guest-users.example") ? LoginState.ANONYMOUS : LoginState.LOGINED;

        loginParams.userId = userId;
        loginParams.withFacebook = false;
        loginParams.userName = accountInfo.getData().getEmail();
        // Guest accounts get the fixed guest password that getUserIdObservable creates them with,
        // and real accounts get an empty one.
        loginParams.password = loginParams.loginState == LoginState.ANONYMOUS?  "<ANONYMOUS_ACCOUNT_PASSWORD>" : "";
        loginParams.subscribed = accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
        this.accountInfoCached = accountInfo;
       if (loginParams.userId != null){
            bus.post(new FirebaseLoginEvent(loginParams.userId));
        }

        preferencesManager.saveAuthParams(loginParams);
        int smartConfigProductId = preferencesManager.getSmartConfigProductId();

        DveAccountInfo.AccountOffer accountOffer = accountInfo.getData().getByProductId(smartConfigProductId);
        saveLastSubscriptionInfo(accountOffer);

        bus.post(new NewLoginStateChangedEvent());
        bus.post(new SubscriptionStateChangedEvent());
        // The message reports whether the restored account turned out to be subscribed.
        bus.post(new ShowMessageEvent(loginParams.subscribed ? R.string.restoration_success : R.string.restoration_failed));
    }

    /**
     * Registers without profile names, so the profile update step is skipped.
     */
    public void registerWithEmail(final String email, final String password) {
        this.registerWithEmail(email, password, null, null);
    }

    /**
     * Upgrades the current account in place rather than creating a new one. Every call uses
     * loginParams.userId, and the stored password is re-encrypted as the old password. The steps
     * run strictly in order: availability check, login change, password and e-mail change, and a
     * profile update only when both names are non-null.
     */
    public void registerWithEmail(final String email, final String password, final String firstname, final String lastname) {
        final UserDveApi api = getApiVersion();

        if (!check()) {
            return;
        }
        loadingStateManager.addJob();

        managerPrivate.isAccountAvailable(api, email)
                .flatMap(object -> api.updateLogin(loginParams.userId, email))
                .flatMap(object -> api.updatePasswordAndEmail(loginParams.userId,
                        email,
                        EncryptionUtils.encryptPassword(loginParams.password),
                        EncryptionUtils.encryptPassword(password)))
                .flatMap(object -> {
                    if (firstname != null && lastname != null) {
                        return api.updateProfile(loginParams.userId, firstname, lastname, null);
                    } else {
                        // Passes the previous step's result through unchanged when no names were
                        // given.
                        return Observable.just(object);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    loadingStateManager.finishJob();

                    if (throwable instanceof AccountManagerPrivate.AccountApiLogicalException) {
                        AccountManagerPrivate.AccountApiLogicalException accountApiLogicalException = (AccountManagerPrivate.AccountApiLogicalException) throwable;
                        bus.post(new LoginErrorEvent(accountApiLogicalException.getError()));
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                    return Observable.empty();
                })
                .subscribe(object -> {
                    loadingStateManager.finishJob();
                    // The user id and subscribed flag stay as they were; only the identity fields
                    // and state change.
                    loginParams.loginState = LoginState.LOGINED;
                    loginParams.userName = email;
                    loginParams.password = password;
                    loginParams.withFacebook = TextUtils.isEmpty(password);

                    if (loginParams.userId != null){
                        bus.post(new FirebaseLoginEvent(loginParams.userId));
                    }

                    preferencesManager.saveAuthParams(loginParams);
                    bus.post(new NewLoginStateChangedEvent());
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());

                    if (throwable instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    /**
     * Only a LOGINED user is really logged out. The other states just post UnloggedEvent and keep
     * their params. The user id is kept, and only the state becomes UNLOGINED.
     */
    public void logout() {
        if (loginParams.loginState == LoginState.ANONYMOUS || loginParams.loginState == LoginState.UNLOGINED || loginParams.loginState == LoginState.NOT_LOGGED) {
            bus.post(new UnloggedEvent());
            return;
        }

        // Clears any Facebook session, so a later Facebook sign-in starts fresh.
        AccessToken.setCurrentAccessToken(null);

        loginParams.loginState = LoginState.UNLOGINED;

        // An empty id is posted to analytics, which is also how resetState signals a cleared user.
        bus.post(new FirebaseLoginEvent(""));

        preferencesManager.saveAuthParams(loginParams);
        bus.post(new UnloggedEvent());
        bus.post(new NewLoginStateChangedEvent());
    }

    /**
     * Fetches the account info for the current user id and hands it on in
     * MyAccountInfoRecivedEvent. The silent flag only travels with the event. Errors finish the
     * job and post the generic error.
     */
    public void forceGetProfile(final boolean silent) {//MyAccountInfoRecivedEvent
        UserDveApi api = getApiVersion();

        if (!check()) {
            return;
        }

        loadingStateManager.addJob();

        api.userInfo(loginParams.userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    loadingStateManager.finishJob();

                    bus.post(new ShowDefaultError());

                    return Observable.empty();
                })
                .subscribe(info -> {

                    loadingStateManager.finishJob();

                    bus.post(new MyAccountInfoRecivedEvent(info, silent));
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());

                    if (throwable instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    /**
     * Sends the new names and e-mail for the current user. The API can reply normally with a
     * non-zero error field, which is shown as a message instead of being treated as a stream
     * error.
     */
    public void updateProfile(ProfileInfo params) {
        UserDveApi api = getApiVersion();

        if (!check()) {
            return;
        }

        // Saves the unchanged current params before the request; the profile fields are not part
        // of them.
        preferencesManager.saveAuthParams(loginParams);

        loadingStateManager.addJob();

        api.updateProfile(loginParams.userId, params.firstName, params.lastName, params.email)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    loadingStateManager.finishJob();
                    bus.post(new ShowDefaultError());
                    return Observable.empty();
                })
                .subscribe(result -> {
                    loadingStateManager.finishJob();
                    if (result.getError() != 0) {
                        // Code "A02" is shown with the local user_is_already_registered text, and
                        // any other non-zero error shows the server's own message.
                        if (result.getCode().equals("A02")) {
                            bus.post(new MessageErrorEvent(context.getString(R.string.user_is_already_registered)));
                        } else {
                            bus.post(new MessageErrorEvent(result.getErrorMessage()));
                        }
                    } else {
                        bus.post(new ProfileUpdatedEvent());
                    }
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());
                    if (throwable instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    /**
     * Refreshes the account after a purchase and stores the offer matching bizOfferId. The
     * precondition accepts ANONYMOUS, or LOGINED when not yet subscribed. For example, LOGINED and
     * subscribed throws, NOT_LOGGED throws, and ANONYMOUS passes whatever the flag is.
     */
    public void addSubscription(String bizOfferId) {
        UserDveApi api = getApiVersion();

        if (loginParams.loginState != LoginState.ANONYMOUS && (loginParams.loginState != LoginState.LOGINED || loginParams.subscribed)) {
            throw new RuntimeException("Invalid state");
        }

        loadingStateManager.addJob();

        api.userInfo(loginParams.userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    loadingStateManager.finishJob();
                    if (throwable instanceof AccountManagerPrivate.AccountApiLogicalException) {
                        AccountManagerPrivate.AccountApiLogicalException accountApiLogicalException = (AccountManagerPrivate.AccountApiLogicalException) throwable;
                        bus.post(new LoginErrorEvent(accountApiLogicalException.getError()));
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                    return Observable.empty();
                })
                .subscribe(info -> {
                    loadingStateManager.finishJob();

                    // The flag comes from the smart-config product, while the stored offer comes
                    // from bizOfferId, so they can refer to different offers.
                    loginParams.subscribed = info.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
                    preferencesManager.saveAuthParams(loginParams);

                    DveAccountInfo.AccountOffer accountOffer = info.getData().getByBizOfferId(bizOfferId);
                    saveLastSubscriptionInfo(accountOffer);

                    bus.post(new SubscriptionStateChangedEvent());
                    bus.post(new NewLoginStateChangedEvent());
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());

                    if (throwable instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    /**
     * Returns the current id for LOGINED or ANONYMOUS users. For any other state it creates a
     * guest account, stores it as ANONYMOUS and emits its new id. The returned Observable must be
     * subscribed for the account to be created.
     */
    public Observable<String> getUserIdObservable() {
        UserDveApi api = getApiVersion();

        if (loginParams.loginState == LoginState.LOGINED || loginParams.loginState == LoginState.ANONYMOUS) {
            return Observable.just(loginParams.userId);
        } else {
            // Each guest login is a random UUID followed by "@guest-users.example", the suffix
            // substituteLogin checks to recognise guest accounts.
            final String accountId = UUID.randomUUID().toString() + "@guest-users.example";
            final String password = "<ANONYMOUS_ACCOUNT_PASSWORD>";

            return api.createAccount(accountId, accountId, EncryptionUtils.encryptPassword(password), null, null,
                    context.getResources().getString(R.string.registration_support_id),
                    System.getProperty("http.agent"))
                    .map(managerPrivate.<String>checkResult("user_id"))
                    .subscribeOn(Schedulers.newThread())
                    .doOnNext(userId -> {
                        loginParams.loginState = LoginState.ANONYMOUS;
                        loginParams.userName = accountId;
                        loginParams.password = password;
                        loginParams.withFacebook = false;
                        loginParams.subscribed = false;
                        loginParams.userId = userId;

                        preferencesManager.saveAuthParams(loginParams);
                    })
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Re-reads the subscription for the current user. It throws in NOT_LOGGED and does nothing
     * offline. Network failures show the no-network message, other failures are dropped by
     * onErrorResumeNext, and no loading job is used.
     */
    public void checkSubscription() {
        UserDveApi api = getApiVersion();

        if (loginParams.loginState == LoginState.NOT_LOGGED) {
            throw new RuntimeException("Invalid state");
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }

        api.userInfo(loginParams.userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable -> {
                    if (throwable instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    }

                    return Observable.empty();
                })
                .subscribe(accountInfo -> {
                    // A reply without data leaves the saved state and events untouched.
                    if (accountInfo == null || accountInfo.getData() == null) return;

                    loginParams.subscribed = accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
                    preferencesManager.saveAuthParams(loginParams);
                    bus.post(new SubscriptionStateChangedEvent());
                    bus.post(new NewLoginStateChangedEvent());
                }, throwable -> {
                    log.error(throwable.getLocalizedMessage());
                    if (throwable instanceof RetrofitError) {
                        bus.post(new ShowNoNetworkMessage());
                    } else {
                        bus.post(new ShowDefaultError());
                    }
                });
    }

    /**
     * Access is granted when subscribed. It is also granted when all three hold: the flavour is
     * standard, the state is LOGINED or UNLOGINED, and the cached credit total is above zero. For
     * example, subscribed=false, standard, LOGINED and 3 credits gives AccessData(true, false),
     * while the same with 0 credits gives (false, false).
     */
    private AccessData checkAccessWithCredits(boolean subscribed) {
        return new AccessData(subscribed || (FlavorUtils.isStandart() &&
                (loginParams.getLoginState() == LoginState.LOGINED || loginParams.getLoginState() == LoginState.UNLOGINED) &&
                getCreditCountCached() > 0),
                subscribed);
    }

    /**
     * Fire-and-forget refresh; results and errors go to PlayvodSubscriber.
     */
    public void updateAccount() {
        updateAccountObs().subscribe(new PlayvodSubscriber());
    }

    /**
     * Fetches the account, caches it and turns its subscription status into AccessData, saving the
     * new subscribed flag. NOT_LOGGED returns (false, false) at once, with no request and no
     * loading job.
     */
    public Observable<AccessData> updateAccountObs() {
        UserDveApi api = getApiVersion();

        if (loginParams.loginState == LoginState.NOT_LOGGED) {
            return Observable.just(new AccessData(false, false));
        }

        // The job is added when the Observable is built, not when it is subscribed; doOnNext or
        // doOnError closes it.
        loadingStateManager.addJob();

        return api.userInfo(loginParams.userId)
                .map(accountInfo ->
                {
                    // A reply without data counts as not subscribed and leaves the cached info as
                    // it was.
                    if (accountInfo == null || accountInfo.getData() == null) {
                        return false;
                    }

                    this.accountInfoCached = accountInfo;
                    return accountInfo.getData().isSubscribed(preferencesManager.getSmartConfigProductId(), preferencesManager.isUserDveNewApi());
                })
                .subscribeOn(Schedulers.newThread())
                .map(this::checkAccessWithCredits)
                .doOnNext(accessData -> {
                    loadingStateManager.finishJob();
                    // Stores the raw subscription flag, not the access result, so credit-based
                    // access never marks the user subscribed.
                    loginParams.subscribed = accessData.isSubscribed();
                    preferencesManager.saveAuthParams(loginParams);
                })
                .doOnError(throwable -> {
                    // Clears all jobs, not just this one, and shows the generic error before the
                    // error reaches the subscriber.
                    loadingStateManager.finishAllJobs();
                    bus.post(new ShowDefaultError());
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Gives access without a network call when offline. Paid mode applies the credit rule to the
     * saved flag and the cached credits, and otherwise access simply means LOGINED. With a
     * connection it defers to updateAccountObs.
     */
    public Observable<AccessData> checkPermission() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            if (preferencesManager.isPaidMode()) {
                return Observable.just(checkAccessWithCredits(loginParams.subscribed));
            }

            return Observable.just(new AccessData(loginParams.loginState == LoginState.LOGINED, loginParams.subscribed));
        }
        return updateAccountObs();
    }

    public LoginState getLoginState() {
        return loginParams.getLoginState();
    }

    /**
     * Unboxes the stored flag; loadLastLoginParams makes sure it is set.
     */
    public boolean isSubscribed() {
        return loginParams.subscribed;
    }

    /**
     * Drops a guest account that has no stored content and goes back to a fresh NOT_LOGGED state.
     * For example, ANONYMOUS with an empty or null list resets, while ANONYMOUS with one item or
     * any other state keeps everything.
     */
    public void resetState(List<DBContent> dbContents) {
        if (loginParams.loginState == LoginState.ANONYMOUS && (dbContents == null || dbContents.size() == 0)) {
            loginParams = new LoginParams();
            loginParams.loginState = LoginState.NOT_LOGGED;
            loginParams.subscribed = false;

            bus.post(new FirebaseLoginEvent(""));

            preferencesManager.saveAuthParams(loginParams);
        }
    }

    /**
     * Gives "0" for NOT_LOGGED. The other states give the stored id, which can be empty after a
     * failed token or Google registration.
     */
    public String getUserId() {
        if (loginParams.loginState == LoginState.LOGINED || loginParams.loginState == LoginState.ANONYMOUS || loginParams.loginState == LoginState.UNLOGINED) {
            return loginParams.userId;
        }

        return "0";
    }

    /**
     * Returns the stored user name, which is the phone number after a phone login and the
     * generated guest address for anonymous users.
     */
    public String getEmail() {
        return loginParams.userName;
    }

    /**
     * Throws unless LOGINED; it also unboxes withFacebook, which the login paths set.
     */
    public boolean isLoginedWithFacebook() {
        if (loginParams.loginState != LoginState.LOGINED) {
            throw new RuntimeException("Invalid state");
        }

        return loginParams.withFacebook;
    }

    public boolean isAnonymous() {
        return loginParams.loginState == LoginState.ANONYMOUS;
    }

    /**
     * Gives a readable summary for LOGINED or ANONYMOUS users, and a localized not-registered text
     * otherwise.
     */
    public String getUserInfo() {
        if (loginParams.loginState == LoginState.LOGINED || loginParams.loginState == LoginState.ANONYMOUS) {
            return String.format("email = %s, id = %s", loginParams.userName, loginParams.userId);
        } else {
            return context.getString(R.string.not_registered_state);
        }
    }

    /**
     * Posts the no-network message itself, so callers only need to return when it fails.
     */
    private boolean check() {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            bus.post(new ShowNoNetworkMessage());
            return false;
        }

        return true;
    }

    /**
     * Saves the offer's subscription date, expiry date and biz offer id. A null offer leaves the
     * previously saved info unchanged.
     */
    private void saveLastSubscriptionInfo(DveAccountInfo.AccountOffer accountOffer) {
        if (accountOffer != null) {
            String bizOfferId = accountOffer.getBizOfferId();
            String subscriptionDate = accountOffer.getSubscriptionDate();
            String expiredDate = accountOffer.getExpireDate();
            LastSubscriptionInfo lastSubscriptionInfo = new LastSubscriptionInfo(subscriptionDate, expiredDate, bizOfferId);
            preferencesManager.saveLastSubscriptionInfo(lastSubscriptionInfo);
        }
    }

    /**
     * Returns 0 until an account response has been cached by substituteLogin or updateAccountObs.
     */
    public int getCreditCountCached() {
        return this.accountInfoCached != null ? this.accountInfoCached.getData().totalCredit : 0;
    }

    /**
     * Plain value holder; Lombok generates accessors plus both constructors, and updateProfile
     * reads its fields directly.
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ProfileInfo {
        private String firstName;
        private String lastName;
        private String email;

    }
}
