/*
 * ButterKnife binder for the home row widget. It looks up the row's list, title and "all" button
 * in the inflated layout and stores them in the widget's package-private fields. It also routes
 * clicks on the button to allBtnClick. unbind clears those fields again.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class BaseHomeScreenWidget$$ViewBinder<T extends BaseHomeScreenWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_list, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.section_list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.all_btn, "field 'allBtn' and method 'allBtnClick'");
    target.allBtn = view;
    // The click goes through ButterKnife's debouncing listener, not a plain OnClickListener,
    // before it reaches the widget's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.allBtnClick();
      }
    });
  }

  /**
   * Only the field references are cleared. The click listener set in bind stays on the button
   * view.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.title = null;
    target.allBtn = null;
  }
}
