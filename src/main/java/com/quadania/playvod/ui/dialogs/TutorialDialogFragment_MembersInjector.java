/*
 * Sets the tutorial fragment's bus field from a provider. injectMembers fetches one bus per call
 * and writes it through injectBus, which other code can also call directly with a bus it already
 * holds.
 */
package com.quadania.playvod.ui.dialogs;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialDialogFragment_MembersInjector implements MembersInjector<TutorialDialogFragment> {
  private final Provider<Bus> busProvider;

  public TutorialDialogFragment_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<TutorialDialogFragment> create(Provider<Bus> busProvider) {
    return new TutorialDialogFragment_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(TutorialDialogFragment instance) {
    injectBus(instance, busProvider.get());
  }

  public static void injectBus(TutorialDialogFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
