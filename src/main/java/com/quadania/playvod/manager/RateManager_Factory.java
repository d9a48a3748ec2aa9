/*
 * Creates a RateManager from the RateApi its provider gives on each call to get, returning a new
 * instance each time; create is a static shorthand for the constructor.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.network.RateApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateManager_Factory implements Factory<RateManager> {
  private final Provider<RateApi> apiProvider;

  public RateManager_Factory(Provider<RateApi> apiProvider) {  
    this.apiProvider = apiProvider;
  }

  @Override
  public RateManager get()  {
    return new RateManager(apiProvider.get());
  }

  public static Factory<RateManager> create(Provider<RateApi> apiProvider)  {
    return new RateManager_Factory(apiProvider);
  }
}
