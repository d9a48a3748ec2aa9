/*
 * Builds ContentManager instances. get pulls values from the five constructor providers and
 * constructs the manager. It then sets three fields through ContentManager_MembersInjector in
 * turn: the delivery interactor, the loading state manager and Picasso. create only stores the
 * eight providers, and newContentManager constructs a manager without setting those three fields.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.interactor.DeliveryInteractor;
import com.quadania.playvod.network.ContentApi;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContentManager_Factory implements Factory<ContentManager> {
  private final Provider<Bus> busProvider;
  private final Provider<ContentApi> apiProvider;
  private final Provider<Context> contextProvider;
  private final Provider<DatabaseHelper> helperProvider;
  private final Provider<PreferencesManager> preferencesManagerProvider;
  private final Provider<DeliveryInteractor> deliveryInteractorProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;
  private final Provider<Picasso> picassoProvider;

  public ContentManager_Factory(
      Provider<Bus> busProvider,
      Provider<ContentApi> apiProvider,
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DeliveryInteractor> deliveryInteractorProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider,
      Provider<Picasso> picassoProvider) {
    this.busProvider = busProvider;
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
    this.helperProvider = helperProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.deliveryInteractorProvider = deliveryInteractorProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public ContentManager get() {
    // Each provider is read once per call, so every new ContentManager gets whatever each provider
    // returns at that moment. The three injected fields are still unset while the constructor
    // runs, so the constructor cannot rely on them.
    ContentManager instance =
        new ContentManager(
            busProvider.get(),
            apiProvider.get(),
            contextProvider.get(),
            helperProvider.get(),
            preferencesManagerProvider.get());
    // The delivery interactor set here is the one whose checkAccess writes licence dates into the
    // local database.
    ContentManager_MembersInjector.injectDeliveryInteractor(
        instance, deliveryInteractorProvider.get());
    ContentManager_MembersInjector.injectLoadingStateManager(
        instance, loadingStateManagerProvider.get());
    ContentManager_MembersInjector.injectPicasso(instance, picassoProvider.get());
    return instance;
  }

  public static Factory<ContentManager> create(
      Provider<Bus> busProvider,
      Provider<ContentApi> apiProvider,
      Provider<Context> contextProvider,
      Provider<DatabaseHelper> helperProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<DeliveryInteractor> deliveryInteractorProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider,
      Provider<Picasso> picassoProvider) {
    // Only stores the providers; none is called until get runs.
    return new ContentManager_Factory(
        busProvider,
        apiProvider,
        contextProvider,
        helperProvider,
        preferencesManagerProvider,
        deliveryInteractorProvider,
        loadingStateManagerProvider,
        picassoProvider);
  }

  /** Proxies {@link ContentManager#ContentManager} */
  public static ContentManager newContentManager(
      Bus bus,
      ContentApi api,
      Context context,
      DatabaseHelper helper,
      PreferencesManager preferencesManager) {
    // Returns a manager whose deliveryInteractor, loadingStateManager and picasso fields stay
    // unset until injected, for example through ContentManager_MembersInjector.injectMembers.
    return new ContentManager(bus, api, context, helper, preferencesManager);
  }
}
