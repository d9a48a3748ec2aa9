package com.quadania.playvod.modules;

import com.quadania.playvod.network.VirgowatchApi;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideVirgowatchApiFactory implements Factory<VirgowatchApi> {
  private final ApplicationModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;

  public ApplicationModule_ProvideVirgowatchApiFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
  }

  @Override public VirgowatchApi get() {
    return Preconditions.checkNotNull(
        module.provideVirgowatchApi(gsonProvider.get(), clientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VirgowatchApi> create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider) {
    return new ApplicationModule_ProvideVirgowatchApiFactory(module, gsonProvider, clientProvider);
  }
}
