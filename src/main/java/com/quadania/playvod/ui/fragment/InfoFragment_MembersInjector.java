/*
 * Fills an InfoFragment's injected fields from four providers. injectMembers first sets the three
 * BaseFragment fields through BaseFragment_MembersInjector, then the fragment's own accountManager
 * and preferencesManager. Each provider's get is called at injection time, not at construction.
 * preferencesManagerProvider is asked twice, once for the base field and once for the fragment's
 * field. Whether both receive the same instance depends on the provider's scope.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InfoFragment_MembersInjector implements MembersInjector<InfoFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public InfoFragment_MembersInjector(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  /**
   * This static factory builds the same injector as the constructor, taking the same four
   * providers in the same order.
   */
  public static MembersInjector<InfoFragment> create(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new InfoFragment_MembersInjector(
        busProvider, smartConfigManagerProvider, preferencesManagerProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(InfoFragment instance) {
    // The base-class fields are set before the fragment's own fields.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    // This is the second get on the same provider, this time for InfoFragment's own
    // preferencesManager field.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * These setters are static, so other code can set a single field on a fragment without
   * constructing an injector.
   */
  public static void injectAccountManager(InfoFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferencesManager(InfoFragment instance, PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
