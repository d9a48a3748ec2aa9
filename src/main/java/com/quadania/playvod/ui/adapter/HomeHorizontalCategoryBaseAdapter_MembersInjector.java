/*
 * Supplies a Picasso instance to a HomeHorizontalCategoryBaseAdapter. On each injectMembers call
 * it takes one from the provider and hands it to the base class's injectPicasso, so the subclass
 * declares no injected field of its own.
 */
package com.quadania.playvod.ui.adapter;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeHorizontalCategoryBaseAdapter_MembersInjector implements MembersInjector<HomeHorizontalCategoryBaseAdapter> {
  private final Provider<Picasso> picassoProvider;

  public HomeHorizontalCategoryBaseAdapter_MembersInjector(Provider<Picasso> picassoProvider) {  
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<HomeHorizontalCategoryBaseAdapter> create(Provider<Picasso> picassoProvider) {  
      return new HomeHorizontalCategoryBaseAdapter_MembersInjector(picassoProvider);
  }

  @Override
  public void injectMembers(HomeHorizontalCategoryBaseAdapter instance) {  
    HorizontalCategoryBaseAdapter_MembersInjector.injectPicasso(instance, picassoProvider.get());
  }

}
