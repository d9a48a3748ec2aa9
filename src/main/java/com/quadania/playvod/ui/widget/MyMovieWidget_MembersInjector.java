/*
 * Fills a MyMovieWidget's bus and picasso fields: injectMembers asks each provider for a value on
 * every call and passes it to the matching static setter. Each setter writes its field directly,
 * so both fields must be visible in this package.
 */
package com.quadania.playvod.ui.widget;

import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyMovieWidget_MembersInjector implements MembersInjector<MyMovieWidget> {
  private final Provider<Bus> busProvider;
  private final Provider<Picasso> picassoProvider;

  public MyMovieWidget_MembersInjector(Provider<Bus> busProvider, Provider<Picasso> picassoProvider) {
    this.busProvider = busProvider;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(MyMovieWidget instance) {
    // Bus is set before Picasso, and neither depends on the other.
    injectBus(instance, busProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static MembersInjector<MyMovieWidget> create(Provider<Bus> busProvider, Provider<Picasso> picassoProvider) {
    return new MyMovieWidget_MembersInjector(busProvider, picassoProvider);
  }

  public static void injectBus(MyMovieWidget instance, Bus bus) {
    instance.bus = bus;
  }

  public static void injectPicasso(MyMovieWidget instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
