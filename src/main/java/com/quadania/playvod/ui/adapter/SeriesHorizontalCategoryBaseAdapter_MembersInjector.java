/*
 * Supplies the Picasso dependency to a SeriesHorizontalCategoryBaseAdapter. injectMembers takes a
 * Picasso from the provider on each call and hands it to the base adapter's injector, which sets
 * the field the adapter inherits.
 */
package com.quadania.playvod.ui.adapter;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SeriesHorizontalCategoryBaseAdapter_MembersInjector implements MembersInjector<SeriesHorizontalCategoryBaseAdapter> {
  private final Provider<Picasso> picassoProvider;

  public SeriesHorizontalCategoryBaseAdapter_MembersInjector(Provider<Picasso> picasso) {
    this.picassoProvider = picasso;
  }

  public static MembersInjector<SeriesHorizontalCategoryBaseAdapter> create(Provider<Picasso> picasso) {
    return new SeriesHorizontalCategoryBaseAdapter_MembersInjector(picasso);
  }

  @Override
  public void injectMembers(SeriesHorizontalCategoryBaseAdapter instance) {
    HorizontalCategoryBaseAdapter_MembersInjector.injectPicasso(instance, picassoProvider.get());
  }
}
