/*
 * Connects AccountFragment to the views of its inflated layout. bind looks up each required view
 * by id, stores it in the matching fragment field, and wires the logout and change-password clicks
 * to fragment methods. unbind clears every field that bind set. The fields are written directly,
 * so they must stay visible to this package.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.LanguageChooserWidget;

public class AccountFragment$$ViewBinder<T extends AccountFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the id is absent, so every view
    // listed here must exist in the layout.
    view = finder.findRequiredView(source, R.id.user_name, "field 'userNameField'");
    target.userNameField = finder.castView(view, R.id.user_name, "field 'userNameField'");
    view = finder.findRequiredView(source, R.id.first_name, "field 'firstNameField'");
    target.firstNameField = finder.castView(view, R.id.first_name, "field 'firstNameField'");
    view = finder.findRequiredView(source, R.id.last_name, "field 'lastNameField'");
    target.lastNameField = finder.castView(view, R.id.last_name, "field 'lastNameField'");
    view = finder.findRequiredView(source, R.id.email, "field 'emailField'");
    target.emailField = finder.castView(view, R.id.email, "field 'emailField'");
    view = finder.findRequiredView(source, R.id.logout, "field 'logoutBtn' and method 'onLogoutClick'");
    target.logoutBtn = finder.castView(view, R.id.logout, "field 'logoutBtn'");
    // The debouncing listener drops clicks that arrive in quick succession, so one tap runs
    // onLogoutClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lang_chooser, "field 'languageChooserWidget'");
    target.languageChooserWidget = finder.castView(view, R.id.lang_chooser, "field 'languageChooserWidget'");
    view = finder.findRequiredView(source, R.id.changePassword, "field 'changePassword' and method 'onChangePasswordClick'");
    // No cast is needed because the field is declared as a plain View.
    target.changePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangePasswordClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing these once the view is gone keeps the fragment from holding on to detached views.
    target.userNameField = null;
    target.firstNameField = null;
    target.lastNameField = null;
    target.emailField = null;
    target.logoutBtn = null;
    target.languageChooserWidget = null;
    target.changePassword = null;
  }
}
