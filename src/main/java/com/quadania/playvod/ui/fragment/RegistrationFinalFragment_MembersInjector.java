/*
 * Fills RegistrationFinalFragment's injected fields from four providers. injectMembers calls get()
 * once on each provider per call. It assigns bus, smartConfigManager and preferencesManager
 * through BaseFragment's injector, then sets accountManager itself. The static
 * injectAccountManager can write the field directly because the field is package-visible and this
 * class lives in the same package.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationFinalFragment_MembersInjector implements MembersInjector<RegistrationFinalFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs.
   */
  public RegistrationFinalFragment_MembersInjector(Provider<Bus> busProvider, Provider<SmartConfigManager> smartConfigManagerProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<AccountManager> accountManagerProvider) {  
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<RegistrationFinalFragment> create(Provider<Bus> busProvider, Provider<SmartConfigManager> smartConfigManagerProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<AccountManager> accountManagerProvider) {  
      return new RegistrationFinalFragment_MembersInjector(busProvider, smartConfigManagerProvider, preferencesManagerProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(RegistrationFinalFragment instance) {
    // Base-class fields are set before the subclass field. Each get() result is assigned directly,
    // with no caching in this class.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Can be called on its own, for example to set a different AccountManager without touching the
   * other three fields.
   */
  public static void injectAccountManager(RegistrationFinalFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
