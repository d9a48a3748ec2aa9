/*
 * Supplies LoadingStateManager instances to Dagger by taking a Bus from its provider and passing
 * it to ApplicationModule.provideLoadingManager. A component obtains the factory through create()
 * and then calls get() whenever the manager is needed. A null result from the module becomes a
 * NullPointerException rather than being returned.
 */
package com.quadania.playvod.modules;

import com.quadania.playvod.manager.LoadingStateManager;
import com.squareup.otto.Bus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLoadingManagerFactory implements Factory<LoadingStateManager> {
  private final ApplicationModule module;
  private final Provider<Bus> busProvider;

  public ApplicationModule_ProvideLoadingManagerFactory(ApplicationModule module, Provider<Bus> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override public LoadingStateManager get() {
    return Preconditions.checkNotNull(
        module.provideLoadingManager(busProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoadingStateManager> create(ApplicationModule module, Provider<Bus> busProvider) {
    return new ApplicationModule_ProvideLoadingManagerFactory(module, busProvider);
  }
}
