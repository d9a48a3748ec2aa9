/*
 * ButterKnife binder for the content tab widget. It looks up the free and paid radio buttons in
 * the inflated layout and stores them in the widget's fields. unbind clears them.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class ContentTabWidget$$ViewBinder<T extends ContentTabWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.free, "field 'freeBtn'");
    target.freeBtn = (RadioButton) finder.castView(view, R.id.free, "field 'freeBtn'");
    view = finder.findRequiredView(source, R.id.paid, "field 'paidBtn'");
    target.paidBtn = (RadioButton) finder.castView(view, R.id.paid, "field 'paidBtn'");
  }

  /**
   * Only the references are cleared. The checked-change listeners set by the widget stay on the
   * buttons.
   */
  @Override public void unbind(T target) {
    target.freeBtn = null;
    target.paidBtn = null;
  }
}
