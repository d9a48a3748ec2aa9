/*
 * Fills a BaseMyMovieFragment's injected fields from seven Dagger providers. BaseMyMovieFragment
 * declares no injected fields of its own. injectMembers therefore only forwards each provided
 * value to the static injectors of BaseFragment and BaseMovieFragment, which set the inherited
 * fields. Values are fetched from the providers only when injectMembers runs, not when this
 * injector is built.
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

public final class BaseMyMovieFragment_MembersInjector
    implements MembersInjector<BaseMyMovieFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DatabaseHelper> helperProvider;

  private final Provider<DrmManager> drmManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Keeps the providers as given; the parameter order matches create, and each provider is read
   * later in injectMembers.
   */
  public BaseMyMovieFragment_MembersInjector(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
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

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<BaseMyMovieFragment> create(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider) {
    return new BaseMyMovieFragment_MembersInjector(busProvider, smartConfigManagerProvider, preferencesManagerProvider, helperProvider, drmManagerProvider, contentManagerProvider, accountManagerProvider);
  }

  @Override
  public void injectMembers(BaseMyMovieFragment instance) {
    // Bus, smart config and preferences go to the fields that BaseFragment's injector sets. Then
    // the database helper, DRM, content and account managers go through BaseMovieFragment's
    // injector.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, helperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, drmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
  }
}
