/*
 * Binds a ProgressHolder's progressBar field to the view with id progress in the holder's layout,
 * and sets the field back to null on unbind.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class HorizontalCategoryBaseAdapter$ProgressHolder$$ViewBinder<T extends com.quadania.playvod.ui.adapter.HorizontalCategoryBaseAdapter.ProgressHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = view;
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
  }
}
