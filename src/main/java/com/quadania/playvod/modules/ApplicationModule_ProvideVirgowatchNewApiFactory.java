package com.quadania.playvod.modules;

import com.quadania.playvod.network.VirgowatchNewApi;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideVirgowatchNewApiFactory implements Factory<VirgowatchNewApi> {
  private final ApplicationModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;

  public ApplicationModule_ProvideVirgowatchNewApiFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override public VirgowatchNewApi get() {
    return Preconditions.checkNotNull(
        module.provideVirgowatchNewApi(gsonProvider.get(), clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VirgowatchNewApi> create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new ApplicationModule_ProvideVirgowatchNewApiFactory(module, gsonProvider, clientProvider);
  }
}
