/*
 * Fills a MyMovieEditWidget's bus field: injectMembers takes a Bus from the provider on each call
 * and passes it to injectBus, which writes the field directly.
 */
package com.quadania.playvod.ui.widget;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyMovieEditWidget_MembersInjector implements MembersInjector<MyMovieEditWidget> {
  private final Provider<Bus> busProvider;

  public MyMovieEditWidget_MembersInjector(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(MyMovieEditWidget instance) {
    // The provider is asked anew on each injection, so whether widgets share one Bus depends on
    // the provider.
    injectBus(instance, busProvider.get());
  }

  public static MembersInjector<MyMovieEditWidget> create(Provider<Bus> busProvider) {
    return new MyMovieEditWidget_MembersInjector(busProvider);
  }

  public static void injectBus(MyMovieEditWidget instance, Bus bus) {
    instance.bus = bus;
  }
}
