/*
 * Binds the required view R.id.image to TutorialFirstFragment.imageView and makes a debounced
 * click on it call openBilling; unbind only clears imageView.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class TutorialFirstFragment$$ViewBinder<T extends TutorialFirstFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Fails with the given description if the layout lacks R.id.image.
    view = finder.findRequiredView(source, R.id.image, "field 'imageView' and method 'openBilling'");
    target.imageView = finder.<ImageView>castView(view, R.id.image, "field 'imageView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.openBilling();
      }
    });
  }

  @Override public void unbind(T target) {
    target.imageView = null;
  }
}
