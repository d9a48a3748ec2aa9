/*
 * Fills LoginWidget's four injected fields (bus, Picasso, account manager and preferences manager)
 * from their providers. injectMembers calls get on each provider once per call, in that order, and
 * passes each result to a static setter that can also be called on its own. create is a static
 * factory equal to the constructor.
 */
package com.quadania.playvod.ui.widget;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginWidget_MembersInjector implements MembersInjector<LoginWidget> {
  private final Provider<Bus> busProvider;

  private final Provider<Picasso> picassoProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public LoginWidget_MembersInjector(
      Provider<Bus> busProvider, 
      Provider<Picasso> picassoProvider, 
      Provider<AccountManager> accountManagerProvider, 
      Provider<PreferencesManager> preferencesManagerProvider) {  
    this.busProvider = busProvider;
    this.picassoProvider = picassoProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  public static MembersInjector<LoginWidget> create(
      Provider<Bus> busProvider, 
      Provider<Picasso> picassoProvider, 
      Provider<AccountManager> accountManagerProvider, 
      Provider<PreferencesManager> preferencesManagerProvider) {  
    return new LoginWidget_MembersInjector(busProvider, picassoProvider, accountManagerProvider, preferencesManagerProvider);
  }

  @Override
  public void injectMembers(LoginWidget instance) {  
    // Each call fetches from every provider again, so the providers' scopes decide whether widgets
    // share these objects.
    injectBus(instance, busProvider.get());
    injectPicasso(instance, picassoProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectPreferencesManager(instance, preferencesManagerProvider.get());
  }

  /**
   * Each static setter writes one package-visible field with no null check, so a null argument
   * leaves that field null.
   */
  public static void injectBus(LoginWidget instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPicasso(LoginWidget instance, Picasso picasso) {
    instance.picasso = picasso;
  }

  public static void injectAccountManager(LoginWidget instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectPreferencesManager(LoginWidget instance, PreferencesManager preferencesManager) {
    instance.preferencesManager = preferencesManager;
  }
}
