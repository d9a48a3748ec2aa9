/*
 * Supplies the UserDveApi client for Dagger by passing a Gson, an OkHttpClient and a
 * PreferencesManager to ApplicationModule.provideUserDveApi. The three providers are fixed when
 * create() or the constructor runs. Each get() resolves them again and calls the module again, and
 * a null result raises a NullPointerException.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.network.UserDveApi;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUserDveApiFactory implements Factory<UserDveApi> {
  private final ApplicationModule module;
  private final Provider<Gson> gsonProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public ApplicationModule_ProvideUserDveApiFactory(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * Gson is resolved first, then the client, then the preferences manager, following Java's
   * left-to-right argument order. If one provider throws, the later ones are never asked.
   */
  @Override public UserDveApi get() {
    return Preconditions.checkNotNull(
        module.provideUserDveApi(
            gsonProvider.get(), 
            clientProvider.get(), 
            preferencesManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserDveApi> create(ApplicationModule module, Provider<Gson> gsonProvider, Provider<OkHttpClient> clientProvider, Provider<PreferencesManager> preferencesManagerProvider) {
    return new ApplicationModule_ProvideUserDveApiFactory(module, gsonProvider, clientProvider, preferencesManagerProvider);
  }
}
