/*
 * Builds a PushNavigationManager for Dagger from seven providers. One of them yields a
 * HomeMenuManager, so resolving this manager can also pull in the menu manager's own dependencies.
 * The module and providers are fixed at construction. get() resolves each provider in turn and
 * passes the values to ApplicationModule.providePushManager, and create() is the static entry
 * point a component uses to obtain the factory.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.HomeMenuManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.PushNavigationManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePushManagerFactory implements Factory<PushNavigationManager> {
  private final ApplicationModule module;
  /**
   * Queried first in get(), so whatever this provider has to build happens before any of the
   * remaining providers are touched.
   */
  private final Provider<HomeMenuManager> homeMenuManagerProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<SubscriptionManager> subscriptionManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<Bus> busProvider;

  public ApplicationModule_ProvidePushManagerFactory(ApplicationModule module, Provider<HomeMenuManager> homeMenuManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<SubscriptionManager> subscriptionManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<Bus> busProvider) {
    this.module = module;
    this.homeMenuManagerProvider = homeMenuManagerProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.busProvider = busProvider;
  }

  /**
   * Arguments are evaluated left to right, so the home menu manager is obtained first, the
   * database helper second and the Bus last. A failure in any provider aborts the call before
   * providePushManager runs. checkNotNull rejects a null from the module with a
   * NullPointerException, so a null never reaches an injection site.
   */
  @Override public PushNavigationManager get() {
    return Preconditions.checkNotNull(
        module.providePushManager(
            homeMenuManagerProvider.get(), 
            databaseHelperProvider.get(), 
            subscriptionManagerProvider.get(), 
            accountManagerProvider.get(), 
            contentManagerProvider.get(), 
            preferencesManagerProvider.get(), 
            busProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PushNavigationManager> create(ApplicationModule module, Provider<HomeMenuManager> homeMenuManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<SubscriptionManager> subscriptionManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<Bus> busProvider) {
    return new ApplicationModule_ProvidePushManagerFactory(module, homeMenuManagerProvider, databaseHelperProvider, subscriptionManagerProvider, accountManagerProvider, contentManagerProvider, preferencesManagerProvider, busProvider);
  }
}
