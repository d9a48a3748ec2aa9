/*
 * Dagger module that supplies the application-wide objects: the Application as Context, its
 * Resources, one Gson, one OkHttpClient, the event bus, Picasso, the database helper, the Retrofit
 * REST interfaces and several managers. Each REST interface is built through api(), which joins an
 * endpoint from BuildConfig with the shared client, a Gson converter and an optional request
 * interceptor. The hosts of the user-side APIs depend on a PreferencesManager flag that is read
 * when the interface is provided. Managers receive the APIs and other singletons from this module,
 * so Dagger creates their dependencies first.
 */
package com.quadania.playvod.modules;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.quadania.playvod.BuildConfig;
import com.quadania.playvod.PlayVodBus;
import com.quadania.playvod.data.galaxypublishing.Covers;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DialogDispatcher;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.HomeMenuManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.PushNavigationManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.network.BillingDveApi;
import com.quadania.playvod.network.ContentApi;
import com.quadania.playvod.network.DeliveryApi;
import com.quadania.playvod.network.RateApi;
import com.quadania.playvod.network.SmartConfigApi;
import com.quadania.playvod.network.UserCountryApi;
import com.quadania.playvod.network.UserDveApi;
import com.quadania.playvod.network.VirgowatchApi;
import com.quadania.playvod.network.VirgowatchNewApi;
import com.quadania.playvod.network.VpnApi;
import com.quadania.playvod.network.converters.CoverConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.Credentials;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * The application's singletons: bus, HTTP client, Gson, database, the REST APIs (hosts from
 * BuildConfig) and the managers that need more than an @Inject constructor.
 */
@Module
public class ApplicationModule {
    /**
     * Used for both the connect timeout and the read timeout, so a stalled call fails after 30
     * seconds at either stage.
     */
    private static final int TIMEOUT_SECONDS = 30;

    /**
     * This is the object returned as Context, so every injected Context is the application, not an
     * Activity.
     */
    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides @Singleton
    public Context provideContext() {
        return application;
    }

    @Provides @Singleton
    public Resources provideResources() {
        return application.getResources();
    }

