/*
 * Binds a BorderViewHolder's imageView to the view with id image, failing the lookup if the layout
 * lacks it, and clears the field on unbind.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class MyMovieTabletAdapter$BorderViewHolder$$ViewBinder<T extends MyMovieTabletAdapter.BorderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    // castView checks the found view against the field's type.
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
