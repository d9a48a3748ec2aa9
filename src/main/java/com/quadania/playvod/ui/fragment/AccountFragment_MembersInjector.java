/*
 * Fills an AccountFragment's injected fields from four providers. It first sets the three fields
 * inherited from BaseFragment through the base injector's static helpers, then sets the fragment's
 * own account manager. Each injectMembers call asks every provider again, so the instance receives
 * whatever the provider yields at that moment.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountFragment_MembersInjector implements MembersInjector<AccountFragment> {
  private final Provider<Bus> busProvider;
  private final Provider<SmartConfigManager> smartConfigManagerProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Providers are held instead of values so that resolution waits until injectMembers runs.
   */
  public AccountFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<AccountFragment> create(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new AccountFragment_MembersInjector(busProvider,
        smartConfigManagerProvider,
        preferencesManagerProvider,
        accountManagerProvider);
  }

  @Override
  public void injectMembers(AccountFragment instance) {
    // Inherited fields are set through the same helpers the base injector uses, so both injectors
    // assign them identically.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Being static, the assignment can be reused without an injector instance; it writes the
   * package-visible field directly.
   */
  public static void injectAccountManager(AccountFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
