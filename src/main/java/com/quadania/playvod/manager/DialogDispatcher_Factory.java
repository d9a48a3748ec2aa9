/*
 * Dependency-injection factory for DialogDispatcher that keeps one provider for each constructor
 * argument and resolves all of them whenever an instance is requested.
 */
package com.quadania.playvod.manager;

import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Provider fields line up one to one with DialogDispatcher's constructor parameters.
 */
public final class DialogDispatcher_Factory implements Factory<DialogDispatcher> {
  private final Provider<HomeMenuManager> homeMenuManagerProvider;

  private final Provider<Bus> busProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public DialogDispatcher_Factory(
      Provider<HomeMenuManager> homeMenuManagerProvider,
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.homeMenuManagerProvider = homeMenuManagerProvider;
    this.busProvider = busProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * Each call builds a new DialogDispatcher, asking every provider again in constructor order:
   * menu manager, bus, account manager and then preferences.
   */
  @Override
  public DialogDispatcher get() {
    return new DialogDispatcher(
        homeMenuManagerProvider.get(),
        busProvider.get(),
        accountManagerProvider.get(),
        preferencesManagerProvider.get());
  }

  /**
   * Static entry point that wraps the four providers in a new factory.
   */
  public static Factory<DialogDispatcher> create(
      Provider<HomeMenuManager> homeMenuManagerProvider,
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new DialogDispatcher_Factory(
        homeMenuManagerProvider, busProvider, accountManagerProvider, preferencesManagerProvider);
  }
}
