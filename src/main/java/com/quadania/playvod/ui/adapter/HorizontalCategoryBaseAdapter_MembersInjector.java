/*
 * Sets the picasso field of a HorizontalCategoryBaseAdapter. injectMembers asks the Provider for a
 * Picasso on each call and passes it to the static injectPicasso, which can also be called
 * directly with an instance.
 */
package com.quadania.playvod.ui.adapter;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HorizontalCategoryBaseAdapter_MembersInjector implements MembersInjector<HorizontalCategoryBaseAdapter> {
  private final Provider<Picasso> picassoProvider;

  public HorizontalCategoryBaseAdapter_MembersInjector(Provider<Picasso> picassoProvider) {
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<HorizontalCategoryBaseAdapter> create(Provider<Picasso> picassoProvider) {
    return new HorizontalCategoryBaseAdapter_MembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(HorizontalCategoryBaseAdapter instance) {
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectPicasso(HorizontalCategoryBaseAdapter instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
