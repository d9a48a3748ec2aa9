/*
 * Sets the bus and picasso fields of a TutorialThirdFragment using two providers stored at
 * construction. create simply calls the constructor. Each injectMembers call gets one value from
 * each provider and hands it to the matching static setter, bus first, then picasso. The setters
 * write the fragment's package-private fields directly.
 */
package com.quadania.playvod.ui.fragment;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialThirdFragment_MembersInjector implements MembersInjector<TutorialThirdFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<Picasso> picassoProvider;

  public TutorialThirdFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<Picasso> picassoProvider) {
    this.busProvider = busProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<TutorialThirdFragment> create(Provider<Bus> busProvider,
      Provider<Picasso> picassoProvider) {
    return new TutorialThirdFragment_MembersInjector(busProvider, picassoProvider);
  }

  @Override
  public void injectMembers(TutorialThirdFragment instance) {
    // The providers are asked on each call, so instance sharing depends on their bindings.
    injectBus(instance, busProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectBus(TutorialThirdFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPicasso(TutorialThirdFragment instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
