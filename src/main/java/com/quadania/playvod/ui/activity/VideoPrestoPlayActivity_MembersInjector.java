/*
 * Dagger members injector that fills the activity's injected fields from five providers. The bus,
 * preferences manager and permission manager go through the base activity's injector, then the
 * account and analytics managers are set directly. Each injection calls get once on every
 * provider, so whether instances are shared depends on each provider's binding.
 */
package com.quadania.playvod.ui.activity;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.analytics.AnalyticsManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoPrestoPlayActivity_MembersInjector implements MembersInjector<VideoPrestoPlayActivity> {
  private final Provider<Bus> busProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public VideoPrestoPlayActivity_MembersInjector(Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  /**
   * Static factory equivalent to calling the constructor.
   */
  public static MembersInjector<VideoPrestoPlayActivity> create(Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new VideoPrestoPlayActivity_MembersInjector(
        busProvider, preferencesManagerProvider, permissionManagerProvider, accountManagerProvider, analyticsManagerProvider);
  }

  /**
   * Base-class fields are filled first, then this class's own two fields; each provider is asked
   * independently.
   */
  @Override
  public void injectMembers(VideoPrestoPlayActivity instance) {
    BaseActivity_MembersInjector.injectBus(instance, busProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(instance, permissionManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * These static setters write the activity's fields directly from another class, so those fields
   * cannot be private.
   */
  public static void injectAccountManager(VideoPrestoPlayActivity instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectAnalyticsManager(VideoPrestoPlayActivity instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
