/*
 * Builds HomeMenuManager for Dagger from seven providers, one per constructor argument. The
 * providers are stored when the factory is built. Each get() asks every provider for a value and
 * passes them in constructor order: context, preferences, content, database helper, bus, account
 * and loading state. create is a static shortcut that returns a new factory over the same
 * providers.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import com.quadania.playvod.db.DatabaseHelper;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeMenuManager_Factory implements Factory<HomeMenuManager> {
  /**
   * Stored as given; nothing is resolved until get() runs.
   */
  private final Provider<Context> contextProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<DatabaseHelper> helperProvider;
  private final Provider<Bus> busProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  public HomeMenuManager_Factory(
      Provider<Context> contextProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.contextProvider = contextProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.helperProvider = helperProvider;
    this.busProvider = busProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  /**
   * Nothing is cached here: each call builds a new HomeMenuManager and queries each provider once,
   * in argument order.
   */
  @Override
  public HomeMenuManager get() {
    return new HomeMenuManager(
        contextProvider.get(),
        preferencesManagerProvider.get(),
        contentManagerProvider.get(),
        helperProvider.get(),
        busProvider.get(),
        accountManagerProvider.get(),
        loadingStateManagerProvider.get());
  }

  /**
   * Does the same as the constructor, but returns the Factory interface.
   */
  public static Factory<HomeMenuManager> create(
      Provider<Context> contextProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    return new HomeMenuManager_Factory(
        contextProvider,
        preferencesManagerProvider,
        contentManagerProvider,
        helperProvider,
        busProvider,
        accountManagerProvider,
        loadingStateManagerProvider);
  }
}
