/*
 * Builds a PushNavigationManager from seven providers, one per constructor parameter. Each
 * provider is kept as given and asked for its value only inside get, which calls the constructor
 * with the values in its parameter order and returns a new instance on every call; any sharing of
 * a single instance depends on what wraps this factory. The static create method is a shorthand
 * for the constructor.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.db.DatabaseHelper;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PushNavigationManager_Factory implements Factory<PushNavigationManager> {
  /**
   * Queried lazily: the provider is not called until get runs.
   */
  private final Provider<HomeMenuManager> homeMenuManagerProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  private final Provider<SubscriptionManager> subscriptionManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<Bus> busProvider;

  /**
   * Only stores the providers; no dependency is created when the factory is built.
   */
  public PushNavigationManager_Factory(Provider<HomeMenuManager> homeMenuManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<SubscriptionManager> subscriptionManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<Bus> busProvider) {  
    this.homeMenuManagerProvider = homeMenuManagerProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.subscriptionManagerProvider = subscriptionManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.busProvider = busProvider;
  }

  @Override
  public PushNavigationManager get()  {
    // Every call pulls a fresh value from each provider and constructs a new manager, in the order
    // home menu, database, subscription, account, content, preferences, bus.
    return new PushNavigationManager(homeMenuManagerProvider.get(), databaseHelperProvider.get(), subscriptionManagerProvider.get(), accountManagerProvider.get(), contentManagerProvider.get(), preferencesManagerProvider.get(), busProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same seven providers.
   */
  public static Factory<PushNavigationManager> create(Provider<HomeMenuManager> homeMenuManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<SubscriptionManager> subscriptionManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<Bus> busProvider)  {
    return new PushNavigationManager_Factory(homeMenuManagerProvider, databaseHelperProvider, subscriptionManagerProvider, accountManagerProvider, contentManagerProvider, preferencesManagerProvider, busProvider);
  }
}
