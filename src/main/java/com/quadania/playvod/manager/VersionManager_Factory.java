/*
 * Builds a VersionManager from providers for the smart config API, the bus and preferences. get
 * asks each provider for a value and calls the constructor in that order, returning a new instance
 * per call; create is a static shorthand for the constructor.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.network.SmartConfigApi;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VersionManager_Factory implements Factory<VersionManager> {
  private final Provider<SmartConfigApi> apiProvider;

  private final Provider<Bus> busProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public VersionManager_Factory(Provider<SmartConfigApi> apiProvider, Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider) {  
    this.apiProvider = apiProvider;
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public VersionManager get()  {
    // Each call pulls fresh provider values and constructs a new manager; nothing is cached here.
    return new VersionManager(apiProvider.get(), busProvider.get(), preferencesManagerProvider.get());
  }

  public static Factory<VersionManager> create(Provider<SmartConfigApi> apiProvider, Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider)  {
    return new VersionManager_Factory(apiProvider, busProvider, preferencesManagerProvider);
  }
}
