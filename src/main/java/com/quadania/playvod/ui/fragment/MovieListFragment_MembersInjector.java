/*
 * Fills a MovieListFragment's injected fields from eight dependency providers, following Dagger's
 * MembersInjector contract. The providers are captured once at construction, and each
 * injectMembers call asks every provider for a value and writes it into the given fragment. Fields
 * inherited from BaseFragment are written through BaseFragment_MembersInjector's static setters
 * before the fragment's own fields, which the static inject methods below assign directly.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.PushNavigationManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieListFragment_MembersInjector implements MembersInjector<MovieListFragment> {
  /**
   * Each provider is kept for the injector's whole lifetime and is queried anew on every
   * injectMembers call, so one injector can serve many fragment instances.
   */
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DatabaseHelper> helperProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<PushNavigationManager> pushNavigationManagerProvider;

  /**
   * Only stores the providers; no dependency is fetched until injectMembers runs.
   */
  public MovieListFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider, Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Picasso> picassoProvider,
      Provider<PushNavigationManager> pushNavigationManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.helperProvider = helperProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.picassoProvider = picassoProvider;
    this.pushNavigationManagerProvider = pushNavigationManagerProvider;
  }

  /**
   * Static factory used in place of the constructor; it passes the eight providers through
   * unchanged and in the same order.
   */
  public static MembersInjector<MovieListFragment> create(Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider, Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Picasso> picassoProvider,
      Provider<PushNavigationManager> pushNavigationManagerProvider) {
    return new MovieListFragment_MembersInjector(
        busProvider, 
        smartConfigManagerProvider, 
        preferencesManagerProvider, 
        helperProvider, 
        contentManagerProvider, 
        accountManagerProvider, 
        picassoProvider, 
        pushNavigationManagerProvider);
  }

  @Override
  public void injectMembers(MovieListFragment instance) {
    // Base-class fields go first, so the subclass writes below come after them.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectHelper(instance, helperProvider.get());
    injectContentManager(instance, contentManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectPicasso(instance, picassoProvider.get());
    // preferencesManagerProvider is queried a second time here, so this write through
    // MovieListFragment's own setter is separate from the BaseFragment write above and uses
    // whatever value this second get returns.
    injectPreferencesManager(instance, preferencesManagerProvider.get());
    injectPushNavigationManager(instance, pushNavigationManagerProvider.get());
  }

  /**
   * Plain field assignment from another class means helper must stay visible within this package;
   * making it private would stop this code compiling, and the same holds for each setter below.
   */
  public static void injectHelper(MovieListFragment instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectContentManager(
      MovieListFragment instance, ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectAccountManager(
      MovieListFragment instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPicasso(MovieListFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectPreferencesManager(
      MovieListFragment instance, PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }

  public static void injectPushNavigationManager(
      MovieListFragment instance, PushNavigationManager pushNavigationManager) {
    // A null from the provider is stored as is, since no setter here checks its argument.
    instance.pushNavigationManager = pushNavigationManager;
  }
}
