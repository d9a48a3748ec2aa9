/*
 * Injects the bus into a UniversalDialogFragment. The bus field is inherited, so the base dialog
 * fragment's injectBus sets it, and each injectMembers call takes one bus from the provider.
 */
package com.quadania.playvod.ui.dialogs.universalpopup;

import com.quadania.playvod.ui.dialogs.BaseDialogFragment_MembersInjector;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UniversalDialogFragment_MembersInjector implements MembersInjector<UniversalDialogFragment> {
  private final Provider<Bus> busProvider;

  public UniversalDialogFragment_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<UniversalDialogFragment> create(Provider<Bus> busProvider) {
    return new UniversalDialogFragment_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(UniversalDialogFragment instance) {
    BaseDialogFragment_MembersInjector.injectBus(instance, busProvider.get());
  }
}
