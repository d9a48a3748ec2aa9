/*
 * Connects the views of one movie grid cell to the fields of a MovieGridAdapter.ItemHolder, and
 * later releases them. bind looks up each view by id and casts it to the field's type. The lookup
 * fails if the layout lacks any of the views. unbind nulls the same five fields.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.DiscountView;

public class MovieGridAdapter$ItemHolder$$ViewBinder<T extends MovieGridAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The poster image view is stored in the DiscountView field, and castView checks that the
    // found view fits that type.
    view = finder.findRequiredView(source, R.id.image, "field 'discountView'");
    target.discountView = finder.castView(view, R.id.image, "field 'discountView'");
    view = finder.findRequiredView(source, R.id.discount_text, "field 'discountText'");
    target.discountText = finder.castView(view, R.id.discount_text, "field 'discountText'");
    view = finder.findRequiredView(source, R.id.promo_label, "field 'promoLabel'");
    // promoLabel is declared as a plain View, so no cast is needed.
    target.promoLabel = view;
    view = finder.findRequiredView(source, R.id.promo_label_value, "field 'promoLabelValue'");
    target.promoLabelValue = finder.castView(view, R.id.promo_label_value, "field 'promoLabelValue'");
    view = finder.findRequiredView(source, R.id.one_shot_label, "field 'oneShotLabel'");
    target.oneShotLabel = finder.castView(view, R.id.one_shot_label, "field 'oneShotLabel'");
  }

  @Override
  public void unbind(T target) {
    target.discountView = null;
    target.discountText = null;
    target.promoLabel = null;
    target.promoLabelValue = null;
    target.oneShotLabel = null;
  }
}
