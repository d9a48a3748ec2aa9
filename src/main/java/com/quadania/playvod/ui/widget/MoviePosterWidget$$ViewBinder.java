/*
 * Binds the progress bar, play/stop button and cancel button of a MoviePosterWidget by id and
 * casts each to its field type. Every lookup is required, so a layout missing any of the three ids
 * fails at bind time. unbind nulls the same three fields.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class MoviePosterWidget$$ViewBinder<T extends MoviePosterWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.play_stop_btn, "field 'playStopBtn'");
    target.playStopBtn = finder.castView(view, R.id.play_stop_btn, "field 'playStopBtn'");
    view = finder.findRequiredView(source, R.id.cancel_btn, "field 'cancelBtn'");
    target.cancelBtn = finder.castView(view, R.id.cancel_btn, "field 'cancelBtn'");
  }

  @Override public void unbind(T target) {
    target.progressBar = null;
    target.playStopBtn = null;
    target.cancelBtn = null;
  }
}
