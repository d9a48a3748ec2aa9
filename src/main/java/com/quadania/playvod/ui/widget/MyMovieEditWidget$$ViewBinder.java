/*
 * Binds the checkbox, title and size views of a MyMovieEditWidget by id, failing at bind time if
 * the layout lacks any of them. unbind sets all three fields back to null.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class MyMovieEditWidget$$ViewBinder<T extends MyMovieEditWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // castView turns each found view into the field's declared type, CheckBox or TextView.
    view = finder.findRequiredView(source, R.id.checkbox, "field 'checkBox'");
    target.checkBox = finder.castView(view, R.id.checkbox, "field 'checkBox'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.size, "field 'size'");
    target.size = finder.castView(view, R.id.size, "field 'size'");
  }

  @Override public void unbind(T target) {
    target.checkBox = null;
    target.title = null;
    target.size = null;
  }
}
