/*
 * Fills the dependency fields of a SubscriptionWidget with values drawn from four Dagger
 * providers. A caller builds the injector through create, then calls injectMembers on a widget.
 * That asks each provider for one value and hands it to the matching static inject method, in the
 * order bus, Picasso, account manager, preferences manager. Each static method writes one widget
 * field directly, so those fields must be visible from this package, and each can be called on its
 * own to set a single dependency.
 */
package com.quadania.playvod.ui.widget;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubscriptionWidget_MembersInjector implements MembersInjector<SubscriptionWidget> {
  /**
   * Providers are held instead of values, so each injectMembers call fetches fresh results;
   * whether those are new or shared objects depends on how each provider is bound.
   */
  private final Provider<Bus> busProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public SubscriptionWidget_MembersInjector(
      Provider<Bus> busProvider,
      Provider<Picasso> picassoProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.busProvider = busProvider;
    this.picassoProvider = picassoProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<SubscriptionWidget> create(
      Provider<Bus> busProvider,
      Provider<Picasso> picassoProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new SubscriptionWidget_MembersInjector(
        busProvider, picassoProvider, accountManagerProvider, preferencesManagerProvider);
  }

  /**
   * Calls get() on each provider once per widget; if a provider throws, the fields assigned before
   * it stay set and the later ones are left untouched.
   */
  @Override
  public void injectMembers(SubscriptionWidget instance) {
    injectBus(instance, busProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  public static void injectBus(SubscriptionWidget instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPicasso(SubscriptionWidget instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAccountManager(SubscriptionWidget instance,
      AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferencesManager(SubscriptionWidget instance,
      PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
