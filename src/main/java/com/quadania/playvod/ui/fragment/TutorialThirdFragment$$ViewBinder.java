/*
 * Connects a TutorialThirdFragment to its layout: bind keeps the view with id image as imageView
 * and routes its clicks to openBilling, and unbind clears that field.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class TutorialThirdFragment$$ViewBinder<T extends TutorialThirdFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the layout lacks the id, rather than
    // returning null.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'openBilling'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
    // Debouncing means several quick taps trigger openBilling only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openBilling();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.imageView = null;
  }
}
