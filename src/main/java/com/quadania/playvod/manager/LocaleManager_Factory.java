/*
 * Dagger factory for LocaleManager that keeps providers for the context, the country API and the
 * bus. Each get() takes one value from every provider and builds a new LocaleManager with them in
 * that order. create is a static shortcut that returns a new factory over the same three
 * providers.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import com.quadania.playvod.network.UserCountryApi;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocaleManager_Factory implements Factory<LocaleManager> {
  private final Provider<Context> contextProvider;
  private final Provider<UserCountryApi> userCountryApiProvider;
  private final Provider<Bus> busProvider;

  public LocaleManager_Factory(
      Provider<Context> contextProvider,
      Provider<UserCountryApi> userCountryApiProvider,
      Provider<Bus> busProvider) {
    this.contextProvider = contextProvider;
    this.userCountryApiProvider = userCountryApiProvider;
    this.busProvider = busProvider;
  }

  @Override
  public LocaleManager get() {
    return new LocaleManager(
        contextProvider.get(), userCountryApiProvider.get(), busProvider.get());
  }

  public static Factory<LocaleManager> create(
      Provider<Context> contextProvider,
      Provider<UserCountryApi> userCountryApiProvider,
      Provider<Bus> busProvider) {
    return new LocaleManager_Factory(contextProvider, userCountryApiProvider, busProvider);
  }
}
