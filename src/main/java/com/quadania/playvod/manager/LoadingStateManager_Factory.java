/*
 * Dagger factory that builds a new LoadingStateManager from the bus provider on every get();
 * create is a static alternative to the constructor.
 */
package com.quadania.playvod.manager;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoadingStateManager_Factory implements Factory<LoadingStateManager> {
  private final Provider<Bus> busProvider;

  public LoadingStateManager_Factory(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public LoadingStateManager get() {
    return new LoadingStateManager(busProvider.get());
  }

  public static Factory<LoadingStateManager> create(Provider<Bus> busProvider) {
    return new LoadingStateManager_Factory(busProvider);
  }
}
