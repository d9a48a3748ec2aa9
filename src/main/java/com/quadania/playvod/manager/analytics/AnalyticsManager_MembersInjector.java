/*
 * Fills the two @Inject fields of an existing AnalyticsManager. injectMembers reads a fresh value
 * from each stored provider. The static inject methods set one field from a value the caller
 * already has, which is how AnalyticsManager_Factory wires a new instance.
 */
package com.quadania.playvod.manager.analytics;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AnalyticsManager_MembersInjector implements MembersInjector<AnalyticsManager> {
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public AnalyticsManager_MembersInjector(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<AnalyticsManager> create(
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {    return new AnalyticsManager_MembersInjector(accountManagerProvider, preferencesManagerProvider);
  }

  @Override
  public void injectMembers(AnalyticsManager instance) {
    // The account manager is set before the preferences manager, and each provider is queried on
    // every call, so repeated injection can replace earlier values.
    instance.accountManager = accountManagerProvider.get();
    instance.preferencesManager = preferencesManagerProvider.get();
  }

  public static void injectAccountManager(AnalyticsManager instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferencesManager(AnalyticsManager instance, PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
