/*
 * Connects a MovieFragment to the views of its inflated layout. bind looks up each required view
 * by resource id in the given source through the Finder, casts it to the field's type and stores
 * it on the fragment. It also routes the trailer button's clicks to onTrailerClick. unbind clears
 * the same seven fields, so bind must run before the fragment uses them, and unbind drops the
 * references once the views are gone.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.ui.widget.MovieInfoWidget;
import com.quadania.playvod.ui.widget.MoviePosterWidget;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

public class MovieFragment$$ViewBinder<T extends com.quadania.playvod.ui.fragment.MovieFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scroll, "field 'scrollView'");
    target.scrollView = (ObservableScrollView) finder.castView(view, R.id.scroll, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.movie_title_layout, "field 'titleLayout'");
    target.titleLayout = view;
    view = finder.findRequiredView(source, R.id.trailer_background, "field 'posterWidget'");
    target.posterWidget = (MoviePosterWidget) finder.castView(view, R.id.trailer_background, "field 'posterWidget'");
    // The description names both the field and the click method, because this one view fills
    // trailerButton and also carries the click handler.
    view = finder.findRequiredView(source, R.id.trailer_button, "field 'trailerButton' and method 'onTrailerClick'");
    target.trailerButton = view;
    // DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so
    // a quick double tap starts the trailer flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTrailerClick();
      }
    });
    view = finder.findRequiredView(source, R.id.similar_films_pager, "field 'similarFilms'");
    target.similarFilms = (RecyclerView) finder.castView(view, R.id.similar_films_pager, "field 'similarFilms'");
    view = finder.findRequiredView(source, R.id.movie_control, "field 'controlWidget'");
    target.controlWidget = (MovieControlWidget) finder.castView(view, R.id.movie_control, "field 'controlWidget'");
    view = finder.findRequiredView(source, R.id.movie_info, "field 'movieInfoWidget'");
    target.movieInfoWidget = (MovieInfoWidget) finder.castView(view, R.id.movie_info, "field 'movieInfoWidget'");
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared here; the click listener stays attached to the trailer view
    // itself.
    target.scrollView = null;
    target.titleLayout = null;
    target.posterWidget = null;
    target.trailerButton = null;
    target.similarFilms = null;
    target.controlWidget = null;
    target.movieInfoWidget = null;
  }
}
