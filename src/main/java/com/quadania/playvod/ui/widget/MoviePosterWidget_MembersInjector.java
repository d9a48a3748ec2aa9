/*
 * Dagger members injector that fills MoviePosterWidget's bus and helper fields from providers.
 * injectMembers takes one value from each provider per call and assigns it through the static
 * helpers, which can also be called on their own. create is a factory returning the same kind of
 * injector.
 */
package com.quadania.playvod.ui.widget;

import com.quadania.playvod.db.DatabaseHelper;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoviePosterWidget_MembersInjector implements MembersInjector<MoviePosterWidget> {
  private final Provider<Bus> busProvider;
  private final Provider<DatabaseHelper> helperProvider;

  public MoviePosterWidget_MembersInjector(Provider<Bus> busProvider,
      Provider<DatabaseHelper> helperProvider) {  
    this.busProvider = busProvider;
    this.helperProvider = helperProvider;
  }

  @Override
  public void injectMembers(MoviePosterWidget instance) {  
    // Bus is injected before the helper, each from a fresh provider get call.
    injectBus(instance, busProvider.get());
    injectHelper(instance, helperProvider.get());
  }

  public static MembersInjector<MoviePosterWidget> create(Provider<Bus> busProvider,
      Provider<DatabaseHelper> helperProvider) {  
      return new MoviePosterWidget_MembersInjector(busProvider, helperProvider);
  }

  /**
   * The target fields are package-private, which lets these helpers in the same package assign
   * them directly.
   */
  public static void injectBus(MoviePosterWidget instance, Bus bus) {  
    instance.bus = bus;
  }

  public static void injectHelper(MoviePosterWidget instance, DatabaseHelper helper) {  
    instance.helper = helper;
  }
}
