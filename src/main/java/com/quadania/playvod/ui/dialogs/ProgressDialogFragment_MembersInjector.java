/*
 * Dagger MembersInjector for ProgressDialogFragment: on each injectMembers call it gets a value
 * from each Provider, setting the inherited bus through
 * BaseDialogFragment_MembersInjector.injectBus and the package-visible loadingStateManager field
 * through its own static setter.
 */
package com.quadania.playvod.ui.dialogs;

import com.quadania.playvod.manager.LoadingStateManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProgressDialogFragment_MembersInjector implements MembersInjector<ProgressDialogFragment> {
  private final Provider<Bus> busProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  public ProgressDialogFragment_MembersInjector(Provider<Bus> busProvider, Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.busProvider = busProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  public static MembersInjector<ProgressDialogFragment> create(Provider<Bus> busProvider, Provider<LoadingStateManager> loadingStateManagerProvider) {
    return new ProgressDialogFragment_MembersInjector(busProvider, loadingStateManagerProvider);
  }

  @Override
  public void injectMembers(ProgressDialogFragment instance) {
    // Reusing the base injector's static method sets the inherited field the same way as for the
    // base class.
    BaseDialogFragment_MembersInjector.injectBus(instance, busProvider.get());
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
  }

  /**
   * The field is package-private, so this setter only works from the fragment's package.
   */
  public static void injectLoadingStateManager(ProgressDialogFragment instance, LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }
}
