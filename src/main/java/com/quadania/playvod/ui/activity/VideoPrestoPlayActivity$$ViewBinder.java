/*
 * Looks up the activity's four required views by resource ID and stores each, cast to its declared
 * type, in the matching field of the target, while unbind sets the same four fields back to null.
 * ButterKnife finds this class by its name when the activity calls ButterKnife.bind.
 */
package com.quadania.playvod.ui.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.branovex.android.player.PlayerView;
import com.branovex.sdk.playerui.PlayerControllerProgressBar;
import com.branovex.sdk.playerui.PlayerControllerView;
import com.quadania.playvod.R;

public class VideoPrestoPlayActivity$$ViewBinder<T extends VideoPrestoPlayActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout lacks the ID, so
    // each of these views must exist in the inflated layout before bind runs.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.<Toolbar>castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.progressBar = finder.<PlayerControllerProgressBar>castView(view, R.id.progress_bar, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.player_view, "field 'playerView'");
    target.playerView = finder.<PlayerView>castView(view, R.id.player_view, "field 'playerView'");
    view = finder.findRequiredView(source, R.id.player_controls, "field 'playerControllerView'");
    target.playerControllerView = finder.<PlayerControllerView>castView(view, R.id.player_controls, "field 'playerControllerView'");
  }

  /**
   * Clears every bound reference so the target stops holding views after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.progressBar = null;
    target.playerView = null;
    target.playerControllerView = null;
  }
}
