/*
 * Connects RegistrationFinalFragment to its inflated layout. bind looks up each required view by
 * id and stores five of them in the fragment's package-visible fields. It also attaches click
 * listeners that call onFacebookFakeRegister, onCreateClick and onLaterClick. unbind clears those
 * five fields so the fragment no longer holds views after its layout is gone; the click listeners
 * stay on the views.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.facebook.login.widget.LoginButton;

// Generated code from Butter Knife. Do not modify!
public class RegistrationFinalFragment$$ViewBinder<T extends com.quadania.playvod.ui.fragment.RegistrationFinalFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so a layout without
    // R.id.login breaks here at bind time rather than at first use; castView then checks that the
    // view is an EditText.
    view = finder.findRequiredView(source, R.id.login, "field 'emailEdit'");
    target.emailEdit = finder.<EditText>castView(view, R.id.login, "field 'emailEdit'");
    view = finder.findRequiredView(source, R.id.password, "field 'passwordEdit'");
    target.passwordEdit = finder.<EditText>castView(view, R.id.password, "field 'passwordEdit'");
    view = finder.findRequiredView(source, R.id.facebook_register, "field 'facebookRegisterButton'");
    target.facebookRegisterButton = finder.<LoginButton>castView(view, R.id.facebook_register, "field 'facebookRegisterButton'");
    // This single view is both the facebookLogin field and a click target, so it gets a field
    // assignment and a listener.
    view = finder.findRequiredView(source, R.id.facebook_fake_register, "field 'facebookLogin' and method 'onFacebookFakeRegister'");
    target.facebookLogin = view;
    // The debouncing listener drops a click that arrives right after another, so a quick double
    // tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFacebookFakeRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.or_view, "field 'orView'");
    target.orView = view;
    // create_account and later are not kept on the fragment; only their listeners are set.
    view = finder.findRequiredView(source, R.id.create_account, "method 'onCreateClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onCreateClick();
      }
    });
    view = finder.findRequiredView(source, R.id.later, "method 'onLaterClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onLaterClick();
      }
    });
  }

  /**
   * Only fields are nulled; the listeners set in bind remain on their views and still hold target
   * through the anonymous classes.
   */
  @Override public void unbind(T target) {
    target.emailEdit = null;
    target.passwordEdit = null;
    target.facebookRegisterButton = null;
    target.facebookLogin = null;
    target.orView = null;
  }
}
