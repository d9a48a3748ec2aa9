/*
 * Dagger MembersInjector for SingleChoiceDialogFragment: on each injectMembers call it gets a
 * value from each Provider, setting the inherited bus through
 * BaseDialogFragment_MembersInjector.injectBus and then the loadingStateManager field.
 */
package com.quadania.playvod.ui.dialogs;

import com.quadania.playvod.manager.LoadingStateManager;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SingleChoiceDialogFragment_MembersInjector implements MembersInjector<SingleChoiceDialogFragment> {
  private final Provider<Bus> busProvider;
  private final Provider<LoadingStateManager> loadingStateManagerProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers runs.
   */
  public SingleChoiceDialogFragment_MembersInjector(Provider<Bus> busProvider, Provider<LoadingStateManager> loadingStateManagerProvider) {
    this.busProvider = busProvider;
    this.loadingStateManagerProvider = loadingStateManagerProvider;
  }

  public static MembersInjector<SingleChoiceDialogFragment> create(Provider<Bus> busProvider, Provider<LoadingStateManager> loadingStateManagerProvider) {
    return new SingleChoiceDialogFragment_MembersInjector(busProvider, loadingStateManagerProvider);
  }

  @Override
  public void injectMembers(SingleChoiceDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectBus(instance, busProvider.get());
    injectLoadingStateManager(instance, loadingStateManagerProvider.get());
  }

  /**
   * The field is package-private, so this setter only works from the fragment's package.
   */
  public static void injectLoadingStateManager(SingleChoiceDialogFragment instance, LoadingStateManager loadingStateManager) {
    instance.loadingStateManager = loadingStateManager;
  }
}
