/*
 * Connects the universal dialog's layout to its fragment. It finds the title, message, yes, no and
 * close views by id, stores them in the fragment's fields, and attaches click handlers to the no
 * and close views; unbind clears all five fields.
 */
package com.quadania.playvod.ui.dialogs.universalpopup;

import android.view.View;

import com.quadania.playvod.R;

public class UniversalDialogFragment$$ViewBinder<T extends com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.message, "field 'messageView'");
    target.messageView = finder.castView(view, R.id.message, "field 'messageView'");
    view = finder.findRequiredView(source, R.id.positive, "field 'yesBtn'");
    target.yesBtn = finder.castView(view, R.id.positive, "field 'yesBtn'");
    view = finder.findRequiredView(source, R.id.negative, "field 'noBtn' and method 'onNoClick'");
    target.noBtn = finder.castView(view, R.id.negative, "field 'noBtn'");
    // The no view always gets onNoClick here; a listener passed to setOnNoClickListener replaces
    // it only if it is set after binding.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.onNoClick();
      }
    });
    view = finder.findRequiredView(source, R.id.close, "field 'closeBtn' and method 'close'");
    // Stored as a plain View without castView, so a view of any type with this id will work.
    target.closeBtn = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleView = null;
    target.messageView = null;
    target.yesBtn = null;
    target.noBtn = null;
    target.closeBtn = null;
  }
}
