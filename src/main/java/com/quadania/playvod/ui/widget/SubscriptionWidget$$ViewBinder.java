/*
 * Binds the subscription widget's views. It stores the product image and the two buttons in the
 * target's fields and attaches debounced click listeners that call seeAll and onHaveAccount on the
 * target. unbind only nulls the three fields, and the listeners remain set on their views.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class SubscriptionWidget$$ViewBinder<T extends SubscriptionWidget> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.product_image, "field 'productImage'");
    target.productImage = finder.castView(view, R.id.product_image, "field 'productImage'");
    // One lookup serves both a field and a click handler, so the stored button and the button with
    // the listener are the same view.
    view = finder.findRequiredView(source, R.id.all_offers, "field 'allBtn' and method 'seeAll'");
    target.allBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.seeAll();
      }
    });
    view = finder.findRequiredView(source, R.id.already_have_account, "field 'haveAccBtn' and method 'onHaveAccount'");
    target.haveAccBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onHaveAccount();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.productImage = null;
    target.allBtn = null;
    target.haveAccBtn = null;
  }
}
