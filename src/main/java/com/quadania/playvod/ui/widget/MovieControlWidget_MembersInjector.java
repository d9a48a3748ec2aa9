/*
 * Supplies MovieControlWidget's bus and preferences manager from Dagger providers. injectMembers
 * takes one instance from each provider and writes it directly into the widget's package-private
 * fields. The static inject methods let each field be set on its own, without a provider.
 */
package com.quadania.playvod.ui.widget;

import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieControlWidget_MembersInjector implements MembersInjector<MovieControlWidget> {
  private final Provider<Bus> busProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public MovieControlWidget_MembersInjector(
      Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<MovieControlWidget> create(
      Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new MovieControlWidget_MembersInjector(busProvider, preferencesManagerProvider);
  }

  @Override
  public void injectMembers(MovieControlWidget instance) {
    // Each call asks the providers again, so whether widgets share one bus or manager depends on
    // how those providers are scoped.
    injectBus(instance, busProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static void injectBus(MovieControlWidget instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPreferencesManager(
      MovieControlWidget instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
