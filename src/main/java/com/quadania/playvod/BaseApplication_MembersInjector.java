/*
 * Dagger members injector for BaseApplication: injectMembers fetches a PreferencesManager from the
 * provider and assigns it to the instance's public field.
 */
package com.quadania.playvod;

import com.quadania.playvod.manager.PreferencesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseApplication_MembersInjector implements MembersInjector<BaseApplication> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public BaseApplication_MembersInjector(
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new BaseApplication_MembersInjector(preferencesManagerProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    // Calls get() on every injection, so each instance receives whatever the provider returns at
    // that moment.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static void injectPreferencesManager(BaseApplication instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
