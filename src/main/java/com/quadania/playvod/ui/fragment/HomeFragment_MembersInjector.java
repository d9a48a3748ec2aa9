/*
 * Fills HomeFragment's dependency fields from Dagger providers. The constructor, or the static
 * create factory, stores one provider per dependency. Each injectMembers call asks every provider
 * for an instance and assigns it: the bus, smart config and preferences managers go through
 * BaseFragment's injector, and the other five go through the static setters below. Those setters
 * write the package-private fields directly, which works because this class shares the fragment's
 * package.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.quadania.playvod.manager.VersionManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragment_MembersInjector implements MembersInjector<HomeFragment> {
  /**
   * Each provider is asked again on every injection, so whether instances are shared depends on
   * how each binding is scoped.
   */
  private final Provider<Bus> busProvider;
  private final Provider<SmartConfigManager> smartConfigManagerProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<DatabaseHelper> helperProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<VersionManager> versionManagerProvider;

  public HomeFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider, Provider<Picasso> picassoProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<VersionManager> versionManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.helperProvider = helperProvider;
    this.picassoProvider = picassoProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.versionManagerProvider = versionManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the same arguments in the same order.
   */
  public static MembersInjector<HomeFragment> create(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider, Provider<Picasso> picassoProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<VersionManager> versionManagerProvider) {
    return new HomeFragment_MembersInjector(busProvider, smartConfigManagerProvider,
        preferencesManagerProvider, helperProvider, picassoProvider, contentManagerProvider,
        accountManagerProvider, versionManagerProvider);
  }

  /**
   * Fields inherited from BaseFragment are set first, then HomeFragment's own; none of them is set
   * when the fragment is constructed, only once this call runs.
   */
  @Override
  public void injectMembers(HomeFragment instance) {
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectHelper(instance, helperProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectContentManager(instance, contentManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectVersionManager(instance, versionManagerProvider.get());
  }

  /**
   * Sets a single field directly, without going through the providers or touching the other
   * fields.
   */
  public static void injectHelper(HomeFragment instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectPicasso(HomeFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectContentManager(HomeFragment instance, ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectAccountManager(HomeFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectVersionManager(HomeFragment instance, VersionManager versionManager) {
    instance.versionManager = versionManager;
  }
}
