/*
 * Binds ContactFragment's annotated view fields and its two click handlers to the views of an
 * inflated layout, and clears those fields again on unbind.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class ContactFragment$$ViewBinder<T extends com.quadania.playvod.ui.fragment.ContactFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which fails with the quoted field name in its message when
   * the id is absent from the layout. Only the mail and phone buttons also receive click
   * listeners.
   */
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.contact_by_mail, "field 'contactByMailBtn' and method 'mail'");
    target.contactByMailBtn = finder.castView(view, R.id.contact_by_mail, "field 'contactByMailBtn'");
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a fast double tap
    // calls mail() once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.mail();
        }
      });
    view = finder.findRequiredView(source, R.id.contact_by_phone_container, "field 'contactByPhoneContainer'");
    target.contactByPhoneContainer = view;
    view = finder.findRequiredView(source, R.id.contact_by_mail_container, "field 'contactByMailContainer'");
    target.contactByMailContainer = view;
    view = finder.findRequiredView(source, R.id.contact_by_phone, "field 'contactByPhone' and method 'call'");
    target.contactByPhone = finder.castView(view, R.id.contact_by_phone, "field 'contactByPhone'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.call();
        }
      });
  }

  /**
   * Only the field references are set to null; the listeners attached in bind are not removed from
   * the views.
   */
  @Override public void unbind(T target) {
    target.scrollView = null;
    target.contactByMailBtn = null;
    target.contactByPhoneContainer = null;
    target.contactByMailContainer = null;
    target.contactByPhone = null;
  }
}
