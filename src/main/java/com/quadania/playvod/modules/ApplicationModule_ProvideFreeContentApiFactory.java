/*
 * Supplies a ContentApi by calling the module's provideFreeContentApi with a Gson, an
 * OkHttpClient, the context and the preferences manager, reading each from its provider on every
 * get().
 */
package com.quadania.playvod.modules;

import android.content.Context;

import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.network.ContentApi;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFreeContentApiFactory implements Factory<ContentApi> {
  private final ApplicationModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;
  /**
   * The context is the one input here beyond the three the delivery API factory also takes.
   */
  private final Provider<Context> contextProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public ApplicationModule_ProvideFreeContentApiFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.contextProvider = contextProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public ContentApi get() {    
    // The four providers are read in argument order. A null from the module becomes a
    // NullPointerException with this message, so dependents never receive a null ContentApi.
    return Preconditions.checkNotNull(
        module.provideFreeContentApi(gsonProvider.get(), clientProvider.get(), contextProvider.get(), preferencesManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; nothing is read from the providers until get() is called.
   */
  public static Factory<ContentApi> create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<Context> contextProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {    return new ApplicationModule_ProvideFreeContentApiFactory(module, gsonProvider, clientProvider, contextProvider, preferencesManagerProvider);
  }
}
