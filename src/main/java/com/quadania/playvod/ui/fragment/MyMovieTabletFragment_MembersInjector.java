/*
 * Sets the injected fields of a MyMovieTabletFragment from nine stored providers. The providers
 * are kept at construction, through create or the constructor, and are read only inside
 * injectMembers. That method fills the BaseFragment and BaseMovieFragment fields first, then the
 * fragment's own fields through the static setters below. The helper, account manager, content
 * manager and preferences manager providers are each read twice per injection, once for the base
 * setter and once for the fragment's own setter. The Picasso provider is read once.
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
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyMovieTabletFragment_MembersInjector implements MembersInjector<MyMovieTabletFragment> {
  /**
   * There is one provider per dependency. No get call happens until injectMembers, so building the
   * injector fetches nothing.
   */
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DatabaseHelper> helperProvider;

  private final Provider<DrmManager> drmManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  /**
   * Picasso is the one dependency this injector adds beyond those of
   * MyMovieFragment_MembersInjector.
   */
  private final Provider<Picasso> picassoProvider;

  public MyMovieTabletFragment_MembersInjector(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider,
      Provider<Picasso> picassoProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.helperProvider = helperProvider;
    this.drmManagerProvider = drmManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<MyMovieTabletFragment> create(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider,
      Provider<Picasso> picassoProvider) {
    return new MyMovieTabletFragment_MembersInjector(
        busProvider,
        smartConfigManagerProvider,
        preferencesManagerProvider,
        helperProvider,
        drmManagerProvider,
        contentManagerProvider,
        accountManagerProvider,
        loadingStateManagerProvider,
        picassoProvider);
  }

  @Override
  public void injectMembers(MyMovieTabletFragment instance) {
    // Superclass setters run first, BaseFragment before BaseMovieFragment, so the fragment's own
    // assignments below come last.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectHelper(instance, helperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, drmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    // These are second get calls on providers already used above. An unscoped provider hands the
    // fragment's own fields different objects from the ones the base setters received, while a
    // scoped one hands them the same objects.
    injectHelper(instance, helperProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectContentManager(instance, contentManagerProvider.get());
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
    // Picasso is fetched once and has no base-class setter; it goes only to the fragment's own
    // field.
    injectPicasso(instance, picassoProvider.get());
    // preferencesManager is assigned a second time, after the BaseFragment setter, from a fresh
    // get call.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * This setter is static so other injectors can set this single field. It stores the value as
   * given, null included, with no check.
   */
  public static void injectHelper(MyMovieTabletFragment instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectAccountManager(MyMovieTabletFragment instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectContentManager(MyMovieTabletFragment instance,
      ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectLoadingStateManager(MyMovieTabletFragment instance,
      LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }

  public static void injectPicasso(MyMovieTabletFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectPreferencesManager(MyMovieTabletFragment instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
