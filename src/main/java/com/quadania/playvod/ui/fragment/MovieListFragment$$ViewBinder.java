/*
 * Connects MovieListFragment's annotated fields to views in its inflated layout and clears them
 * again. bind looks up four required views and one optional sort button, casting where the field
 * type needs it. unbind nulls all five fields so the fragment keeps no views after teardown.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.ContentTabWidget;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;

public class MovieListFragment$$ViewBinder<T extends MovieListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the given field description when the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tablet_subscription_widget, "field 'tabletSubscriptionWidget'");
    target.tabletSubscriptionWidget = view;
    view = finder.findRequiredView(source, R.id.tablet_login_widget, "field 'tabletLoginWidget'");
    target.tabletLoginWidget = view;
    view = finder.findRequiredView(source, R.id.tabs_widget, "field 'contentTabWidget'");
    target.contentTabWidget = finder.castView(view, R.id.tabs_widget, "field 'contentTabWidget'");
    // Some layouts may lack the sort button, so it gets a click handler only when found. The
    // debouncing listener drops further taps until the main thread has handled the first one.
    view = finder.findOptionalView(source, R.id.btn_sort, null);
    target.btnSort = view;
    if (view != null) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.onSortClick(clickedView);
        }
      });
    }
  }

  @Override
  public void unbind(T target) {
    target.recyclerView = null;
    target.tabletSubscriptionWidget = null;
    target.tabletLoginWidget = null;
    target.contentTabWidget = null;
    target.btnSort = null;
  }
}
