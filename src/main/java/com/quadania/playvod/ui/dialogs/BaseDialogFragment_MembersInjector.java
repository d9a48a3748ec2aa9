/*
 * Dagger MembersInjector for BaseDialogFragment: injectMembers takes a Bus from its Provider and
 * writes it into the public bus field.
 */
package com.quadania.playvod.ui.dialogs;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseDialogFragment_MembersInjector implements MembersInjector<BaseDialogFragment> {
  private final Provider<Bus> busProvider;

  public BaseDialogFragment_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  public static MembersInjector<BaseDialogFragment> create(Provider<Bus> busProvider) {
    return new BaseDialogFragment_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {
    injectBus(instance, busProvider.get());
  }

  /**
   * Static so injectors of subclasses can reuse it to set the inherited field.
   */
  public static void injectBus(BaseDialogFragment instance, Bus bus) {
    instance.bus = bus;
  }
}
