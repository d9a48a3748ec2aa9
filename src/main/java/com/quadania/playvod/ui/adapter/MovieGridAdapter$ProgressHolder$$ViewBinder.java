/*
 * Attaches the loading row's progress view to a MovieGridAdapter.ProgressHolder on bind and clears
 * the reference on unbind; the lookup fails if the layout lacks it.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class MovieGridAdapter$ProgressHolder$$ViewBinder<T extends MovieGridAdapter.ProgressHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = view;
  }

  @Override
  public void unbind(T target) {
    target.progressBar = null;
  }
}
