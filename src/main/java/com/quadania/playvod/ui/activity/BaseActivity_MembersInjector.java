/*
 * Dagger members injector that fills BaseActivity's bus, PreferencesManager and PermissionManager
 * fields from providers. injectMembers queries each provider once per call, in field order, and
 * assigns the values through static setters. The injectors of subclasses in this package reuse
 * those setters to set the same base fields.
 */
package com.quadania.playvod.ui.activity;

import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Bus> busProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<PermissionManager> permissionManagerProvider;

  public BaseActivity_MembersInjector(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider) {
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  public static MembersInjector<BaseActivity> create(Provider<Bus> busProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<PermissionManager> permissionManagerProvider) {
    return new BaseActivity_MembersInjector(busProvider, preferencesManagerProvider, permissionManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each get() runs at injection time, so the provider decides whether every activity shares one
    // instance or receives its own.
    injectBus(instance, busProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectPermissionManager(instance, permissionManagerProvider.get());
  }

  /**
   * This setter is static and writes the field directly, so it works for any BaseActivity
   * subclass, provided the field stays visible in this package; the other activity injectors call
   * it.
   */
  public static void injectBus(BaseActivity instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPreferencesManager(BaseActivity instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectPermissionManager(BaseActivity instance,
      PermissionManager permissionManager) {
    instance.permissionManager = permissionManager;
  }
}
