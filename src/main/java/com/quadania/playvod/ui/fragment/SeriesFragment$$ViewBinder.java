/*
 * Binds a SeriesFragment's list field to the view with id list, failing with a message naming the
 * field if that view is missing or not an ObservableListView. Unbind clears the field so the
 * fragment drops its view reference.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class SeriesFragment$$ViewBinder<T extends com.quadania.playvod.ui.fragment.SeriesFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ObservableListView) finder.castView(view, R.id.list, "field 'listView'");
  }

  @Override
  public void unbind(T target) {
    target.listView = null;
  }
}
