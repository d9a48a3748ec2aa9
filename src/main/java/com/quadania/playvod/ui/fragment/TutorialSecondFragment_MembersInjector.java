/*
 * Fills the bus and picasso fields of a TutorialSecondFragment from two providers kept since
 * construction. create and the constructor only store them. Each injectMembers call fetches one
 * value from each provider and passes it to the matching static setter, bus before picasso. The
 * setters assign the fragment's package-private fields directly.
 */
package com.quadania.playvod.ui.fragment;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialSecondFragment_MembersInjector implements MembersInjector<TutorialSecondFragment> {
  private final Provider<Bus> busProvider;

  private final Provider<Picasso> picassoProvider;

  public TutorialSecondFragment_MembersInjector(Provider<Bus> busProvider,
      Provider<Picasso> picassoProvider) {
    this.busProvider = busProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<TutorialSecondFragment> create(Provider<Bus> busProvider,
      Provider<Picasso> picassoProvider) {
    return new TutorialSecondFragment_MembersInjector(busProvider, picassoProvider);
  }

  @Override
  public void injectMembers(TutorialSecondFragment instance) {
    // Values are requested on every call; whether they are shared instances depends on the
    // provider bindings.
    injectBus(instance, busProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectBus(TutorialSecondFragment instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPicasso(TutorialSecondFragment instance,
      Picasso picasso) {
    instance.picasso = picasso;
  }
}
