/*
 * Supplies DeliveryInteractor objects by calling the module's provideDeliveryInteractor with a
 * DeliveryApi, a VpnApi, the database helper and the preferences manager. The component decides
 * which factory stands behind each provider, so building one interactor can in turn build those
 * dependencies first. This class only forwards the values and keeps none between calls.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.network.DeliveryApi;
import com.quadania.playvod.network.VpnApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDeliveryInteractorFactory implements Factory<DeliveryInteractor> {
  private final ApplicationModule module;
  private final Provider<DeliveryApi> deliveryApiProvider;
  private final Provider<VpnApi> vpnApiProvider;
  private final Provider<DatabaseHelper> databaseHelperProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public ApplicationModule_ProvideDeliveryInteractorFactory(
      ApplicationModule module,
      Provider<DeliveryApi> deliveryApiProvider,
      Provider<VpnApi> vpnApiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.module = module;
    this.deliveryApiProvider = deliveryApiProvider;
    this.vpnApiProvider = vpnApiProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public DeliveryInteractor get() {    
    // Provider values are fetched left to right before the module method runs, so a failure in any
    // dependency surfaces here before the interactor is created. A null return throws
    // NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.provideDeliveryInteractor(deliveryApiProvider.get(), vpnApiProvider.get(), databaseHelperProvider.get(), preferencesManagerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static form of the constructor; the four providers must follow the module in the same order as
   * there.
   */
  public static Factory<DeliveryInteractor> create(
      ApplicationModule module,
      Provider<DeliveryApi> deliveryApiProvider,
      Provider<VpnApi> vpnApiProvider,
      Provider<DatabaseHelper> databaseHelperProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {    return new ApplicationModule_ProvideDeliveryInteractorFactory(module, deliveryApiProvider, vpnApiProvider, databaseHelperProvider, preferencesManagerProvider);
  }
}
