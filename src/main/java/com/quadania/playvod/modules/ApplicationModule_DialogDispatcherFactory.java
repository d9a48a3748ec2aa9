/*
 * Supplies DialogDispatcher objects by calling the module's dialogDispatcher method with one value
 * from each of four providers. Each get() asks the providers again and calls the module again. Any
 * reuse of the result depends on how the component wraps this factory, not on this class.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.DialogDispatcher;
import com.quadania.playvod.manager.HomeMenuManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_DialogDispatcherFactory implements Factory<DialogDispatcher> {
  private final ApplicationModule module;
  private final Provider<HomeMenuManager> homeMenuManagerProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<Bus> busProvider;

  public ApplicationModule_DialogDispatcherFactory(
      ApplicationModule module,
      Provider<HomeMenuManager> homeMenuManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<Bus> busProvider) {
    this.module = module;
    this.homeMenuManagerProvider = homeMenuManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.busProvider = busProvider;
  }

  @Override
  public DialogDispatcher get() {    
    // Arguments are evaluated left to right, so the home menu, account, preferences and bus
    // providers are queried in that order. If the module method returns null, checkNotNull throws
    // a NullPointerException carrying this message instead of handing null to the dependent.
    return Preconditions.checkNotNull(
        module.dialogDispatcher(homeMenuManagerProvider.get(), accountManagerProvider.get(), preferencesManagerProvider.get(), busProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut equal to the constructor, with the same argument order.
   */
  public static Factory<DialogDispatcher> create(
      ApplicationModule module,
      Provider<HomeMenuManager> homeMenuManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<Bus> busProvider) {    return new ApplicationModule_DialogDispatcherFactory(module, homeMenuManagerProvider, accountManagerProvider, preferencesManagerProvider, busProvider);
  }
}
