/*
 * Dagger members injector for BaseToolbarActivity. BaseToolbarActivity declares no injected fields
 * of its own, so injectMembers sets only the three BaseActivity fields. It reuses
 * BaseActivity_MembersInjector's static setters, with values fetched from this injector's
 * providers at injection time.
 */
package com.quadania.playvod.ui.activity;

import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseToolbarActivity_MembersInjector implements MembersInjector<BaseToolbarActivity> {
  private final Provider<Bus> busProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<PermissionManager> permissionManagerProvider;

  public BaseToolbarActivity_MembersInjector(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider) {
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<BaseToolbarActivity> create(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider) {
    return new BaseToolbarActivity_MembersInjector(busProvider, preferencesManagerProvider, permissionManagerProvider);
  }

  @Override
  public void injectMembers(BaseToolbarActivity instance) {
    // Each provider is queried once per injectMembers call, so the activity gets whatever instance
    // the provider hands out at that moment.
    BaseActivity_MembersInjector.injectBus(instance, busProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
  }
}
