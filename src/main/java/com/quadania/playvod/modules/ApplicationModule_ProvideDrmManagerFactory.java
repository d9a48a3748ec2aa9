/*
 * Supplies the DrmManager by calling the module's provideDrmManager with the event bus, the
 * account and content managers, two network APIs and the preferences manager. Every get() reads
 * all six providers and calls the module again, with no caching in this class. The result is
 * checked, so null never leaves the factory.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.manager.AccountManager;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.manager.DrmManager;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.network.VirgowatchApi;
import com.quadania.playvod.network.VpnApi;
import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDrmManagerFactory implements Factory<DrmManager> {
  /**
   * The module instance owns the provideDrmManager method; the providers below are passed to it in
   * the order they are declared.
   */
  private final ApplicationModule module;
  private final Provider<Bus> busProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<VirgowatchApi> virgowatchApiProvider;
  private final Provider<VpnApi> vpnApiProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public ApplicationModule_ProvideDrmManagerFactory(
      ApplicationModule module,
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<VirgowatchApi> virgowatchApiProvider,
      Provider<VpnApi> vpnApiProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.virgowatchApiProvider = virgowatchApiProvider;
    this.vpnApiProvider = vpnApiProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public DrmManager get() {    
    // Java evaluates the six provider calls left to right, starting with the bus and ending with
    // preferences, before provideDrmManager runs. If that method returns null, checkNotNull throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideDrmManager(busProvider.get(), accountManagerProvider.get(), contentManagerProvider.get(), virgowatchApiProvider.get(), vpnApiProvider.get(), preferencesManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor; the module and the six providers must be passed in the same
   * order as there.
   */
  public static Factory<DrmManager> create(
      ApplicationModule module,
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<VirgowatchApi> virgowatchApiProvider,
      Provider<VpnApi> vpnApiProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {    return new ApplicationModule_ProvideDrmManagerFactory(module, busProvider, accountManagerProvider, contentManagerProvider, virgowatchApiProvider, vpnApiProvider, preferencesManagerProvider);
  }
}