    /**
     * Every API built here uses this Gson except RateApi. Covers fields are read through
     * CoverConverter, and Date fields are parsed and written in the year-month-day
     * hours:minutes:seconds pattern, so a date in any other form fails to parse.
     */
    @Provides @Singleton
    public Gson provideGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Covers.class, new CoverConverter())
                .setDateFormat("yyyy-MM-dd HH:mm:ss")
                .create();
    }

    /**
     * Scoped as a singleton, so every poster and subscriber shares one bus instance.
     */
    @Provides @Singleton
    public Bus provideBus() {
        return new PlayVodBus();
    }

    /**
     * This single client is shared by every adapter that api() builds, so all calls get the same
     * timeouts.
     */
    @Provides @Singleton
    public OkHttpClient provideOkHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        client.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return client;
    }

    /**
     * Built on the application context, so it is not tied to any screen.
     */
    @Provides @Singleton
    public Picasso providePicasso(Context context) {
        return new Picasso.Builder(context).build();
    }

    /**
     * Builds a new Retrofit REST adapter on each call and returns its proxy for type. Requests go
     * through the shared OkHttpClient, and bodies are converted with the given Gson.
     */
    private static <T> T api(Class<T> type, String endpoint, Gson gson, OkHttpClient client, RequestInterceptor interceptor) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setEndpoint(endpoint)
                .setClient(new OkClient(client))
                .setConverter(new GsonConverter(gson));
        // A null interceptor leaves requests unchanged; the country and configuration services
        // pass one that adds their credentials.
        if (interceptor != null) {
            builder.setRequestInterceptor(interceptor);
        }
        return builder.build().create(type);
    }

    // The user stack named by the smart configuration ("new") has its own host.
    private static String userRoot(PreferencesManager preferencesManager) {
        // The flag is read when a provider runs, so the singleton APIs keep the host chosen at
        // their first injection, while the unscoped DeliveryApi reads the flag again each time it
        // is provided.
        return preferencesManager.isUserDveNewApi() ? BuildConfig.NEW_USER_API_ROOT : BuildConfig.USER_API_ROOT;
    }

    /**
     * Content calls go to BuildConfig.API_ROOT without an interceptor.
     */
    @Provides @Singleton
    public ContentApi provideFreeContentApi(Gson gson, OkHttpClient client, Context context, PreferencesManager preferencesManager) {
        return api(ContentApi.class, BuildConfig.API_ROOT, gson, client, null);
    }

    /**
     * One helper for the whole app, so every manager and interactor that takes it shares the same
     * instance.
     */
    @Provides @Singleton
    public DatabaseHelper provideDBHelper(Context context) {
        return new DatabaseHelper(context);
    }

    /**
     * Not scoped, so each injection builds a new adapter and reads the user-stack flag again,
     * picking up a change of the flag made after start-up.
     */
    @Provides
    public DeliveryApi provideDeliveryApi(Gson gson, OkHttpClient client, PreferencesManager preferencesManager) {
        return api(DeliveryApi.class, userRoot(preferencesManager), gson, client, null);
    }

    /**
     * With the new user stack, VPN calls go to the new user host; otherwise they go to the
     * separate VPN host, not to the old user host.
     */
    @Provides @Singleton
    public VpnApi provideVpnApi(Gson gson, OkHttpClient client, PreferencesManager preferencesManager) {
        return api(VpnApi.class, preferencesManager.isUserDveNewApi() ? BuildConfig.NEW_USER_API_ROOT : BuildConfig.VPN_API_ROOT, gson, client, null);
    }

    @Provides @Singleton
    public DeliveryInteractor provideDeliveryInteractor(DeliveryApi deliveryApi, VpnApi vpnApi, DatabaseHelper helper, PreferencesManager preferencesManager) {
        return new DeliveryInteractor(deliveryApi, vpnApi, helper, preferencesManager);
    }

    @Provides @Singleton
    public LoadingStateManager provideLoadingManager(Bus bus) {
        return new LoadingStateManager(bus);
    }

    /**
     * The Basic credentials from BuildConfig are encoded once, when the provider runs, and the
     * interceptor adds the same Authorization header to every country request.
     */
    @Provides @Singleton
    public UserCountryApi provideUserCountryApi(Gson gson, OkHttpClient client) {
        String authorization = Credentials.basic(BuildConfig.GEO_IP_LOGIN, BuildConfig.GEO_IP_PASSWORD);
        return api(UserCountryApi.class, BuildConfig.COUNTRY_API_ROOT, gson, client,
                request -> request.addHeader("Authorization", authorization));
    }

    @Provides @Singleton
    public SmartConfigApi provideSmartConfigApi(Gson gson, OkHttpClient client) {
        // Every request carries the login, pass and application_id query parameters instead of an
        // Authorization header.
        return api(SmartConfigApi.class, BuildConfig.SMART_CONFIG_API_ROOT, gson, client, request -> {
            request.addQueryParam("login", BuildConfig.SMART_CONFIG_LOGIN);
            request.addQueryParam("pass", BuildConfig.SMART_CONFIG_PASSWORD);
            request.addQueryParam("application_id", BuildConfig.SMART_CONFIG_APP_ID);
        });
    }

    @Provides @Singleton @Named("USER_DVE::v1")
    public UserDveApi provideUserDveApi(Gson gson, OkHttpClient client, PreferencesManager preferencesManager) {
        return api(UserDveApi.class, userRoot(preferencesManager), gson, client, null);
    }

    @Provides @Singleton
    public BillingDveApi provideBillingDveApi(Gson gson, OkHttpClient client) {
        return api(BillingDveApi.class, BuildConfig.BILLING_API_ROOT, gson, client, null);
    }

    /**
     * The watch service has two interfaces on separate BuildConfig hosts, each a singleton without
     * an interceptor.
     */
    @Provides @Singleton
    public VirgowatchApi provideVirgowatchApi(Gson gson, OkHttpClient client) {
        return api(VirgowatchApi.class, BuildConfig.VIRGOWATCH_API_ROOT, gson, client, null);
    }

    @Provides @Singleton
    public VirgowatchNewApi provideVirgowatchNewApi(Gson gson, OkHttpClient client) {
        return api(VirgowatchNewApi.class, BuildConfig.VIRGOWATCH_NEW_API_ROOT, gson, client, null);
    }

    /**
     * Built here rather than by constructor injection; the arguments go to the constructor in its
     * own order, which differs from this method's parameter order.
     */
    @Provides @Singleton
    public HomeMenuManager provideMenuManager(Context context, PreferencesManager preferencesManager, ContentManager contentManager,
                                       AccountManager accountManager, DatabaseHelper helper, Bus bus,
                                       LoadingStateManager loadingStateManager) {
        return new HomeMenuManager(context, preferencesManager, contentManager, helper, bus, accountManager, loadingStateManager);
    }

    /**
     * Takes the HomeMenuManager provided above, so Dagger creates that singleton first.
     */
    @Provides @Singleton
    public DialogDispatcher dialogDispatcher(HomeMenuManager homeMenuManager, AccountManager accountManager,
                                      PreferencesManager preferencesManager, Bus bus) {
        return new DialogDispatcher(homeMenuManager, bus, accountManager, preferencesManager);
    }

    @Provides @Singleton
    public PushNavigationManager providePushManager(HomeMenuManager homeMenuManager, DatabaseHelper helper,
                                             SubscriptionManager subscriptionManager, AccountManager accountManager,
                                             ContentManager contentManager, PreferencesManager preferencesManager, Bus bus) {
        return new PushNavigationManager(homeMenuManager, helper, subscriptionManager, accountManager, contentManager, preferencesManager, bus);
    }

    /**
     * Takes both the watch API and the VPN API; the VPN host is fixed when VpnApi is first
     * provided.
     */
    @Provides @Singleton
    public DrmManager provideDrmManager(Bus bus, AccountManager accountManager, ContentManager contentManager,
                                 VirgowatchApi virgowatchApi, VpnApi vpnApi, PreferencesManager preferencesManager) {
        return new DrmManager(bus, accountManager, contentManager, virgowatchApi, vpnApi, preferencesManager);
    }

    @Provides @Singleton
    public RateApi provideRateApi(OkHttpClient client) {
        // Uses a plain Gson, so the Covers converter and the date pattern of provideGson do not
        // apply to rate responses.
        return api(RateApi.class, BuildConfig.RATE_API_ROOT, new Gson(), client, null);
    }
}
