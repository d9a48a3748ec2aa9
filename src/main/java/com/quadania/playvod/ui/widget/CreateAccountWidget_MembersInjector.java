/*
 * Sets a CreateAccountWidget's package-visible bus field from a Bus provider, calling get once per
 * injectMembers call.
 */
package com.quadania.playvod.ui.widget;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateAccountWidget_MembersInjector implements MembersInjector<CreateAccountWidget> {
  private final Provider<Bus> busProvider;

  public CreateAccountWidget_MembersInjector(Provider<Bus> busProvider) {  
    this.busProvider = busProvider;
  }

  public static MembersInjector<CreateAccountWidget> create(Provider<Bus> busProvider) {  
    return new CreateAccountWidget_MembersInjector(busProvider);
  }

  @Override
  public void injectMembers(CreateAccountWidget instance) {  
    // A fresh get on each injection means the provider's scope alone decides whether widgets share
    // one bus.
    injectBus(instance, busProvider.get());
  }

  public static void injectBus(CreateAccountWidget instance, Bus bus) {
    // Assigns the field directly with no null check.
    instance.bus = bus;
  }
}
