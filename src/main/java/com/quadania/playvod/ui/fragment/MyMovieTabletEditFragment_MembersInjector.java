/*
 * Sets only the three fields that BaseFragment's injector handles (bus, smart config manager and
 * preferences manager) on a MyMovieTabletEditFragment, reading each stored provider once per
 * injectMembers call.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyMovieTabletEditFragment_MembersInjector implements MembersInjector<MyMovieTabletEditFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * Only stores the providers. Nothing is fetched until injectMembers runs.
   */
  public MyMovieTabletEditFragment_MembersInjector(Provider<Bus> busProvider, Provider<SmartConfigManager> smartConfigManagerProvider, Provider<PreferencesManager> preferencesManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<MyMovieTabletEditFragment> create(
      Provider<Bus> busProvider, Provider<SmartConfigManager> smartConfigManagerProvider, Provider<PreferencesManager> preferencesManagerProvider) {
    return new MyMovieTabletEditFragment_MembersInjector(
        busProvider, smartConfigManagerProvider, preferencesManagerProvider);
  }

  @Override
  public void injectMembers(MyMovieTabletEditFragment instance) {
    // The bus set here is the one the fragment later uses to post DownloadManageEvent deletions,
    // so it has to be in place before any delete runs.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
  }
}
