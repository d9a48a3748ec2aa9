/*
 * Dagger members injector for HomeActivity that holds one provider per injected dependency,
 * fifteen in all. injectMembers first sets the three fields inherited from BaseActivity through
 * BaseActivity_MembersInjector's static setters. It then sets HomeActivity's own fields through
 * this class's static setters, fetching each value from its provider at that moment. The
 * preferences provider is queried twice: once for the base-class setter and once for this class's
 * own setter. Every setter writes a field directly, so those fields cannot be private to
 * HomeActivity.
 */
package com.quadania.playvod.ui.activity;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ActionManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DialogDispatcher;
import com.quadania.playvod.manager.HomeMenuManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.PushNavigationManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.manager.VersionManager;
import com.quadania.playvod.manager.analytics.AnalyticsManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  /**
   * Providers are stored instead of values, so each injectMembers call fetches from them again;
   * the first three serve the fields BaseActivity declares.
   */
  private final Provider<Bus> busProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<PermissionManager> permissionManagerProvider;
  /**
   * The remaining providers feed HomeActivity's own fields; helperProvider supplies the
   * DatabaseHelper stored in the field named helper.
   */
  private final Provider<SubscriptionManager> subscriptionManagerProvider;
  private final Provider<ActionManager> actionManagerProvider;
  private final Provider<DatabaseHelper> helperProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<AnalyticsManager> analyticsManagerProvider;
  private final Provider<DialogDispatcher> dialogDispatcherProvider;
  private final Provider<VersionManager> versionManagerProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<HomeMenuManager> homeMenuManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<PushNavigationManager> pushNavigationManagerProvider;

  /**
   * Stores the providers unchanged, with the base-class providers first, followed by
   * HomeActivity's own in the order injectMembers uses them.
   */
  public HomeActivity_MembersInjector(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider, Provider<SubscriptionManager> subscriptionManagerProvider, Provider<ActionManager> actionManagerProvider, Provider<DatabaseHelper> helperProvider, Provider<LoadingStateManager> loadingStateManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<DialogDispatcher> dialogDispatcherProvider, Provider<VersionManager> versionManagerProvider, Provider<Picasso> picassoProvider, Provider<HomeMenuManager> homeMenuManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<PushNavigationManager> pushNavigationManagerProvider) {
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    this.actionManagerProvider = actionManagerProvider;
    this.helperProvider = helperProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.dialogDispatcherProvider = dialogDispatcherProvider;
    this.versionManagerProvider = versionManagerProvider;
    this.picassoProvider = picassoProvider;
    this.homeMenuManagerProvider = homeMenuManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.pushNavigationManagerProvider = pushNavigationManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the parameters in the same order.
   */
  public static MembersInjector<HomeActivity> create(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider, Provider<SubscriptionManager> subscriptionManagerProvider, Provider<ActionManager> actionManagerProvider, Provider<DatabaseHelper> helperProvider, Provider<LoadingStateManager> loadingStateManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<AnalyticsManager> analyticsManagerProvider, Provider<DialogDispatcher> dialogDispatcherProvider, Provider<VersionManager> versionManagerProvider, Provider<Picasso> picassoProvider, Provider<HomeMenuManager> homeMenuManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<PushNavigationManager> pushNavigationManagerProvider) {
    return new HomeActivity_MembersInjector(busProvider, preferencesManagerProvider, permissionManagerProvider, subscriptionManagerProvider, actionManagerProvider, helperProvider, loadingStateManagerProvider, accountManagerProvider, analyticsManagerProvider, dialogDispatcherProvider, versionManagerProvider, picassoProvider, homeMenuManagerProvider, contentManagerProvider, pushNavigationManagerProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // Base-class fields are set first, so HomeActivity's own setters run afterwards; where two
    // setters write the same field, the later value stays.
    BaseActivity_MembersInjector.injectBus(instance, busProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    // From here on, each dependency is fetched and assigned one at a time, in declaration order,
    // through the static setters below.
    injectSubscriptionManager(instance, subscriptionManagerProvider.get());
    injectActionManager(instance, actionManagerProvider.get());
    injectHelper(instance, helperProvider.get());
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    // This is the second get() on the preferences provider; whether it returns the same instance
    // the base setter received depends on how the provider is scoped.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectDialogDispatcher(instance, dialogDispatcherProvider.get());
    injectVersionManager(instance, versionManagerProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectHomeMenuManager(instance, homeMenuManagerProvider.get());
    injectContentManager(instance, contentManagerProvider.get());
    // Last assignment; if a provider throws, the fields after it are left unset.
    injectPushNavigationManager(instance, pushNavigationManagerProvider.get());
  }

  /**
   * Each static setter below assigns one HomeActivity field and nothing else, so it can be called
   * on its own, the same way this class calls BaseActivity_MembersInjector.
   */
  public static void injectSubscriptionManager(HomeActivity instance,
      SubscriptionManager subscriptionManager) {
    instance.subscriptionManager = subscriptionManager;
  }

  public static void injectActionManager(HomeActivity instance, ActionManager actionManager) {
    instance.actionManager = actionManager;
  }

  /**
   * Writes the field named helper, which holds the DatabaseHelper.
   */
  public static void injectHelper(HomeActivity instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectLoadingStateManager(HomeActivity instance,
      LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }

  public static void injectAccountManager(HomeActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsManager(HomeActivity instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  /**
   * Sets preferencesManager through a HomeActivity reference; injectMembers calls it after the
   * BaseActivity setter of the same name.
   */
  public static void injectPreferencesManager(HomeActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectDialogDispatcher(HomeActivity instance,
      DialogDispatcher dialogDispatcher) {
    instance.dialogDispatcher = dialogDispatcher;
  }

  public static void injectVersionManager(HomeActivity instance,
      VersionManager versionManager) {
    instance.versionManager = versionManager;
  }

  /**
   * Stores the Picasso instance supplied by picassoProvider.
   */
  public static void injectPicasso(HomeActivity instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectHomeMenuManager(HomeActivity instance,
      HomeMenuManager homeMenuManager) {
    instance.homeMenuManager = homeMenuManager;
  }

  public static void injectContentManager(HomeActivity instance,
      ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  /**
   * injectMembers calls this setter last, so PushNavigationManager is fetched after every other
   * dependency.
   */
  public static void injectPushNavigationManager(HomeActivity instance,
      PushNavigationManager pushNavigationManager) {
    instance.pushNavigationManager = pushNavigationManager;
  }
}
