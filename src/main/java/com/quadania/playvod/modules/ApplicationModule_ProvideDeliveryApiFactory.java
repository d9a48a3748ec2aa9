/*
 * Supplies DeliveryApi objects by calling the module's provideDeliveryApi with a Gson, an
 * OkHttpClient and the preferences manager, each read from its provider on every get().
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.network.DeliveryApi;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDeliveryApiFactory implements Factory<DeliveryApi> {
  private final ApplicationModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public ApplicationModule_ProvideDeliveryApiFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public DeliveryApi get() {    
    // Providers are queried in argument order: Gson first, then the client, then preferences. A
    // null result fails fast with a NullPointerException rather than reaching callers of the API.
    return Preconditions.checkNotNull(
        module.provideDeliveryApi(gsonProvider.get(), clientProvider.get(), preferencesManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to calling the constructor; the arguments are stored unchanged and none are read
   * until get().
   */
  public static Factory<DeliveryApi> create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {    return new ApplicationModule_ProvideDeliveryApiFactory(module, gsonProvider, clientProvider, preferencesManagerProvider);
  }
}
