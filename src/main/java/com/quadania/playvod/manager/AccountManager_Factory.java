/*
 * Builds AccountManager instances from providers. get pulls a value from each of the five
 * constructor providers, constructs the manager, then sets its loadingStateManager field through
 * AccountManager_MembersInjector before returning it. create only wraps the six providers.
 * newAccountManager constructs a manager without that field injection.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import com.quadania.playvod.network.UserDveApi;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountManager_Factory implements Factory<AccountManager> {
  private final Provider<Context> contextProvider;
  private final Provider<UserDveApi> apiV1Provider;
  private final Provider<Bus> busProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  public AccountManager_Factory(
      Provider<Context> contextProvider,
      Provider<UserDveApi> apiV1Provider,
      Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.contextProvider = contextProvider;
    this.apiV1Provider = apiV1Provider;
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  @Override
  public AccountManager get() {
    AccountManager instance =
        new AccountManager(
            contextProvider.get(),
            apiV1Provider.get(),
            busProvider.get(),
            preferencesManagerProvider.get(),
            contentManagerProvider.get());
    AccountManager_MembersInjector.injectLoadingStateManager(
        instance, loadingStateManagerProvider.get());
    return instance;
  }

  /**
   * Stores the providers without calling any of them, so nothing is constructed until get runs.
   */
  public static Factory<AccountManager> create(
      Provider<Context> contextProvider,
      Provider<UserDveApi> apiV1Provider,
      Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    return new AccountManager_Factory(
        contextProvider,
        apiV1Provider,
        busProvider,
        preferencesManagerProvider,
        contentManagerProvider,
        loadingStateManagerProvider);
  }

  /** Proxies {@link AccountManager#AccountManager} */
  public static AccountManager newAccountManager(
      Context context,
      UserDveApi api,
      Bus bus,
      PreferencesManager preferencesManager,
      ContentManager contentManager) {
    // Unlike get, this skips field injection. loadingStateManager stays unset until it is
    // injected, for example through AccountManager_MembersInjector.injectLoadingStateManager.
    return new AccountManager(context, api, bus, preferencesManager, contentManager);
  }
}
