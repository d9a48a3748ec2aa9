/*
 * Sets a DiskSpaceWidget's bus field from a Bus provider, calling get once per injectMembers call;
 * create is a static factory equal to the constructor, and injectBus assigns a bus directly.
 */
package com.quadania.playvod.ui.widget;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiskSpaceWidget_MembersInjector implements MembersInjector<DiskSpaceWidget> {
  private final Provider<Bus> busProvider;

  public DiskSpaceWidget_MembersInjector(Provider<Bus> busProvider) {  
    this.busProvider = busProvider;
  }

  public static MembersInjector<DiskSpaceWidget> create(Provider<Bus> busProvider) {  
    return new DiskSpaceWidget_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(DiskSpaceWidget instance) {  
    injectBus(instance, busProvider.get());
  }

  public static void injectBus(DiskSpaceWidget instance, Bus bus) {
    instance.bus = bus;
  }
}
