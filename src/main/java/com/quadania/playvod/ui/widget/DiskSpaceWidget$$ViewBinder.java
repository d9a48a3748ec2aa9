/*
 * Looks up DiskSpaceWidget's used-space label, free-space label and container view in its inflated
 * layout and stores them in the widget's fields; unbind sets all three back to null.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class DiskSpaceWidget$$ViewBinder<T extends DiskSpaceWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.taken_text, "field 'takenText'");
    target.takenText = finder.castView(view, R.id.taken_text, "field 'takenText'");
    view = finder.findRequiredView(source, R.id.available_text, "field 'availableText'");
    target.availableText = finder.castView(view, R.id.available_text, "field 'availableText'");
    view = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.container = view;
  }

  @Override public void unbind(T target) {
    target.takenText = null;
    target.availableText = null;
    target.container = null;
  }
}
