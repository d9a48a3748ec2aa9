/*
 * Dagger member injector that fills BaseMovieFragment's injected fields from providers.
 * injectMembers calls get() on each provider once per injection. It assigns the base-class bus,
 * smart-config and preferences fields through BaseFragment_MembersInjector before this class's
 * database helper and DRM, content and account managers. The static inject methods write the
 * package-private fields directly and can be used one at a time; create is a plain factory around
 * the constructor.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseMovieFragment_MembersInjector implements MembersInjector<BaseMovieFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DatabaseHelper> helperProvider;

  private final Provider<DrmManager> drmManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Only stores the providers; no value is fetched until injectMembers runs.
   */
  public BaseMovieFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider, Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.helperProvider = helperProvider;
    this.drmManagerProvider = drmManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
  }

  public static MembersInjector<BaseMovieFragment> create(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider, Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new BaseMovieFragment_MembersInjector(busProvider, smartConfigManagerProvider,
        preferencesManagerProvider, helperProvider, drmManagerProvider, contentManagerProvider,
        accountManagerProvider);
  }

  @Override
  public void injectMembers(BaseMovieFragment instance) {
    // Base-class fields first, then the four declared by BaseMovieFragment. Whether get() yields a
    // new or shared instance depends on each provider's scope.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectHelper(instance, helperProvider.get());
    injectDrmManager(instance, drmManagerProvider.get());
    injectContentManager(instance, contentManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
  }

  /**
   * Plain assignment with no check, so whatever value is passed, null included, is stored as is.
   */
  public static void injectHelper(BaseMovieFragment instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectDrmManager(BaseMovieFragment instance, DrmManager drmManager) {
    instance.drmManager = drmManager;
  }

  public static void injectContentManager(BaseMovieFragment instance,
      ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectAccountManager(BaseMovieFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }
}
