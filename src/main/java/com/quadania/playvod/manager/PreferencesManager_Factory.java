/*
 * Builds PreferencesManager for Dagger, taking the Context and Gson from their providers each time
 * get() is called and constructing a new instance on every call.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PreferencesManager_Factory implements Factory<PreferencesManager> {
  private final Provider<Context> contextProvider;

  private final Provider<Gson> gsonProvider;

  public PreferencesManager_Factory(Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    this.contextProvider = contextProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PreferencesManager get() {
    return new PreferencesManager(contextProvider.get(), gsonProvider.get());
  }

  /**
   * A static entry point that wraps the two providers in a new factory without resolving them.
   */
  public static Factory<PreferencesManager> create(
      Provider<Context> contextProvider, Provider<Gson> gsonProvider) {
    return new PreferencesManager_Factory(contextProvider, gsonProvider);
  }
}
