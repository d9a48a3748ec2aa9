/*
 * Supplies the VpnApi for Dagger from the same three inputs as the user API factory: a Gson, an
 * OkHttpClient and a PreferencesManager, passed to ApplicationModule.provideVpnApi. It keeps the
 * module and providers given to create() and does no work until get() is called.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.network.VpnApi;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideVpnApiFactory implements Factory<VpnApi> {
  private final ApplicationModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public ApplicationModule_ProvideVpnApiFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * Each call resolves the providers in argument order and asks the module again, since nothing is
   * stored. checkNotNull turns a null VpnApi into a NullPointerException carrying the message
   * below.
   */
  @Override public VpnApi get() {
    return Preconditions.checkNotNull(
        module.provideVpnApi(
            gsonProvider.get(), 
            clientProvider.get(), 
            preferencesManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<VpnApi> create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<PreferencesManager> preferencesManagerProvider) {
    return new ApplicationModule_ProvideVpnApiFactory(module, gsonProvider, clientProvider, preferencesManagerProvider);
  }
}
