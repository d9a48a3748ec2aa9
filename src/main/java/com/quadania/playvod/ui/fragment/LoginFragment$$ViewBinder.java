/*
 * Wires a LoginFragment to its inflated layout. bind looks up each view by resource id, stores it
 * in the fragment's matching field, and attaches text watchers or debounced click listeners that
 * forward to the fragment's handler methods. unbind nulls the stored fields again. Every lookup
 * goes through findRequiredView, so a layout without one of these ids fails during bind, and the
 * quoted description names the field or method that needed it. bind has to run after the layout is
 * inflated and before any fragment handler reads a field.
 */
package com.quadania.playvod.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener has to be attached right after its
    // own lookup and before view is reassigned.
    View view;
    view = finder.findRequiredView(source, R.id.login, "field 'loginEdit' and method 'onLoginChanged'");
    target.loginEdit = finder.castView(view, R.id.login, "field 'loginEdit'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      // Only onTextChanged forwards to the fragment; beforeTextChanged and afterTextChanged are
      // empty, so onLoginChanged runs once per edit, after the new text is already in the field.
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onLoginChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEdit'");
    target.passwordEdit = finder.castView(view, R.id.password, "field 'passwordEdit'");
    // passwordView and codeView are stored as plain View without a cast, because the fragment only
    // toggles their visibility.
    view = finder.findRequiredView(source, R.id.password_view, "field 'passwordView'");
    target.passwordView = view;
    view = finder.findRequiredView(source, R.id.facebook_login, "field 'facebookLoginButton'");
    target.facebookLoginButton = finder.castView(view, R.id.facebook_login, "field 'facebookLoginButton'");
    view = finder.findRequiredView(source, R.id.facebook_fake_login, "field 'facebookLogin' and method 'onFacebookFakeLogin'");
    target.facebookLogin = view;
    // ButterKnife's DebouncingOnClickListener drops a second click that arrives before the first
    // one's reset is posted, so a fast double tap calls onFacebookFakeLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFacebookFakeLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.forgot_pass, "field 'forgotPassword' and method 'onForgotPassClick'");
    target.forgotPassword = finder.castView(view, R.id.forgot_pass, "field 'forgotPassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPassClick();
      }
    });
    view = finder.findRequiredView(source, R.id.codeView, "field 'codeView'");
    target.codeView = view;
    view = finder.findRequiredView(source, R.id.codeEdit, "field 'codeEdit' and method 'onCodeChanged'");
    target.codeEdit = finder.castView(view, R.id.codeEdit, "field 'codeEdit'");
    ((TextView) view).addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Same pattern as the login field: each edit of the code field calls onCodeChanged, which
        // enables or disables the verify button.
        target.onCodeChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    });
    view = finder.findRequiredView(source, R.id.codeTitle, "field 'codeTitle'");
    target.codeTitle = finder.castView(view, R.id.codeTitle, "field 'codeTitle'");
    view = finder.findRequiredView(source, R.id.registration, "field 'buttonRegistration' and method 'onRegistrationClick'");
    target.buttonRegistration = finder.castView(view, R.id.registration, "field 'buttonRegistration'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistrationClick();
      }
    });
    view = finder.findRequiredView(source, R.id.login_btn, "field 'loginBtn' and method 'onLoginClick'");
    target.loginBtn = finder.castView(view, R.id.login_btn, "field 'loginBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = finder.findRequiredView(source, R.id.verify_code, "field 'verifyCodeBtn' and method 'onVerifyClick'");
    target.verifyCodeBtn = finder.castView(view, R.id.verify_code, "field 'verifyCodeBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVerifyClick();
      }
    });
    // close and google_fake_login are bound only for their click handlers and set no field, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.close, "method 'onCloseClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = finder.findRequiredView(source, R.id.google_fake_login, "method 'onGoogleFakeLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoogleFakeLogin();
      }
    });
  }

  /**
   * Clears the twelve fields assigned in bind, in the same order; the listeners attached in bind
   * stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.loginEdit = null;
    target.passwordEdit = null;
    target.passwordView = null;
    target.facebookLoginButton = null;
    target.facebookLogin = null;
    target.forgotPassword = null;
    target.codeView = null;
    target.codeEdit = null;
    target.codeTitle = null;
    target.buttonRegistration = null;
    target.loginBtn = null;
    target.verifyCodeBtn = null;
  }
}
