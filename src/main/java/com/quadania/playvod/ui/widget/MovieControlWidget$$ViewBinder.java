/*
 * Wires MovieControlWidget's view fields and its promo-code button to the inflated layout through
 * ButterKnife. bind resolves each id against the source, casts the view where the field type needs
 * it and assigns the field, and unbind clears the same fields. Bind only works once the layout has
 * been inflated into the source.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class MovieControlWidget$$ViewBinder<T extends MovieControlWidget> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Required lookups fail with the given description when the id is missing, so every id here
    // except btn_layout must exist in the layout.
    view = finder.findRequiredView(source, R.id.top_title, "field 'titleView'");
    target.titleView = (TextView) finder.castView(view, R.id.top_title, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.top_subtitle, "field 'subtitle'");
    target.subtitle = (TextView) finder.castView(view, R.id.top_subtitle, "field 'subtitle'");
    view = finder.findRequiredView(source, R.id.watch_button, "field 'watchBtn'");
    target.watchBtn = view;
    view = finder.findRequiredView(source, R.id.download_button, "field 'downloadBtn'");
    target.downloadBtn = view;
    view = finder.findRequiredView(source, R.id.delete_title, "field 'deleteTitle'");
    target.deleteTitle = (TextView) finder.castView(view, R.id.delete_title, "field 'deleteTitle'");
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'deleteBtn'");
    target.deleteBtn = view;
    // btn_layout is looked up as optional, so a layout without it leaves btnLayout null, which the
    // widget checks before use.
    view = finder.findOptionalView(source, R.id.btn_layout, null);
    target.btnLayout = (LinearLayout) finder.castView(view, R.id.btn_layout, "field 'btnLayout'");
    view = finder.findRequiredView(source, R.id.promo, "field 'promoCodeEditText'");
    target.promoCodeEditText = (EditText) finder.castView(view, R.id.promo, "field 'promoCodeEditText'");
    view = finder.findRequiredView(source, R.id.promo_view, "field 'promoView'");
    target.promoView = view;
    // The OK button goes through a debouncing listener to onTryPromoCodeClick, which is
    // package-private so this binder can reach it.
    view = finder.findRequiredView(source, R.id.ok_promo_btn, "method 'onTryPromoCodeClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onTryPromoCodeClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the click listener stays on the OK button view.
    target.titleView = null;
    target.subtitle = null;
    target.watchBtn = null;
    target.downloadBtn = null;
    target.deleteTitle = null;
    target.deleteBtn = null;
    target.btnLayout = null;
    target.promoCodeEditText = null;
    target.promoView = null;
  }
}
