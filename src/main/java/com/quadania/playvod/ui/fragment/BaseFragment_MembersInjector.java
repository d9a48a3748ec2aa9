/*
 * Assigns BaseFragment's three injected fields (the bus, the smart-config manager and the
 * preferences manager) from providers each time injectMembers runs. The static inject helpers are
 * also used by the AccountFragment injector, so these fields are set the same way whether a
 * fragment is injected as BaseFragment or as AccountFragment.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<Bus> busProvider;
  private final Provider<SmartConfigManager> smartConfigManagerProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public BaseFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<BaseFragment> create(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new BaseFragment_MembersInjector(busProvider, smartConfigManagerProvider, preferencesManagerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Each call asks the providers anew, so this injector caches no value.
    injectBus(instance, busProvider.get());
    injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * The direct field writes require these fields to stay accessible from this package.
   */
  public static void injectBus(BaseFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectSmartConfigManager(BaseFragment instance,
      SmartConfigManager smartConfigManager) {
    instance.smartConfigManager = smartConfigManager;
  }

  public static void injectPreferencesManager(BaseFragment instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
