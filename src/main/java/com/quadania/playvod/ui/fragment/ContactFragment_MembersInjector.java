/*
 * Injects ContactFragment's dependencies from four providers. The bus, smart config and
 * preferences are set through BaseFragment's injectors, then ContactFragment's own account and
 * preferences fields are set through the static methods below. Values are fetched only when
 * injectMembers runs.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactFragment_MembersInjector
    implements MembersInjector<ContactFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public ContactFragment_MembersInjector(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<ContactFragment> create(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new ContactFragment_MembersInjector(busProvider, smartConfigManagerProvider, preferencesManagerProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(ContactFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    // preferencesManagerProvider.get() is called a second time for ContactFragment's own field;
    // whether both calls return the same instance depends on how the provider is bound.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * Assigns the package-private field directly, which works because this class is in the same
   * package; it needs no injector instance.
   */
  public static void injectAccountManager(ContactFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferencesManager(ContactFragment instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
