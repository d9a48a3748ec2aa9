/*
 * Fills the ten injectable fields of a MovieFragment from Providers captured at construction.
 * injectMembers sets them in three groups in a fixed order. The bus, SmartConfigManager and
 * PreferencesManager go through BaseFragment_MembersInjector. The database helper, DrmManager,
 * ContentManager and AccountManager go through BaseMovieFragment_MembersInjector. RateManager,
 * Picasso and LoadingStateManager go through this class's own static setters. Providers are only
 * stored until injectMembers calls get(), so one injector can serve many fragments, and each
 * fragment receives whatever the providers return at that moment.
 */
package com.quadania.playvod.ui.fragment;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.RateManager;
import com.quadania.playvod.manager.SmartConfigManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieFragment_MembersInjector implements MembersInjector<MovieFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<SmartConfigManager> smartConfigManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * Supplies the value handed to BaseMovieFragment_MembersInjector.injectHelper rather than to a
   * setter in this class.
   */
  private final Provider<DatabaseHelper> helperProvider;

  private final Provider<DrmManager> drmManagerProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<RateManager> rateManagerProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  public MovieFragment_MembersInjector(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<RateManager> rateManagerProvider,
      Provider<Picasso> picassoProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.busProvider = busProvider;
    this.smartConfigManagerProvider = smartConfigManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.helperProvider = helperProvider;
    this.drmManagerProvider = drmManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.rateManagerProvider = rateManagerProvider;
    this.picassoProvider = picassoProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  public static MembersInjector<MovieFragment> create(
      Provider<Bus> busProvider,
      Provider<SmartConfigManager> smartConfigManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<DrmManager> drmManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<RateManager> rateManagerProvider,
      Provider<Picasso> picassoProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider) {
    // Forwards the providers in the constructor's parameter order and invokes none of them, so
    // building the injector resolves no dependencies.
    return new MovieFragment_MembersInjector(busProvider, smartConfigManagerProvider, preferencesManagerProvider, helperProvider, drmManagerProvider, contentManagerProvider, accountManagerProvider, rateManagerProvider, picassoProvider, loadingStateManagerProvider);
  }

  @Override
  public void injectMembers(MovieFragment instance) {
    // Each field gets exactly one get() call, in the order written. If any provider throws, the
    // fields already set keep their values and the remaining ones are never reached.
    BaseFragment_MembersInjector.injectBus(instance, busProvider.get());
    BaseFragment_MembersInjector.injectSmartConfigManager(instance, smartConfigManagerProvider.get());
    BaseFragment_MembersInjector.injectPreferencesManager(instance, preferencesManagerProvider.get());
    // The database helper and the DRM, content and account managers are set through
    // BaseMovieFragment_MembersInjector's static helpers, after the three BaseFragment fields.
    BaseMovieFragment_MembersInjector.injectHelper(instance, helperProvider.get());
    BaseMovieFragment_MembersInjector.injectDrmManager(instance, drmManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectContentManager(instance, contentManagerProvider.get());
    BaseMovieFragment_MembersInjector.injectAccountManager(instance, accountManagerProvider.get());
    // The last three fields are set through this class's static setters. Callers can also use
    // these setters alone to replace one field without running a full injection.
    injectRateManager(instance, rateManagerProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
  }

  /**
   * Plain field assignment with no checks. A null argument is stored as is and replaces any
   * earlier value.
   */
  public static void injectRateManager(MovieFragment instance, RateManager rateManager) {
    instance.rateManager = rateManager;
  }

  public static void injectPicasso(MovieFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  /**
   * Like the other setters, this one overwrites loadingStateManager on every call, so a second
   * injection of the same fragment replaces the earlier value.
   */
  public static void injectLoadingStateManager(MovieFragment instance,
      LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }
}
