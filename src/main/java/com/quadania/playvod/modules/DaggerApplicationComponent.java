/*
 * Builds and holds the app-wide object graph. A static builder() hands out a Builder, and that
 * Builder must be given an ApplicationModule before build() creates the component. The constructor
 * runs initialize once, which wires one Provider per binding in dependency order. All bindings but
 * one are wrapped in DoubleCheck, so each of those objects is created on its first get() and the
 * same instance is returned afterward. The inject overloads then give these shared instances to
 * activities, fragments, dialogs, adapters and widgets through each type's members injectors, and
 * context() and resources() expose two bindings directly.
 */
package com.quadania.playvod.modules;

import android.content.Context;
import android.content.res.Resources;

import com.quadania.playvod.BaseApplication;
import com.quadania.playvod.BaseApplication_MembersInjector;
import com.quadania.playvod.NotificationProvider;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.AccountManager_Factory;
import com.quadania.playvod.manager.ActionManager;
import com.quadania.playvod.manager.ActionManager_Factory;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.ContentManager_Factory;
import com.quadania.playvod.manager.DialogDispatcher;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.HomeMenuManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.LocaleManager;
import com.quadania.playvod.manager.LocaleManager_Factory;
import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PermissionManager_Factory;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.PreferencesManager_Factory;
import com.quadania.playvod.manager.PushNavigationManager;
import com.quadania.playvod.manager.RateManager;
import com.quadania.playvod.manager.RateManager_Factory;
import com.quadania.playvod.manager.SmartConfigManager;
import com.quadania.playvod.manager.SmartConfigManager_Factory;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.SubscriptionManager_Factory;
import com.quadania.playvod.manager.VersionManager;
import com.quadania.playvod.manager.VersionManager_Factory;
import com.quadania.playvod.manager.analytics.AnalyticsManager;
import com.quadania.playvod.manager.analytics.AnalyticsManager_Factory;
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
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.activity.BaseActivity_MembersInjector;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.activity.HomeActivity_MembersInjector;
import com.quadania.playvod.ui.activity.PromoVideoActivity;
import com.quadania.playvod.ui.activity.SplashActivity;
import com.quadania.playvod.ui.activity.SplashActivity_MembersInjector;
import com.quadania.playvod.ui.activity.VideoPrestoPlayActivity;
import com.quadania.playvod.ui.activity.VideoPrestoPlayActivity_MembersInjector;
import com.quadania.playvod.ui.adapter.HomeHorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.adapter.HorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.adapter.HorizontalCategoryBaseAdapter_MembersInjector;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;
import com.quadania.playvod.ui.adapter.SeriesHorizontalCategoryBaseAdapter;
import com.quadania.playvod.ui.dialogs.BaseDialogFragment;
import com.quadania.playvod.ui.dialogs.BaseDialogFragment_MembersInjector;
import com.quadania.playvod.ui.dialogs.ProgressDialogFragment;
import com.quadania.playvod.ui.dialogs.ProgressDialogFragment_MembersInjector;
import com.quadania.playvod.ui.dialogs.SingleChoiceDialogFragment;
import com.quadania.playvod.ui.dialogs.SingleChoiceDialogFragment_MembersInjector;
import com.quadania.playvod.ui.dialogs.TutorialDialogFragment;
import com.quadania.playvod.ui.dialogs.TutorialDialogFragment_MembersInjector;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.ui.fragment.AccountFragment;
import com.quadania.playvod.ui.fragment.AccountFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.BaseFragment;
import com.quadania.playvod.ui.fragment.BaseFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.BaseMovieFragment;
import com.quadania.playvod.ui.fragment.BaseMovieFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.ContactFragment;
import com.quadania.playvod.ui.fragment.ContactFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.HomeFragment;
import com.quadania.playvod.ui.fragment.HomeFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.InfoFragment;
import com.quadania.playvod.ui.fragment.InfoFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.LoginFragment;
import com.quadania.playvod.ui.fragment.LoginFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.MovieFragment;
import com.quadania.playvod.ui.fragment.MovieFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.MovieListFragment;
import com.quadania.playvod.ui.fragment.MovieListFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.MyMovieFragment;
import com.quadania.playvod.ui.fragment.MyMovieFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.MyMovieTabletEditFragment;
import com.quadania.playvod.ui.fragment.MyMovieTabletFragment;
import com.quadania.playvod.ui.fragment.MyMovieTabletFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.RegistrationFinalFragment;
import com.quadania.playvod.ui.fragment.RegistrationFinalFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.RegistrationFragment;
import com.quadania.playvod.ui.fragment.RegistrationFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.SeriesFragment;
import com.quadania.playvod.ui.fragment.SeriesFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.SubscriptionFragment;
import com.quadania.playvod.ui.fragment.SubscriptionFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.TutorialFirstFragment;
import com.quadania.playvod.ui.fragment.TutorialFirstFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.TutorialSecondFragment;
import com.quadania.playvod.ui.fragment.TutorialSecondFragment_MembersInjector;
import com.quadania.playvod.ui.fragment.TutorialThirdFragment;
import com.quadania.playvod.ui.fragment.TutorialThirdFragment_MembersInjector;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget_MembersInjector;
import com.quadania.playvod.ui.widget.CreateAccountWidget;
import com.quadania.playvod.ui.widget.CreateAccountWidget_MembersInjector;
import com.quadania.playvod.ui.widget.DiskSpaceWidget;
import com.quadania.playvod.ui.widget.DiskSpaceWidget_MembersInjector;
import com.quadania.playvod.ui.widget.LanguageChooserWidget;
import com.quadania.playvod.ui.widget.LoginWidget;
import com.quadania.playvod.ui.widget.LoginWidget_MembersInjector;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.ui.widget.MovieControlWidget_MembersInjector;
import com.quadania.playvod.ui.widget.MoviePosterWidget;
import com.quadania.playvod.ui.widget.MoviePosterWidget_MembersInjector;
import com.quadania.playvod.ui.widget.MyMovieEditWidget;
import com.quadania.playvod.ui.widget.MyMovieEditWidget_MembersInjector;
import com.quadania.playvod.ui.widget.MyMovieWidget;
import com.quadania.playvod.ui.widget.MyMovieWidget_MembersInjector;
import com.quadania.playvod.ui.widget.SearchResultWidget;
import com.quadania.playvod.ui.widget.SearchResultWidget_MembersInjector;
import com.quadania.playvod.ui.widget.SubscriptionWidget;
import com.quadania.playvod.ui.widget.SubscriptionWidget_MembersInjector;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each component instance owns its own set of cached objects. Two components built from separate
 * build() calls share nothing, while within one component each DoubleCheck-wrapped binding yields
 * one object for all of its callers.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Every Provider field below is assigned exactly once, inside initialize, and is never
   * reassigned afterward. Until the constructor returns, any field not yet reached by initialize
   * still holds null.
   */
  private Provider<AccountManager> accountManagerProvider;
  private Provider<ActionManager> actionManagerProvider;
  private Provider<AnalyticsManager> analyticsManagerProvider;
  /**
   * Like the Gson, OkHttp and the other API providers, this field is read only inside initialize,
   * as an input to other factories. No inject method or accessor hands it out.
   */
  private Provider<BillingDveApi> provideBillingDveApiProvider;
  private Provider<Bus> provideBusProvider;
  private Provider<Context> provideContextProvider;
  /**
   * Holds the ContentApi binding under the name freeContent. It feeds the ContentManager and
   * SmartConfigManager factories in initialize.
   */
  private Provider<ContentApi> provideFreeContentApiProvider;
  private Provider<DatabaseHelper> provideDBHelperProvider;
  /**
   * This is the only field that holds a factory without DoubleCheck. Each get() on it runs the
   * factory again instead of returning a cached object.
   */
  private Provider<DeliveryApi> provideDeliveryApiProvider;
  /**
   * Holds the cached delivery interactor. Its factory is given the uncached delivery API provider
   * together with the VPN API, the database helper and the preferences manager.
   */
  private Provider<DeliveryInteractor> provideDeliveryInteractorProvider;
  private Provider<DrmManager> provideDrmManagerProvider;
  private Provider<Gson> provideGsonProvider;
  private Provider<HomeMenuManager> provideMenuManagerProvider;
  private Provider<LoadingStateManager> provideLoadingManagerProvider;
  /**
   * Holds one HTTP client that is passed to every API factory in initialize and to the
   * subscription manager, so all of them receive the same client instance.
   */
  private Provider<OkHttpClient> provideOkHttpClientProvider;
  private Provider<Picasso> providePicassoProvider;
  private Provider<PushNavigationManager> providePushManagerProvider;
  private Provider<RateApi> provideRateApiProvider;
  private Provider<Resources> provideResourcesProvider;
  private Provider<SmartConfigApi> provideSmartConfigApiProvider;
  private Provider<UserCountryApi> provideUserCountryApiProvider;
  private Provider<UserDveApi> provideUserDveApiProvider;
  private Provider<VirgowatchApi> provideVirgowatchApiProvider;
  private Provider<VirgowatchNewApi> provideVirgowatchNewApiProvider;
  private Provider<VpnApi> provideVpnApiProvider;
  /**
   * These managers are built from the API, storage and bus bindings above, and they are the values
   * the inject methods hand to screens and widgets.
   */
  private Provider<ContentManager> contentManagerProvider;
  private Provider<DialogDispatcher> dialogDispatcherProvider;
  private Provider<LocaleManager> localeManagerProvider;
  private Provider<RateManager> rateManagerProvider;
  private Provider<PermissionManager> permissionManagerProvider;
  private Provider<PreferencesManager> preferencesManagerProvider;
  private Provider<SmartConfigManager> smartConfigManagerProvider;
  private Provider<SubscriptionManager> subscriptionManagerProvider;
  private Provider<VersionManager> versionManagerProvider;

  /**
   * The constructor is private, so instances come only from Builder.build(), which has already
   * checked that the module is present. The component keeps no reference to the builder after
   * initialize returns; only the factories hold on to the module.
   */
  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  /**
   * Each call returns a fresh Builder with no module set. Typical use is
   * builder().applicationModule(module).build().
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assigns every provider field in an order where each factory's inputs are already set. The
   * fields are read when create() is called, so moving a line above one of its inputs would pass
   * null into that factory. Wrapping a factory with DoubleCheck only stores it, so no object is
   * constructed here; construction waits for the first get() on each binding.
   */
  private void initialize(final Builder builder) {

    // Context comes first because the preferences, permission, database, Picasso, locale, content,
    // account, analytics and menu bindings all take it.
    this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule));

    // No other binding depends on Resources. It is read only by resources(), so it is built the
    // first time that accessor runs.
    this.provideResourcesProvider = DoubleCheck.provider(ApplicationModule_ProvideResourcesFactory.create(builder.applicationModule));

    // Gson feeds the preferences manager and every API factory except the rate API, so it must be
    // assigned before all of them.
    this.provideGsonProvider = DoubleCheck.provider(ApplicationModule_ProvideGsonFactory.create(builder.applicationModule));

    // Needs the context and Gson fields, which are both set just above. It is then passed to the
    // content, delivery, VPN and user APIs and to most managers, and it is injected into nearly
    // every screen.
    this.preferencesManagerProvider = DoubleCheck.provider(PreferencesManager_Factory.create(provideContextProvider, provideGsonProvider));

    // Creates one Otto Bus for the whole component. The loading, locale, content, account and
    // other managers and the UI classes all receive this same object, so an event posted through
    // one reaches subscribers registered on it anywhere else.
    this.provideBusProvider = DoubleCheck.provider(ApplicationModule_ProvideBusFactory.create(builder.applicationModule));

    // Depends only on context. It reaches activities through BaseActivity's injector.
    this.permissionManagerProvider = DoubleCheck.provider(PermissionManager_Factory.create(provideContextProvider));

    // Has no dependencies, so it can be created early. Every network API factory below takes it.
    this.provideOkHttpClientProvider = DoubleCheck.provider(ApplicationModule_ProvideOkHttpClientFactory.create(builder.applicationModule));

    // Takes the module plus Gson, the HTTP client, context and the preferences manager. All four
    // fields are assigned above, which is why this line sits after the preferences line.
    this.provideFreeContentApiProvider = DoubleCheck.provider(ApplicationModule_ProvideFreeContentApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider, provideContextProvider, preferencesManagerProvider));

    // The database helper needs only context. The delivery interactor and the content,
    // subscription, menu and push bindings use it later, and many screens have it injected.
    this.provideDBHelperProvider = DoubleCheck.provider(ApplicationModule_ProvideDBHelperFactory.create(builder.applicationModule, provideContextProvider));

    // This binding is left without DoubleCheck, so each get() yields whatever the factory produces
    // anew. Its only consumer in this class is the delivery interactor factory two bindings
    // further down.
    this.provideDeliveryApiProvider = ApplicationModule_ProvideDeliveryApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider, preferencesManagerProvider);

    // Cached VPN API. Besides the delivery interactor, it also feeds the DRM manager at the end of
    // initialize.
    this.provideVpnApiProvider = DoubleCheck.provider(ApplicationModule_ProvideVpnApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider, preferencesManagerProvider));

    // Must follow both the delivery API and VPN API lines because create() reads those fields. The
    // interactor itself is cached, so the content and subscription managers share one interactor.
    this.provideDeliveryInteractorProvider = DoubleCheck.provider(ApplicationModule_ProvideDeliveryInteractorFactory.create(builder.applicationModule, provideDeliveryApiProvider, provideVpnApiProvider, provideDBHelperProvider, preferencesManagerProvider));

    // Needs only the bus. The content, account, subscription and menu managers, together with
    // several fragments and dialogs, then share this one loading state manager.
    this.provideLoadingManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideLoadingManagerFactory.create(builder.applicationModule, provideBusProvider));

    // Holds a single Picasso instance built from context. All adapters, widgets and fragments that
    // are injected with Picasso receive this same object.
    this.providePicassoProvider = DoubleCheck.provider(ApplicationModule_ProvidePicassoFactory.create(builder.applicationModule, provideContextProvider));

    // ContentManager takes eight providers, and all of them are assigned above. It must come
    // before the account, menu, push and DRM bindings, because each of those takes
    // contentManagerProvider as an input.
    this.contentManagerProvider = DoubleCheck.provider(ContentManager_Factory.create(provideBusProvider, provideFreeContentApiProvider, provideContextProvider, provideDBHelperProvider, preferencesManagerProvider, provideDeliveryInteractorProvider, provideLoadingManagerProvider, providePicassoProvider));

    // This API needs only Gson and the HTTP client. In this class it is used solely as an input to
    // the locale manager on the next binding.
    this.provideUserCountryApiProvider = DoubleCheck.provider(ApplicationModule_ProvideUserCountryApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider));

    this.localeManagerProvider = DoubleCheck.provider(LocaleManager_Factory.create(provideContextProvider, provideUserCountryApiProvider, provideBusProvider));

    // The smart config API is shared by two managers: the smart config manager just below and the
    // version manager further down. Because the binding is cached, both receive the same API
    // object.
    this.provideSmartConfigApiProvider = DoubleCheck.provider(ApplicationModule_ProvideSmartConfigApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider));

    // Combines the smart config API with the free content API and the preferences manager. It is
    // injected into every fragment whose injection goes through BaseFragment's injector.
    this.smartConfigManagerProvider = DoubleCheck.provider(SmartConfigManager_Factory.create(provideSmartConfigApiProvider, provideFreeContentApiProvider, preferencesManagerProvider));

    // The user DVE API is read later by both the account manager and the subscription manager.
    this.provideUserDveApiProvider = DoubleCheck.provider(ApplicationModule_ProvideUserDveApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider, preferencesManagerProvider));

    // The account manager needs the content manager, so it is placed after it. The subscription,
    // analytics, menu, dialog dispatcher, push and DRM bindings in turn take
    // accountManagerProvider, so all of them follow this line.
    this.accountManagerProvider = DoubleCheck.provider(AccountManager_Factory.create(provideContextProvider, provideUserDveApiProvider, provideBusProvider, preferencesManagerProvider, contentManagerProvider, provideLoadingManagerProvider));

    // Billing and both Virgowatch APIs are built from Gson and the HTTP client only. They are set
    // here because the subscription manager captures all three, and the older Virgowatch API is
    // also passed to the DRM manager.
    this.provideBillingDveApiProvider = DoubleCheck.provider(ApplicationModule_ProvideBillingDveApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider));

    this.provideVirgowatchApiProvider = DoubleCheck.provider(ApplicationModule_ProvideVirgowatchApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider));

    this.provideVirgowatchNewApiProvider = DoubleCheck.provider(ApplicationModule_ProvideVirgowatchNewApiFactory.create(builder.applicationModule, provideGsonProvider, provideOkHttpClientProvider));

    // This is the widest factory here, with thirteen providers. The first get() on it builds any
    // missing dependencies once. Example: if HomeActivity is injected first on a fresh component,
    // the subscription manager pulls in the account manager, which pulls in the content manager.
    // When accountManagerProvider.get() runs a few calls later, it returns that same account
    // manager.
    this.subscriptionManagerProvider = DoubleCheck.provider(SubscriptionManager_Factory.create(provideBusProvider, provideBillingDveApiProvider, accountManagerProvider, provideOkHttpClientProvider, provideGsonProvider, provideLoadingManagerProvider, provideContextProvider, provideUserDveApiProvider, preferencesManagerProvider, provideDBHelperProvider, provideVirgowatchApiProvider, provideVirgowatchNewApiProvider, provideDeliveryInteractorProvider));

    // Has no inputs, so its position in initialize does not matter. It is injected only into
    // HomeActivity.
    this.actionManagerProvider = DoubleCheck.provider(ActionManager_Factory.create());

    // Depends on the account manager, so it must follow that binding. It is injected into
    // HomeActivity and VideoPrestoPlayActivity.
    this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsManager_Factory.create(provideContextProvider, accountManagerProvider, preferencesManagerProvider));

    // Must precede the dialog dispatcher and push manager bindings, because both take
    // provideMenuManagerProvider.
    this.provideMenuManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideMenuManagerFactory.create(builder.applicationModule, provideContextProvider, preferencesManagerProvider, contentManagerProvider, accountManagerProvider, provideDBHelperProvider, provideBusProvider, provideLoadingManagerProvider));

    // The dialog dispatcher is injected only into HomeActivity.
    this.dialogDispatcherProvider = DoubleCheck.provider(ApplicationModule_DialogDispatcherFactory.create(builder.applicationModule, provideMenuManagerProvider, accountManagerProvider, preferencesManagerProvider, provideBusProvider));

    // Reuses the smart config API provider, so it receives the same cached API instance as the
    // smart config manager. It is injected into HomeActivity and HomeFragment.
    this.versionManagerProvider = DoubleCheck.provider(VersionManager_Factory.create(provideSmartConfigApiProvider, provideBusProvider, preferencesManagerProvider));

    // Needs the menu, subscription, account and content managers, which is why it comes after all
    // of them. It is injected into HomeActivity and MovieListFragment.
    this.providePushManagerProvider = DoubleCheck.provider(ApplicationModule_ProvidePushManagerFactory.create(builder.applicationModule, provideMenuManagerProvider, provideDBHelperProvider, subscriptionManagerProvider, accountManagerProvider, contentManagerProvider, preferencesManagerProvider, provideBusProvider));

    // The DRM manager reaches screens only through BaseMovieFragment's injector. That injector is
    // used in the helpers for BaseMovieFragment, MovieFragment, MyMovieFragment,
    // MyMovieTabletFragment and SeriesFragment.
    this.provideDrmManagerProvider = DoubleCheck.provider(ApplicationModule_ProvideDrmManagerFactory.create(builder.applicationModule, provideBusProvider, accountManagerProvider, contentManagerProvider, provideVirgowatchApiProvider, provideVpnApiProvider, preferencesManagerProvider));

    // The rate API takes only the HTTP client and, unlike the other APIs, no Gson.
    this.provideRateApiProvider = DoubleCheck.provider(ApplicationModule_ProvideRateApiFactory.create(builder.applicationModule, provideOkHttpClientProvider));

    // The rate manager is used by MovieFragment alone, so it is built only when a MovieFragment is
    // injected.
    this.rateManagerProvider = DoubleCheck.provider(RateManager_Factory.create(provideRateApiProvider));
  }

  /**
   * Returns the cached Context. Repeated calls give the same object, and the first get() on this
   * binding, from here or from any dependent manager, is the one that creates it.
   */
  @Override
  public Context context() {
    return provideContextProvider.get();
  }

  /**
   * Uses the same caching as context(). Nothing in initialize depends on this binding, so this
   * accessor alone triggers its creation.
   */
  @Override
  public Resources resources() {
    return provideResourcesProvider.get();
  }

  /**
   * Sets only the preferences manager on the application object. The helper returns the same
   * instance, and this overload ignores that return value.
   */
  @Override
  public void inject(BaseApplication baseApplication) {
    injectBaseApplication(baseApplication);
  }

  /**
   * Java selects the overload from the argument's static type. Passing a HomeActivity typed as
   * BaseActivity therefore runs only the BaseActivity helper, which sets the bus, preferences and
   * permission managers and leaves HomeActivity's own fields unset.
   */
  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  /**
   * SplashActivity receives the three BaseActivity fields plus its own bus, content, locale,
   * database, smart config and account members.
   */
  @Override
  public void inject(SplashActivity splashActivity) {
    injectSplashActivity(splashActivity);
  }

  /**
   * HomeActivity gets the largest set of members. Its helper also decides which of several
   * managers is constructed first on a fresh component.
   */
  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  /**
   * SearchResultWidget sets all six of its members through its own injector, with no base-class
   * step.
   */
  @Override
  public void inject(SearchResultWidget searchResultWidget) {
    injectSearchResultWidget(searchResultWidget);
  }

  /**
   * Sets the three BaseActivity fields, then the account and analytics managers.
   */
  @Override
  public void inject(VideoPrestoPlayActivity videoPrestoPlayActivity) {
    injectVideoPrestoPlayActivity(videoPrestoPlayActivity);
  }

  /**
   * PromoVideoActivity receives only the three BaseActivity fields and has no injector call of its
   * own here.
   */
  @Override
  public void inject(PromoVideoActivity promoVideoActivity) {
    injectPromoVideoActivity(promoVideoActivity);
  }

  /**
   * Calling this with a subclass instance typed as BaseFragment sets only the bus, smart config
   * and preferences managers, never subclass fields such as the DRM manager.
   */
  @Override
  public void inject(BaseFragment baseFragment) {
    injectBaseFragment(baseFragment);
  }

  /**
   * Adds the database helper and the DRM, content and account managers on top of the BaseFragment
   * fields.
   */
  @Override
  public void inject(BaseMovieFragment baseMovieFragment) {
    injectBaseMovieFragment(baseMovieFragment);
  }

  /**
   * HomeFragment is not routed through BaseMovieFragment's injector, so it gets no DRM manager. It
   * receives Picasso and the version manager instead.
   */
  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  /**
   * Sets the full BaseMovieFragment set of members plus the rate manager, Picasso and the loading
   * state manager.
   */
  @Override
  public void inject(MovieFragment movieFragment) {
    injectMovieFragment(movieFragment);
  }

  /**
   * Sets the BaseFragment fields plus the account manager, Picasso and the loading state manager,
   * with no DRM or database helper.
   */
  @Override
  public void inject(SubscriptionFragment subscriptionFragment) {
    injectSubscriptionFragment(subscriptionFragment);
  }

  /**
   * Sets the BaseMovieFragment members and then MyMovieFragment's own, several of which point at
   * the same cached objects.
   */
  @Override
  public void inject(MyMovieFragment myMovieFragment) {
    injectMyMovieFragment(myMovieFragment);
  }

  /**
   * Like MyMovieFragment, but the tablet variant also receives Picasso.
   */
  @Override
  public void inject(MyMovieTabletFragment myMovieTabletFragment) {
    injectMyMovieTabletFragment(myMovieTabletFragment);
  }

  /**
   * Only BaseFragment's three fields are set. MyMovieTabletEditFragment has no injector call of
   * its own here.
   */
  @Override
  public void inject(MyMovieTabletEditFragment myMovieTabletEditFragment) {
    injectMyMovieTabletEditFragment(myMovieTabletEditFragment);
  }

  /**
   * MovieListFragment is one of the two places, with HomeActivity, that receive the push
   * navigation manager.
   */
  @Override
  public void inject(MovieListFragment movieListFragment) {
    injectMovieListFragment(movieListFragment);
  }

  /**
   * Sets the BaseFragment fields plus the account manager, and sets preferences a second time
   * through InfoFragment's own injector.
   */
  @Override
  public void inject(InfoFragment infoFragment) {
    injectInfoFragment(infoFragment);
  }

  /**
   * Mirrors InfoFragment: BaseFragment fields, then the account and preferences managers through
   * ContactFragment's injector.
   */
  @Override
  public void inject(ContactFragment contactFragment) {
    injectContactFragment(contactFragment);
  }

  /**
   * The tutorial fragments use their own injectors for the bus and Picasso only, and no
   * BaseFragment step runs for them.
   */
  @Override
  public void inject(TutorialFirstFragment tutorialFirstFragment) {
    injectTutorialFirstFragment(tutorialFirstFragment);
  }

  @Override
  public void inject(TutorialSecondFragment tutorialSecondFragment) {
    injectTutorialSecondFragment(tutorialSecondFragment);
  }

  @Override
  public void inject(TutorialThirdFragment tutorialThirdFragment) {
    injectTutorialThirdFragment(tutorialThirdFragment);
  }

  /**
   * Sets the bus through BaseDialogFragment's injector, then the loading state manager.
   */
  @Override
  public void inject(ProgressDialogFragment progressDialogFragment) {
    injectProgressDialogFragment(progressDialogFragment);
  }

  /**
   * UniversalDialogFragment gets just the bus, through BaseDialogFragment's injector.
   */
  @Override
  public void inject(UniversalDialogFragment universalDialogFragment) {
    injectUniversalDialogFragment(universalDialogFragment);
  }

  /**
   * The registration, final registration, account and login fragments share one shape: the
   * BaseFragment step, then the account manager.
   */
  @Override
  public void inject(RegistrationFragment registrationFragment) {
    injectRegistrationFragment(registrationFragment);
  }

  @Override
  public void inject(RegistrationFinalFragment registrationFinalFragment) {
    injectRegistrationFinalFragment(registrationFinalFragment);
  }

  @Override
  public void inject(AccountFragment accountFragment) {
    injectAccountFragment(accountFragment);
  }

  @Override
  public void inject(LoginFragment loginFragment) {
    injectLoginFragment(loginFragment);
  }

  /**
   * Same shape as ProgressDialogFragment: the dialog bus, then the loading state manager.
   */
  @Override
  public void inject(SingleChoiceDialogFragment singleChoiceDialogFragment) {
    injectSingleChoiceDialogFragment(singleChoiceDialogFragment);
  }

  /**
   * TutorialDialogFragment receives the bus through its own injector rather than
   * BaseDialogFragment's.
   */
  @Override
  public void inject(TutorialDialogFragment tutorialDialogFragment) {
    injectTutorialDialogFragment(tutorialDialogFragment);
  }

  @Override
  public void inject(BaseDialogFragment baseDialogFragment) {
    injectBaseDialogFragment(baseDialogFragment);
  }

  /**
   * All three adapter overloads go through HorizontalCategoryBaseAdapter's injector, so each
   * receives only Picasso.
   */
  @Override
  public void inject(HorizontalCategoryBaseAdapter horizontalCategoryBaseAdapter) {
    injectHorizontalCategoryBaseAdapter(horizontalCategoryBaseAdapter);
  }

  @Override
  public void inject(HomeHorizontalCategoryBaseAdapter homeHorizontalCategoryBaseAdapter) {
    injectHomeHorizontalCategoryBaseAdapter(homeHorizontalCategoryBaseAdapter);
  }

  @Override
  public void inject(SeriesHorizontalCategoryBaseAdapter seriesHorizontalCategoryBaseAdapter) {
    injectSeriesHorizontalCategoryBaseAdapter(seriesHorizontalCategoryBaseAdapter);
  }

  /**
   * Sets the database helper, bus, content, account and preferences managers through the widget's
   * own injector.
   */
  @Override
  public void inject(BaseHomeScreenWidget baseHomeScreenWidget) {
    injectBaseHomeScreenWidget(baseHomeScreenWidget);
  }

  /**
   * MovieControlWidget receives only the bus and the preferences manager.
   */
  @Override
  public void inject(MovieControlWidget movieControlWidget) {
    injectMovieControlWidget(movieControlWidget);
  }

  /**
   * The body is empty, so the widget is returned without any field set by this component.
   */
  @Override
  public void inject(LanguageChooserWidget languageChooserWidget) {
  }

  /**
   * MoviePosterWidget receives the bus and the database helper.
   */
  @Override
  public void inject(MoviePosterWidget moviePosterWidget) {
    injectMoviePosterWidget(moviePosterWidget);
  }

  /**
   * MyMovieWidget receives the bus and Picasso.
   */
  @Override
  public void inject(MyMovieWidget myMovieWidget) {
    injectMyMovieWidget(myMovieWidget);
  }

  /**
   * DiskSpaceWidget receives the bus only.
   */
  @Override
  public void inject(DiskSpaceWidget diskSpaceWidget) {
    injectDiskSpaceWidget(diskSpaceWidget);
  }

  /**
   * MyMovieEditWidget receives the bus only.
   */
  @Override
  public void inject(MyMovieEditWidget myMovieEditWidget) {
    injectMyMovieEditWidget(myMovieEditWidget);
  }

  /**
   * LoginWidget receives the bus, Picasso, and the account and preferences managers.
   */
  @Override
  public void inject(LoginWidget loginWidget) {
    injectLoginWidget(loginWidget);
  }

  /**
   * CreateAccountWidget receives the bus only.
   */
  @Override
  public void inject(CreateAccountWidget createAccountWidget) {
    injectCreateAccountWidget(createAccountWidget);
  }

  /**
   * Takes the same four members as LoginWidget, through SubscriptionWidget's own injector.
   */
  @Override
  public void inject(SubscriptionWidget subscriptionWidget) {
    injectSubscriptionWidget(subscriptionWidget);
  }

  /**
   * The body is empty, so the adapter is left exactly as it was passed in.
   */
  @Override
  public void inject(MovieGridAdapter movieGridAdapter) {
  }

  /**
   * SeriesFragment goes through both the BaseFragment and BaseMovieFragment steps before its own.
   */
  @Override
  public void inject(SeriesFragment seriesFragment) {
    injectSeriesFragment(seriesFragment);
  }

  /**
   * The body is empty, so nothing is set on the notification provider.
   */
  @Override
  public void inject(NotificationProvider notificationProvider) {
  }

  /**
   * On a fresh component, the get() here also creates the context and Gson bindings that the
   * preferences manager needs. It then writes the manager into the application's field.
   */
  private BaseApplication injectBaseApplication(BaseApplication instance) {
    BaseApplication_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * The activity helpers repeat this sequence of bus, then preferences, then permission manager
   * instead of calling this method. A change to BaseActivity's injected fields must therefore be
   * copied into the helpers for SplashActivity, HomeActivity, VideoPrestoPlayActivity and
   * PromoVideoActivity.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    return instance;
  }

  /**
   * Runs BaseActivity's injector first, then SplashActivity's own. The bus is written twice, once
   * per injector, and the database helper goes to both the databaseHelper and helper members.
   * DoubleCheck makes every copy the same object.
   */
  private SplashActivity injectSplashActivity(SplashActivity instance) {
    BaseActivity_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    SplashActivity_MembersInjector.injectBus(instance, provideBusProvider.get());
    SplashActivity_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    SplashActivity_MembersInjector.injectLocaleManager(instance, localeManagerProvider.get());
    SplashActivity_MembersInjector.injectDatabaseHelper(instance, provideDBHelperProvider.get());
    SplashActivity_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    SplashActivity_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    SplashActivity_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  /**
   * Makes sixteen injector calls. The preferences manager is written by both BaseActivity's and
   * HomeActivity's injectors, and both writes get the same instance. Because
   * subscriptionManagerProvider.get() runs before accountManagerProvider.get(), a fresh component
   * builds the account and content managers while creating the subscription manager.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseActivity_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    HomeActivity_MembersInjector.injectSubscriptionManager(instance, subscriptionManagerProvider.get());
    HomeActivity_MembersInjector.injectActionManager(instance, actionManagerProvider.get());
    HomeActivity_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    HomeActivity_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    HomeActivity_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    HomeActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    HomeActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    HomeActivity_MembersInjector.injectDialogDispatcher(instance, dialogDispatcherProvider.get());
    HomeActivity_MembersInjector.injectVersionManager(instance, versionManagerProvider.get());
    HomeActivity_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    HomeActivity_MembersInjector.injectHomeMenuManager(instance, provideMenuManagerProvider.get());
    HomeActivity_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    HomeActivity_MembersInjector.injectPushNavigationManager(instance, providePushManagerProvider.get());
    return instance;
  }

  /**
   * No base-class injector runs here. The order matters only because the first get() on each
   * binding is what constructs that binding's object.
   */
  private SearchResultWidget injectSearchResultWidget(SearchResultWidget instance) {
    SearchResultWidget_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    SearchResultWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    SearchResultWidget_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    SearchResultWidget_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    SearchResultWidget_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    SearchResultWidget_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * Applies the BaseActivity sequence, then the two managers specific to playback.
   */
  private VideoPrestoPlayActivity injectVideoPrestoPlayActivity(VideoPrestoPlayActivity instance) {
    BaseActivity_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    VideoPrestoPlayActivity_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    VideoPrestoPlayActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * Identical to the BaseActivity helper body, applied to a PromoVideoActivity.
   */
  private PromoVideoActivity injectPromoVideoActivity(PromoVideoActivity instance) {
    BaseActivity_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    return instance;
  }

  /**
   * The fragment helpers repeat these three lines instead of calling this method. A change to
   * BaseFragment's injected fields means updating every helper that begins with them.
   */
  private BaseFragment injectBaseFragment(BaseFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * The BaseMovieFragment step always follows the BaseFragment step. The same four lines repeat in
   * the MovieFragment, MyMovieFragment, MyMovieTabletFragment and SeriesFragment helpers.
   */
  private BaseMovieFragment injectBaseMovieFragment(BaseMovieFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, provideDrmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  /**
   * Sets the BaseFragment fields, then HomeFragment's five members, including the version manager
   * that is shared with HomeActivity.
   */
  private HomeFragment injectHomeFragment(HomeFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    HomeFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    HomeFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    HomeFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    HomeFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    HomeFragment_MembersInjector.injectVersionManager(instance, versionManagerProvider.get());
    return instance;
  }

  /**
   * On a fresh component, the rate manager get() here is what first creates both the rate manager
   * and the rate API.
   */
  private MovieFragment injectMovieFragment(MovieFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, provideDrmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    MovieFragment_MembersInjector.injectRateManager(instance, rateManagerProvider.get());
    MovieFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    MovieFragment_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    return instance;
  }

  /**
   * Sets the BaseFragment fields, then the account manager, Picasso and the loading state manager.
   */
  private SubscriptionFragment injectSubscriptionFragment(SubscriptionFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    SubscriptionFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    SubscriptionFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    SubscriptionFragment_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    return instance;
  }

  /**
   * The database helper, account manager, content manager and preferences manager are each set
   * twice, once by a base injector and once by MyMovieFragment's. Both writes receive the same
   * cached object, so either field holds the same reference.
   */
  private MyMovieFragment injectMyMovieFragment(MyMovieFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, provideDrmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    MyMovieFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    MyMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    MyMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    MyMovieFragment_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    MyMovieFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * Uses the same double writes as MyMovieFragment, plus Picasso for the tablet layout.
   */
  private MyMovieTabletFragment injectMyMovieTabletFragment(MyMovieTabletFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, provideDrmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    MyMovieTabletFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    MyMovieTabletFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    MyMovieTabletFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    MyMovieTabletFragment_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    MyMovieTabletFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    MyMovieTabletFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * Applies only the BaseFragment step.
   */
  private MyMovieTabletEditFragment injectMyMovieTabletEditFragment(MyMovieTabletEditFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * The preferences manager is written by both BaseFragment's and MovieListFragment's injectors
   * with one shared instance.
   */
  private MovieListFragment injectMovieListFragment(MovieListFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    MovieListFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    MovieListFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    MovieListFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    MovieListFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    MovieListFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    MovieListFragment_MembersInjector.injectPushNavigationManager(instance, providePushManagerProvider.get());
    return instance;
  }

  /**
   * The preferences manager is set twice here, through BaseFragment's injector and InfoFragment's,
   * and both writes hold the same object.
   */
  private InfoFragment injectInfoFragment(InfoFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    InfoFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    InfoFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * The preferences manager is set twice, through BaseFragment's injector and ContactFragment's.
   */
  private ContactFragment injectContactFragment(ContactFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    ContactFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    ContactFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * The tutorial fragments skip BaseFragment's injector, so they get neither the smart config
   * manager nor the preferences manager.
   */
  private TutorialFirstFragment injectTutorialFirstFragment(TutorialFirstFragment instance) {
    TutorialFirstFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    TutorialFirstFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  private TutorialSecondFragment injectTutorialSecondFragment(TutorialSecondFragment instance) {
    TutorialSecondFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    TutorialSecondFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  private TutorialThirdFragment injectTutorialThirdFragment(TutorialThirdFragment instance) {
    TutorialThirdFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    TutorialThirdFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * The base dialog step comes first, followed by the progress dialog's loading state manager.
   */
  private ProgressDialogFragment injectProgressDialogFragment(ProgressDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    ProgressDialogFragment_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    return instance;
  }

  /**
   * Only the base dialog step runs.
   */
  private UniversalDialogFragment injectUniversalDialogFragment(UniversalDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    return instance;
  }

  /**
   * After the BaseFragment step, only the account manager is added.
   */
  private RegistrationFragment injectRegistrationFragment(RegistrationFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    RegistrationFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  private RegistrationFinalFragment injectRegistrationFinalFragment(RegistrationFinalFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    RegistrationFinalFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  private AccountFragment injectAccountFragment(AccountFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    AccountFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  private LoginFragment injectLoginFragment(LoginFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    LoginFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  /**
   * Sets the base dialog bus, then the loading state manager through SingleChoiceDialogFragment's
   * injector.
   */
  private SingleChoiceDialogFragment injectSingleChoiceDialogFragment(SingleChoiceDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    SingleChoiceDialogFragment_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    return instance;
  }

  /**
   * Uses the tutorial dialog's own injector for the bus, not BaseDialogFragment's.
   */
  private TutorialDialogFragment injectTutorialDialogFragment(TutorialDialogFragment instance) {
    TutorialDialogFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    return instance;
  }

  /**
   * Sets the single bus field shared by the dialog helpers that use BaseDialogFragment's injector.
   */
  private BaseDialogFragment injectBaseDialogFragment(BaseDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    return instance;
  }

  /**
   * Each adapter helper calls the base adapter injector. The home and series adapters therefore
   * receive Picasso and nothing of their own.
   */
  private HorizontalCategoryBaseAdapter injectHorizontalCategoryBaseAdapter(HorizontalCategoryBaseAdapter instance) {
    HorizontalCategoryBaseAdapter_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  private HomeHorizontalCategoryBaseAdapter injectHomeHorizontalCategoryBaseAdapter(HomeHorizontalCategoryBaseAdapter instance) {
    HorizontalCategoryBaseAdapter_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  private SeriesHorizontalCategoryBaseAdapter injectSeriesHorizontalCategoryBaseAdapter(SeriesHorizontalCategoryBaseAdapter instance) {
    HorizontalCategoryBaseAdapter_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  /**
   * Sets five members through the widget's own injector. The first call on a fresh component
   * constructs the content and account managers.
   */
  private BaseHomeScreenWidget injectBaseHomeScreenWidget(BaseHomeScreenWidget instance) {
    BaseHomeScreenWidget_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    BaseHomeScreenWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseHomeScreenWidget_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseHomeScreenWidget_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    BaseHomeScreenWidget_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * Sets the bus and the preferences manager.
   */
  private MovieControlWidget injectMovieControlWidget(MovieControlWidget instance) {
    MovieControlWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    MovieControlWidget_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * Sets the bus and the database helper.
   */
  private MoviePosterWidget injectMoviePosterWidget(MoviePosterWidget instance) {
    MoviePosterWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    MoviePosterWidget_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    return instance;
  }

  /**
   * Sets the bus and Picasso.
   */
  private MyMovieWidget injectMyMovieWidget(MyMovieWidget instance) {
    MyMovieWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    MyMovieWidget_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    return instance;
  }

  private DiskSpaceWidget injectDiskSpaceWidget(DiskSpaceWidget instance) {
    DiskSpaceWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    return instance;
  }

  private MyMovieEditWidget injectMyMovieEditWidget(MyMovieEditWidget instance) {
    MyMovieEditWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    return instance;
  }

  /**
   * Sets four members: the bus, Picasso, and the account and preferences managers.
   */
  private LoginWidget injectLoginWidget(LoginWidget instance) {
    LoginWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    LoginWidget_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    LoginWidget_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    LoginWidget_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  private CreateAccountWidget injectCreateAccountWidget(CreateAccountWidget instance) {
    CreateAccountWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    return instance;
  }

  /**
   * Matches LoginWidget's four members, using SubscriptionWidget's injector.
   */
  private SubscriptionWidget injectSubscriptionWidget(SubscriptionWidget instance) {
    SubscriptionWidget_MembersInjector.injectBus(instance, provideBusProvider.get());
    SubscriptionWidget_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    SubscriptionWidget_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    SubscriptionWidget_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    return instance;
  }

  /**
   * The database helper, content manager, account manager and preferences manager are each set
   * twice, and every write receives the same cached instance.
   */
  private SeriesFragment injectSeriesFragment(SeriesFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, provideBusProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, provideDrmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    SeriesFragment_MembersInjector.injectHelper(instance, provideDBHelperProvider.get());
    SeriesFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    SeriesFragment_MembersInjector.injectPicasso(instance, providePicassoProvider.get());
    SeriesFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    SeriesFragment_MembersInjector.injectLoadingStateManager(instance, provideLoadingManagerProvider.get());
    SeriesFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    return instance;
  }

  /**
   * Holds the one required module until build() is called. The Builder can be reused, and each
   * build() call gives a separate component with its own cached objects, all sharing that module.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {
    }

    /**
     * Fails fast with an IllegalStateException naming ApplicationModule when
     * applicationModule(...) was never called, so no factory is ever given a null module.
     */
    public ApplicationComponent build() {
      if (applicationModule == null) {
        throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerApplicationComponent(this);
    }

    /**
     * Rejects null at once through Preconditions.checkNotNull, which throws a
     * NullPointerException. A second call replaces the module set earlier, and returning this
     * allows the chain builder().applicationModule(module).build().
     */
    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
