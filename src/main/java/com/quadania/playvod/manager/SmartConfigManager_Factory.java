/*
 * Builds a SmartConfigManager from three providers, for the smart config API, the content API and
 * preferences. get asks each provider for a value and passes them to the constructor in that
 * order, producing a new instance per call; the static create method is the same as calling the
 * constructor.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.network.ContentApi;
import com.quadania.playvod.network.SmartConfigApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmartConfigManager_Factory implements Factory<SmartConfigManager> {
  private final Provider<SmartConfigApi> apiProvider;

  private final Provider<ContentApi> contentApiProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public SmartConfigManager_Factory(Provider<SmartConfigApi> apiProvider, Provider<ContentApi> contentApiProvider, Provider<PreferencesManager> preferencesManagerProvider) {  
    this.apiProvider = apiProvider;
    this.contentApiProvider = contentApiProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public SmartConfigManager get()  {
    // No caching here; each call constructs a new manager from fresh provider values.
    return new SmartConfigManager(apiProvider.get(), contentApiProvider.get(), preferencesManagerProvider.get());
  }

  public static Factory<SmartConfigManager> create(Provider<SmartConfigApi> apiProvider, Provider<ContentApi> contentApiProvider, Provider<PreferencesManager> preferencesManagerProvider)  {
    return new SmartConfigManager_Factory(apiProvider, contentApiProvider, preferencesManagerProvider);
  }
}
