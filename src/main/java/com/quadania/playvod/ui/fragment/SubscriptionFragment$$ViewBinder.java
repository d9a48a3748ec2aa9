/*
 * Connects a SubscriptionFragment to its inflated layout. bind finds five views by id, casts each
 * to its field type and stores it, and wires the already-have-account text to onHaveAccount;
 * unbind clears the same five fields.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class SubscriptionFragment$$ViewBinder<T extends SubscriptionFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent from source, so the
    // layout must contain every one of these ids.
    view = finder.findRequiredView(source, R.id.background, "field 'background'");
    target.background = finder.<ImageView>castView(view, R.id.background, "field 'background'");
    view = finder.findRequiredView(source, R.id.top_image, "field 'topImage'");
    target.topImage = finder.<ImageView>castView(view, R.id.top_image, "field 'topImage'");
    view = finder.findRequiredView(source, R.id.product_layout, "field 'productLayout'");
    target.productLayout = finder.<LinearLayout>castView(view, R.id.product_layout, "field 'productLayout'");
    view = finder.findRequiredView(source, R.id.bottom_image, "field 'bottomImage'");
    target.bottomImage = finder.<ImageView>castView(view, R.id.bottom_image, "field 'bottomImage'");
    view = finder.findRequiredView(source, R.id.already_have_account, "field 'haveAccBtn' and method 'onHaveAccount'");
    target.haveAccBtn = finder.<TextView>castView(view, R.id.already_have_account, "field 'haveAccBtn'");
    // DebouncingOnClickListener filters out clicks that arrive back to back before it re-enables
    // itself, then calls onHaveAccount.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onHaveAccount();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.background = null;
    target.topImage = null;
    target.productLayout = null;
    target.bottomImage = null;
    target.haveAccBtn = null;
  }
}
