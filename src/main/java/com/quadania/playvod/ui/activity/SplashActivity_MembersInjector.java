/*
 * Fills SplashActivity's injected fields from Dagger providers. injectMembers first sets the three
 * BaseActivity fields through BaseActivity_MembersInjector, then the subclass fields, calling get
 * on a provider once per field it sets. Each static injectX method sets a single SplashActivity
 * field, so a caller can inject one field at a time.
 */
package com.quadania.playvod.ui.activity;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.LocaleManager;
import com.quadania.playvod.manager.PermissionManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  // Read twice in injectMembers, once for the BaseActivity bus and once for SplashActivity's own
  // bus field. Whether both fields get the same instance depends on the provider's scope.
  private final Provider<Bus> busProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<LocaleManager> localeManagerProvider;

  // Backs both DatabaseHelper fields, databaseHelper and helper, with a separate get call for
  // each.
  private final Provider<DatabaseHelper> databaseHelperAndHelperProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  public SplashActivity_MembersInjector(Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<DatabaseHelper> databaseHelperAndHelperProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.busProvider = busProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.localeManagerProvider = localeManagerProvider;
    this.databaseHelperAndHelperProvider = databaseHelperAndHelperProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  // Static factory that only forwards the eight providers to the constructor.
  public static MembersInjector<SplashActivity> create(Provider<Bus> busProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<LocaleManager> localeManagerProvider,
      Provider<DatabaseHelper> databaseHelperAndHelperProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new SplashActivity_MembersInjector(
        busProvider,
        preferencesManagerProvider,
        permissionManagerProvider,
        contentManagerProvider,
        localeManagerProvider,
        databaseHelperAndHelperProvider,
        smartConfigManagerProvider,
        accountManagerProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Base class fields are set before the subclass fields. Each line calls get anew instead of
    // reusing an earlier result.
    BaseActivity_MembersInjector.injectBus(instance, busProvider.get());
    BaseActivity_MembersInjector.injectPreferencesManager(
        instance, preferencesManagerProvider.get());
    BaseActivity_MembersInjector.injectPermissionManager(
        instance, permissionManagerProvider.get());
    instance.bus = busProvider.get();
    instance.contentManager = contentManagerProvider.get();
    instance.localeManager = localeManagerProvider.get();
    instance.databaseHelper = databaseHelperAndHelperProvider.get();
    instance.helper = databaseHelperAndHelperProvider.get();
    instance.smartConfigManager = smartConfigManagerProvider.get();
    instance.accountManager = accountManagerProvider.get();
  }

  // Sets only SplashActivity's own bus field, not the one held by BaseActivity.
  public static void injectBus(SplashActivity instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectContentManager(
      SplashActivity instance, ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectLocaleManager(SplashActivity instance, LocaleManager localeManager) {
    instance.localeManager = localeManager;
  }

  public static void injectDatabaseHelper(
      SplashActivity instance, DatabaseHelper databaseHelper) {
    instance.databaseHelper = databaseHelper;
  }

  // Sets helper, the field checkRunAbility uses for the local movie count, without touching
  // databaseHelper.
  public static void injectHelper(SplashActivity instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectSmartConfigManager(
      SplashActivity instance, SmartConfigManager smartConfigManager) {
    instance.smartConfigManager = smartConfigManager;
  }

  public static void injectAccountManager(
      SplashActivity instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
