/*
 * Binds PromoVideoActivity's videoView, btnSkip and progress fields to the views with matching ids
 * and routes clicks on the skip view to clickOnBtnSkip; unbind clears the three fields.
 */
package com.quadania.playvod.ui.activity;

import android.view.View;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

// Generated code from Butter Knife. Do not modify!
public class PromoVideoActivity$$ViewBinder<T extends PromoVideoActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description when the id is absent, so each of the
    // three views must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.video_view, "field 'videoView'");
    target.videoView = finder.castView(view, R.id.video_view, "field 'videoView'");
    view = finder.findRequiredView(source, R.id.skip, "field 'btnSkip' and method 'clickOnBtnSkip'");
    target.btnSkip = view;
    // The debouncing listener drops a click that follows another too closely, so a quick double
    // tap does not run clickOnBtnSkip twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.clickOnBtnSkip();
      }
    });
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = view;
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to the views.
    target.videoView = null;
    target.btnSkip = null;
    target.progress = null;
  }
}
