/*
 * Sets ContentManager's three field dependencies. injectMembers reads each provider once and
 * writes deliveryInteractor, loadingStateManager and picasso through the static inject methods.
 * ContentManager_Factory also calls those static methods directly, right after construction. Each
 * static method assigns its field directly, so calling it again replaces the earlier value and
 * passing null leaves the field null.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.interactor.DeliveryInteractor;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContentManager_MembersInjector implements MembersInjector<ContentManager> {
  private final Provider<DeliveryInteractor> deliveryInteractorProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;
  private final Provider<Picasso> picassoProvider;

  public ContentManager_MembersInjector(
      Provider<DeliveryInteractor> deliveryInteractorProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider,
      Provider<Picasso> picassoProvider) {
    this.deliveryInteractorProvider = deliveryInteractorProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<ContentManager> create(
      Provider<DeliveryInteractor> deliveryInteractorProvider,
      Provider<LoadingStateManager> loadingStateManagerProvider,
      Provider<Picasso> picassoProvider) {
    return new ContentManager_MembersInjector(
        deliveryInteractorProvider, loadingStateManagerProvider, picassoProvider);
  }

  @Override
  public void injectMembers(ContentManager instance) {
    // This fills all three fields of a ContentManager built with newContentManager, which sets
    // none of them.
    injectDeliveryInteractor(instance, deliveryInteractorProvider.get());
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectDeliveryInteractor(
      ContentManager instance, DeliveryInteractor deliveryInteractor) {
    instance.deliveryInteractor = deliveryInteractor;
  }

  public static void injectLoadingStateManager(
      ContentManager instance, LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }

  public static void injectPicasso(ContentManager instance, Picasso picasso) {
    // This is a direct same-package field write, so the field cannot be private for this line to
    // compile.
    instance.picasso = picasso;
  }
}
