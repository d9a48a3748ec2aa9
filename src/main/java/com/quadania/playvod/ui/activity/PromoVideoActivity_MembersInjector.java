/*
 * Dagger members injector for PromoVideoActivity. PromoVideoActivity declares no injected fields,
 * so injectMembers fills only the inherited bus, PreferencesManager and PermissionManager fields
 * through BaseActivity_MembersInjector's static setters. Each value is fetched from its provider
 * at that moment.
 */
package com.quadania.playvod.ui.activity;

import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PromoVideoActivity_MembersInjector implements MembersInjector<PromoVideoActivity> {
  private final Provider<Bus> busProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<PermissionManager> permissionManagerProvider;

  public PromoVideoActivity_MembersInjector(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider) {
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<PromoVideoActivity> create(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider) {
    return new PromoVideoActivity_MembersInjector(busProvider, preferencesManagerProvider, permissionManagerProvider);
  }

  @Override
  public void injectMembers(PromoVideoActivity instance) {
    // Uses the base injector's setters because the fields belong to BaseActivity.
    BaseActivity_MembersInjector.injectBus(instance, busProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
  }
}
