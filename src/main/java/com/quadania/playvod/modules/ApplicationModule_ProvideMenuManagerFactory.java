/*
 * Builds a HomeMenuManager for Dagger by resolving seven providers and passing their values to
 * ApplicationModule.provideMenuManager. The factory holds only the module and the providers it was
 * created with. Each get() asks every provider again and calls the module method again, so whether
 * the manager or its dependencies are shared is decided by those providers, not by this class.
 * Nothing is resolved until get() runs.
 */
package com.quadania.playvod.modules;

import android.content.Context;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.HomeMenuManager;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideMenuManagerFactory implements Factory<HomeMenuManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<Bus> busProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  public ApplicationModule_ProvideMenuManagerFactory(ApplicationModule module, Provider<Context> contextProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<Bus> busProvider, Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.busProvider = busProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  /**
   * Java evaluates arguments left to right, so the providers are queried in parameter order, from
   * the context to the loading state manager. If any provider throws, the call stops before the
   * module method runs. A null from provideMenuManager makes checkNotNull throw a
   * NullPointerException with the message below instead of returning null.
   */
  @Override public HomeMenuManager get() {
    return Preconditions.checkNotNull(
        module.provideMenuManager(
            contextProvider.get(), 
            preferencesManagerProvider.get(), 
            contentManagerProvider.get(), 
            accountManagerProvider.get(), 
            databaseHelperProvider.get(), 
            busProvider.get(), 
            loadingStateManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Does the same as the constructor, but returns the instance typed as Factory so a component can
   * hold it through that interface.
   */
  public static Factory<HomeMenuManager> create(ApplicationModule module, Provider<Context> contextProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<ContentManager> contentManagerProvider, Provider<AccountManager> accountManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<Bus> busProvider, Provider<LoadingStateManager> loadingStateManagerProvider) {
    return new ApplicationModule_ProvideMenuManagerFactory(module, contextProvider, preferencesManagerProvider, contentManagerProvider, accountManagerProvider, databaseHelperProvider, busProvider, loadingStateManagerProvider);
  }
}
