/*
 * Builds a SubscriptionManager from thirteen providers, one per constructor parameter, kept as
 * given and read only when get runs. get pulls one value from every provider and passes them to
 * the constructor in the same order as the fields are declared, returning a new instance on every
 * call; whether the app shares one instance depends on what wraps this factory. Several fields
 * hold network API types, and the field named progressHelperProvider supplies a
 * LoadingStateManager. The static create method is a shorthand for the constructor.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.network.BillingDveApi;
import com.quadania.playvod.network.UserDveApi;
import com.quadania.playvod.network.VirgowatchApi;
import com.quadania.playvod.network.VirgowatchNewApi;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.otto.Bus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SubscriptionManager_Factory implements Factory<SubscriptionManager> {
  /**
   * Supplies the Otto bus passed as the first constructor argument.
   */
  private final Provider<Bus> busProvider;

  /**
   * Supplies the BillingDveApi, the second argument; the field name does not match the type.
   */
  private final Provider<BillingDveApi> apiProvider;

  private final Provider<AccountManager> accountManagerProvider;

  /**
   * Supplies an OkHttpClient from the com.squareup.okhttp package.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Supplies a LoadingStateManager despite the field name.
   */
  private final Provider<LoadingStateManager> progressHelperProvider;

  /**
   * Supplies the Android Context passed seventh.
   */
  private final Provider<Context> contextProvider;

  private final Provider<UserDveApi> userApiProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<DatabaseHelper> databaseHelperProvider;

  /**
   * The older and the newer Virgowatch API types are separate providers, passed eleventh and
   * twelfth.
   */
  private final Provider<VirgowatchApi> virgowatchApiProvider;

  private final Provider<VirgowatchNewApi> virgowatchNewApiProvider;

  private final Provider<DeliveryInteractor> deliveryInteractorProvider;

  /**
   * Only stores the providers; no dependency is created here.
   */
  public SubscriptionManager_Factory(Provider<Bus> busProvider, Provider<BillingDveApi> apiProvider, Provider<AccountManager> accountManagerProvider, Provider<OkHttpClient> httpClientProvider, Provider<Gson> gsonProvider, Provider<LoadingStateManager> progressHelperProvider, Provider<Context> contextProvider, Provider<UserDveApi> userApiProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<VirgowatchApi> virgowatchApiProvider, Provider<VirgowatchNewApi> virgowatchNewApiProvider, Provider<DeliveryInteractor> deliveryInteractorProvider) {  
    this.busProvider = busProvider;
    this.apiProvider = apiProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.httpClientProvider = httpClientProvider;
    this.gsonProvider = gsonProvider;
    this.progressHelperProvider = progressHelperProvider;
    this.contextProvider = contextProvider;
    this.userApiProvider = userApiProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.databaseHelperProvider = databaseHelperProvider;
    this.virgowatchApiProvider = virgowatchApiProvider;
    this.virgowatchNewApiProvider = virgowatchNewApiProvider;
    this.deliveryInteractorProvider = deliveryInteractorProvider;
  }

  @Override
  public SubscriptionManager get()  {
    // Argument order must match the SubscriptionManager constructor: bus, billing API, account,
    // HTTP client, Gson, loading state, context, user API, preferences, database, the two
    // Virgowatch APIs, delivery interactor.
    return new SubscriptionManager(busProvider.get(), apiProvider.get(), accountManagerProvider.get(), httpClientProvider.get(), gsonProvider.get(), progressHelperProvider.get(), contextProvider.get(), userApiProvider.get(), preferencesManagerProvider.get(), databaseHelperProvider.get(), virgowatchApiProvider.get(), virgowatchNewApiProvider.get(), deliveryInteractorProvider.get());
  }

  /**
   * Equivalent to calling the constructor with the same thirteen providers.
   */
  public static Factory<SubscriptionManager> create(Provider<Bus> busProvider, Provider<BillingDveApi> apiProvider, Provider<AccountManager> accountManagerProvider, Provider<OkHttpClient> httpClientProvider, Provider<Gson> gsonProvider, Provider<LoadingStateManager> progressHelperProvider, Provider<Context> contextProvider, Provider<UserDveApi> userApiProvider, Provider<PreferencesManager> preferencesManagerProvider, Provider<DatabaseHelper> databaseHelperProvider, Provider<VirgowatchApi> virgowatchApiProvider, Provider<VirgowatchNewApi> virgowatchNewApiProvider, Provider<DeliveryInteractor> deliveryInteractorProvider)  {
    return new SubscriptionManager_Factory(busProvider, apiProvider, accountManagerProvider, httpClientProvider, gsonProvider, progressHelperProvider, contextProvider, userApiProvider, preferencesManagerProvider, databaseHelperProvider, virgowatchApiProvider, virgowatchNewApiProvider, deliveryInteractorProvider);
  }
}
