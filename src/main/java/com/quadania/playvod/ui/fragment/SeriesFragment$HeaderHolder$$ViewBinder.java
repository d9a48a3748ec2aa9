/*
 * Fills the header holder's view fields from the inflated header view by id and wires the
 * subscribe button to onSubscribeClicked, while unbind clears every field again. Each lookup goes
 * through findRequiredView and then castView, so a missing id or a view of the wrong type fails
 * the whole bind with a message naming the field.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.MoviePosterWidget;

public class SeriesFragment$HeaderHolder$$ViewBinder<T extends com.quadania.playvod.ui.fragment.SeriesFragment.HeaderHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.movie_title_layout, "field 'titleLayout'");
    target.titleLayout = (RelativeLayout) finder.castView(view, R.id.movie_title_layout, "field 'titleLayout'");
    view = finder.findRequiredView(source, R.id.trailer_background, "field 'posterWidget'");
    target.posterWidget = (MoviePosterWidget) finder.castView(view, R.id.trailer_background, "field 'posterWidget'");
    view = finder.findRequiredView(source, R.id.name, "field 'nameTextView'");
    target.nameTextView = (TextView) finder.castView(view, R.id.name, "field 'nameTextView'");
    view = finder.findRequiredView(source, R.id.description, "field 'descriptionTextView'");
    target.descriptionTextView = (TextView) finder.castView(view, R.id.description, "field 'descriptionTextView'");
    view = finder.findRequiredView(source, R.id.episodes_count, "field 'episodesTextView'");
    target.episodesTextView = (TextView) finder.castView(view, R.id.episodes_count, "field 'episodesTextView'");
    // The subscribe field is typed as a plain View, so no cast is needed, and the one lookup
    // serves both the field and its click listener.
    view = finder.findRequiredView(source, R.id.btn_subscribe, "field 'subscribe' and method 'onSubscribeClicked'");
    target.subscribe = view;
    // A debouncing listener ignores taps that arrive before the previous one has settled, so one
    // press triggers onSubscribeClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        android.view.View clickedView
      ) {
        target.onSubscribeClicked();
      }
    });
  }

  /**
   * Only the field references are cleared here; the click listener set in bind stays on the button
   * view.
   */
  @Override
  public void unbind(T target) {
    target.titleLayout = null;
    target.posterWidget = null;
    target.nameTextView = null;
    target.descriptionTextView = null;
    target.episodesTextView = null;
    target.subscribe = null;
  }
}
