/*
 * Builds DrmManager instances for injection from six providers, one for each constructor argument.
 * The constructor stores the providers, get() asks each of them for its dependency and passes the
 * results to DrmManager's constructor, and create is a static shorthand for the constructor.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.network.VirgowatchApi;
import com.quadania.playvod.network.VpnApi;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrmManager_Factory implements Factory<DrmManager> {
  private final Provider<Bus> busProvider;
  private final Provider<AccountManager> accountManagerProvider;
  private final Provider<ContentManager> contentManagerProvider;
  private final Provider<VirgowatchApi> virgowatchApiProvider;
  private final Provider<VpnApi> vpnApiProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public DrmManager_Factory(
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<VirgowatchApi> virgowatchApiProvider,
      Provider<VpnApi> vpnApiProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.busProvider = busProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.contentManagerProvider = contentManagerProvider;
    this.virgowatchApiProvider = virgowatchApiProvider;
    this.vpnApiProvider = vpnApiProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  /**
   * Each call constructs a new DrmManager and fetches its dependencies from the providers at call
   * time, not when the factory is built.
   */
  @Override
  public DrmManager get() {
    return new DrmManager(
        busProvider.get(),
        accountManagerProvider.get(),
        contentManagerProvider.get(),
        virgowatchApiProvider.get(),
        vpnApiProvider.get(),
        preferencesManagerProvider.get());
  }

  public static Factory<DrmManager> create(
      Provider<Bus> busProvider,
      Provider<AccountManager> accountManagerProvider,
      Provider<ContentManager> contentManagerProvider,
      Provider<VirgowatchApi> virgowatchApiProvider,
      Provider<VpnApi> vpnApiProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new DrmManager_Factory(
        busProvider,
        accountManagerProvider,
        contentManagerProvider,
        virgowatchApiProvider,
        vpnApiProvider,
        preferencesManagerProvider);
  }
}
