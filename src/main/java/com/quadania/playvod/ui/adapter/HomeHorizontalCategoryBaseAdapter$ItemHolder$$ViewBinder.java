/*
 * Looks up each of ItemHolder's five views by resource id in the source view and assigns it to the
 * holder's field, casting all but promoLabel to the field's type; unbind sets the same fields back
 * to null. findRequiredView fails when an id is absent, so the item layout must contain all five
 * ids.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.DiscountView;

public class HomeHorizontalCategoryBaseAdapter$ItemHolder$$ViewBinder<T extends HomeHorizontalCategoryBaseAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.discount_text, "field 'discountText'");
    target.discountText = finder.castView(view, R.id.discount_text, "field 'discountText'");
    view = finder.findRequiredView(source, R.id.promo_label, "field 'promoLabel'");
    // promoLabel is a plain View field, so it needs no cast.
    target.promoLabel = view;
    view = finder.findRequiredView(source, R.id.promo_label_value, "field 'promoLabelValue'");
    target.promoLabelValue = finder.castView(view, R.id.promo_label_value, "field 'promoLabelValue'");
    view = finder.findRequiredView(source, R.id.one_shot_label, "field 'oneShotLabel'");
    target.oneShotLabel = finder.castView(view, R.id.one_shot_label, "field 'oneShotLabel'");
  }

  @Override public void unbind(T target) {
    target.icon = null;
    target.discountText = null;
    target.promoLabel = null;
    target.promoLabelValue = null;
    target.oneShotLabel = null;
  }
}
