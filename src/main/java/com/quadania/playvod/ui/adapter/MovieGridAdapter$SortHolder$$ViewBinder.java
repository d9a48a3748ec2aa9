/*
 * Binds the sort row's button to a MovieGridAdapter.SortHolder and routes its taps to onBtnClick,
 * which opens the sort menu.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class MovieGridAdapter$SortHolder$$ViewBinder<T extends MovieGridAdapter.SortHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_sort, "field 'btnSort' and method 'onBtnClick'");
    target.btnSort = view;
    // The debouncing listener ignores taps that follow an accepted one within the same frame, so a
    // quick double tap opens a single popup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.btnSort = null;
  }
}
