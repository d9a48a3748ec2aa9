/*
 * Binds LoginWidget's registration button to its field and to onRegistrationClick, and attaches
 * login to the btn_login view without keeping that view; unbind therefore clears only the
 * registration field.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class LoginWidget$$ViewBinder<T extends LoginWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, and the quoted text names the field and method in
    // that error.
    view = finder.findRequiredView(source, R.id.registration, "field 'buttonRegistration' and method 'onRegistrationClick'");
    target.buttonRegistration = finder.castView(view, R.id.registration, "field 'buttonRegistration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRegistrationClick();
      }
    });
    // The login view is looked up only to get its click listener and is not stored on the widget.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.login();
      }
    });
  }

  @Override public void unbind(T target) {
    target.buttonRegistration = null;
  }
}
