/*
 * Binds RegistrationFragment to its layout. Only the Facebook LoginButton is stored on the
 * fragment. The create_account, later and facebook_fake_register views just receive debounced
 * click listeners that call onCreateClick, onLaterClick and onFacebookFakeRegister. unbind clears
 * the one stored field; the listeners stay on the views.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.facebook.login.widget.LoginButton;

// Generated code from Butter Knife. Do not modify!
public class RegistrationFragment$$ViewBinder<T extends com.quadania.playvod.ui.fragment.RegistrationFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing facebook_register id makes binding fail with this description.
    view = finder.findRequiredView(source, R.id.facebook_register, "field 'facebookRegisterButton'");
    target.facebookRegisterButton = finder.<LoginButton>castView(view, R.id.facebook_register, "field 'facebookRegisterButton'");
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
    // Unlike on the final screen, this view gets only a listener and is not stored in a field.
    view = finder.findRequiredView(source, R.id.facebook_fake_register, "method 'onFacebookFakeRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onFacebookFakeRegister();
      }
    });
  }

  /**
   * Only the LoginButton reference is dropped; the three listeners still hold target.
   */
  @Override public void unbind(T target) {
    target.facebookRegisterButton = null;
  }
}
