/*
 * Sets the injected fields of a MyMovieFragment from eight stored providers. The providers are
 * only stored when the injector is built through create or the constructor, and every get call
 * happens inside injectMembers. That method first fills the fields handled by the BaseFragment and
 * BaseMovieFragment injectors, then the fragment's own fields through the static setters below.
 * The helper, account manager, content manager and preferences manager providers are each read
 * twice per injection: once for the base setter and once for the fragment's own setter.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyMovieFragment_MembersInjector implements MembersInjector<MyMovieFragment> {
  /**
   * There is one provider per dependency. None of them is read until injectMembers runs, so
   * building the injector fetches no dependency.
   */
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DatabaseHelper> helperProvider;

  private final Provider<DrmManager> drmManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  public MyMovieFragment_MembersInjector(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.helperProvider = helperProvider;
    this.drmManagerProvider = drmManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  /**
   * This factory only forwards to the constructor, passing the providers in the same order.
   */
  public static MembersInjector<MyMovieFragment> create(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    return new MyMovieFragment_MembersInjector(
        busProvider,
        smartConfigManagerProvider,
        preferencesManagerProvider,
        helperProvider,
        drmManagerProvider,
        contentManagerProvider,
        accountManagerProvider,
        loadingStateManagerProvider);
  }

  @Override
  public void injectMembers(MyMovieFragment instance) {
    // Superclass fields are set first, BaseFragment before BaseMovieFragment, so the fragment's
    // own setters below run last.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, helperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, drmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    // Each get here is a second request to a provider already used above. An unscoped provider
    // returns a different object from the one the base setter got, while a scoped one returns the
    // same object.
    injectHelper(instance, helperProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectContentManager(instance, contentManagerProvider.get());
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
    // preferencesManager is assigned again here from a fresh get call, after the BaseFragment
    // setter has already set it.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * This setter is static so other injectors can set this one field. It writes the value as given,
   * null included, with no check.
   */
  public static void injectHelper(MyMovieFragment instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectAccountManager(MyMovieFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectContentManager(MyMovieFragment instance, ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectLoadingStateManager(MyMovieFragment instance,
      LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }

  public static void injectPreferencesManager(MyMovieFragment instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
