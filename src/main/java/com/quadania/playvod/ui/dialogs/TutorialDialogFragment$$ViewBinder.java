/*
 * Connects the tutorial dialog's layout to its fragment: bind finds the pager and the page
 * indicator by id and stores them in the target's fields, and makes the close view call the
 * fragment's close method; unbind clears the two stored views.
 */
package com.quadania.playvod.ui.dialogs;

import android.view.View;

import com.quadania.playvod.R;

public class TutorialDialogFragment$$ViewBinder<T extends com.quadania.playvod.ui.dialogs.TutorialDialogFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the inflated layout lacks this id, so
    // every id used here must exist in that layout.
    view = finder.findRequiredView(source, R.id.tutorial_pager, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.tutorial_pager, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = finder.castView(view, R.id.indicator, "field 'indicator'");
    view = finder.findRequiredView(source, R.id.close, "method 'close'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View clicked
      ) {
        target.close();
      }
    });
  }

  @Override public void unbind(T target) {
    target.viewPager = null;
    target.indicator = null;
  }
}
