/*
 * Sets AccountManager's loadingStateManager field. injectMembers pulls one value from the provider
 * per call and passes it to the static injectLoadingStateManager, which AccountManager_Factory
 * also calls directly after construction. The assignment is a plain field write, which compiles
 * because the field is not private and both classes share a package.
 */
package com.quadania.playvod.manager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountManager_MembersInjector implements MembersInjector<AccountManager> {
  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  public AccountManager_MembersInjector(Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  public static MembersInjector<AccountManager> create(
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    return new AccountManager_MembersInjector(loadingStateManagerProvider);
  }

  @Override
  public void injectMembers(AccountManager instance) {
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
  }

  public static void injectLoadingStateManager(
      AccountManager instance, LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }
}
