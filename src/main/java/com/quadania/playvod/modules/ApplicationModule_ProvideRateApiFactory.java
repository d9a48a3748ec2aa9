/*
 * Supplies the RateApi for Dagger: get() takes an OkHttpClient from its provider and passes it to
 * ApplicationModule.provideRateApi. A null result is rejected with a NullPointerException. The
 * factory stores no result, so each get() calls the module again.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.network.RateApi;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRateApiFactory implements Factory<RateApi> {
  private final ApplicationModule module;
  private final Provider<OkHttpClient> clientProvider;

  public ApplicationModule_ProvideRateApiFactory(ApplicationModule module, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override public RateApi get() {
    return Preconditions.checkNotNull(
        module.provideRateApi(clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RateApi> create(ApplicationModule module, Provider<OkHttpClient> clientProvider) {
    return new ApplicationModule_ProvideRateApiFactory(module, clientProvider);
  }
}
