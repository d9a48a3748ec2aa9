/*
 * Dagger members injector for the home row widget. It holds one provider for each injected
 * dependency. On injectMembers it pulls a value from each provider and assigns it directly to the
 * widget's package-private field through the static inject methods.
 */
package com.quadania.playvod.ui.widget;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseHomeScreenWidget_MembersInjector implements MembersInjector<BaseHomeScreenWidget> {
  private final Provider<DatabaseHelper> helperProvider;

  private final Provider<Bus> busProvider;

  private final Provider<ContentManager> contentManagerProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public BaseHomeScreenWidget_MembersInjector(
      Provider<DatabaseHelper> helperProvider,
      Provider<Bus> busProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.helperProvider = helperProvider;
    this.busProvider = busProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * This is a static factory that only wraps the given providers. No dependency is requested until
   * injectMembers runs.
   */
  public static MembersInjector<BaseHomeScreenWidget> create(
      Provider<DatabaseHelper> helperProvider,
      Provider<Bus> busProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new BaseHomeScreenWidget_MembersInjector(helperProvider, busProvider, contentManagerProvider, accountManagerProvider, preferencesManagerProvider);
  }

  /**
   * Each provider is queried anew on every call. The five fields are set in this order, and all of
   * them are set before the widget's init uses them.
   */
  @Override
  public void injectMembers(BaseHomeScreenWidget instance) {
    injectHelper(instance, helperProvider.get());
    injectBus(instance, busProvider.get());
    injectContentManager(instance, contentManagerProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * The static setters write the fields directly and do no checks, so the widget fields must stay
   * visible to this package.
   */
  public static void injectHelper(BaseHomeScreenWidget instance, DatabaseHelper helper) {
    instance.helper = helper;
  }

  public static void injectBus(BaseHomeScreenWidget instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectContentManager(BaseHomeScreenWidget instance,
      ContentManager contentManager) {
    instance.contentManager = contentManager;
  }

  public static void injectAccountManager(BaseHomeScreenWidget instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferencesManager(BaseHomeScreenWidget instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
