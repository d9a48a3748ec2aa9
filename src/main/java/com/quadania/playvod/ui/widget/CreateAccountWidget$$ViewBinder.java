/*
 * Binds a CreateAccountWidget's title text view and create button from its inflated layout and
 * sends button clicks to the widget's onCreateAccountClick; unbind clears both fields.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class CreateAccountWidget$$ViewBinder<T extends CreateAccountWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the layout, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.create_title, "field 'titleTextView'");
    target.titleTextView = finder.castView(view, R.id.create_title, "field 'titleTextView'");
    view = finder.findRequiredView(source, R.id.create_btn, "field 'createBtn' and method 'onCreateAccountClick'");
    target.createBtn = view;
    // The debouncing listener filters rapid repeat clicks, so one quick double tap does not post
    // two account-opening events.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCreateAccountClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleTextView = null;
    target.createBtn = null;
  }
}
