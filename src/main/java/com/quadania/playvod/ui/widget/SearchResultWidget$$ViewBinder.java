/*
 * Binds the search widget's views from its layout. It looks up the result list, the query field
 * and the empty-state view by id and stores them in the target's fields. It also wires the close
 * and clear-query buttons to the target's handlers through debounced click listeners. unbind
 * clears only the three field references, and the click listeners stay on their views.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class SearchResultWidget$$ViewBinder<T extends SearchResultWidget> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup here is required, so a layout without one of these ids makes binding throw, and
    // the quoted text names the field or method in that error.
    view = finder.findRequiredView(source, R.id.recycler, "field 'searchRecyclerView'");
    target.searchRecyclerView = finder.castView(view, R.id.recycler, "field 'searchRecyclerView'");
    view = finder.findRequiredView(source, R.id.search, "field 'searchEditText'");
    target.searchEditText = finder.castView(view, R.id.search, "field 'searchEditText'");
    view = finder.findRequiredView(source, R.id.empty_text, "field 'emptyView'");
    target.emptyView = view;

    view = finder.findRequiredView(source, R.id.close, "method 'onSearchClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchClose();
      }
    });
    view = finder.findRequiredView(source, R.id.ic_cross, "method 'onSearchReset'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchReset();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.searchRecyclerView = null;
    target.searchEditText = null;
    target.emptyView = null;
  }
}
