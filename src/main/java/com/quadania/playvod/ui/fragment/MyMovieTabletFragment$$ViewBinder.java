/*
 * Wires each view field of MyMovieTabletFragment to its view in an inflated layout, and clears
 * those fields again. bind looks up every id through the ButterKnife finder, which raises an error
 * for any id missing from the source. It then casts each view to the field's declared type. unbind
 * sets the same eighteen fields back to null. The fragment calls ButterKnife.bind at the start of
 * onViewCreated, so these fields are set before the rest of that method uses them.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget;
import com.quadania.playvod.ui.widget.DiskSpaceWidget;
import com.quadania.playvod.ui.widget.LoginWidget;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.ui.widget.MoviePosterWidget;
import com.quadania.playvod.ui.widget.SubscriptionWidget;

/**
 * The binder is generic over T so it also serves subclasses of MyMovieTabletFragment. It writes
 * the fragment's fields directly, so those fields must not be private.
 */
public class MyMovieTabletFragment$$ViewBinder<T extends MyMovieTabletFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description only names the field in the error raised when the id is absent from
    // the source view.
    view = finder.findRequiredView(source, R.id.subscription_widget, "field 'subscriptionWidget'");
    // If the view found for the id has the wrong class, castView reports an error that names the
    // same field, instead of a bare ClassCastException surfacing later.
    target.subscriptionWidget = (SubscriptionWidget) finder.castView(view, R.id.subscription_widget, "field 'subscriptionWidget'");
    view = finder.findRequiredView(source, R.id.login_widget, "field 'loginWidget'");
    target.loginWidget = (LoginWidget) finder.castView(view, R.id.login_widget, "field 'loginWidget'");
    view = finder.findRequiredView(source, R.id.create_account_widget, "field 'createAccountWidget'");
    // Fields typed as plain View need no cast, so the found view is assigned as is. The same holds
    // for infoLayout, recyclerLayout, recyclerBackground and space.
    target.createAccountWidget = view;
    view = finder.findRequiredView(source, R.id.disk_space_widget, "field 'diskSpaceWidget'");
    target.diskSpaceWidget = (DiskSpaceWidget) finder.castView(view, R.id.disk_space_widget, "field 'diskSpaceWidget'");
    // The poster widget's id is selected_item while the field is moviePosterWidget, so renaming
    // either side must keep this pairing.
    view = finder.findRequiredView(source, R.id.selected_item, "field 'moviePosterWidget'");
    target.moviePosterWidget = (MoviePosterWidget) finder.castView(view, R.id.selected_item, "field 'moviePosterWidget'");
    view = finder.findRequiredView(source, R.id.info_layout, "field 'infoLayout'");
    target.infoLayout = view;
    view = finder.findRequiredView(source, R.id.name, "field 'nameView'");
    target.nameView = (TextView) finder.castView(view, R.id.name, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.info, "field 'infoView'");
    target.infoView = (TextView) finder.castView(view, R.id.info, "field 'infoView'");
    view = finder.findRequiredView(source, R.id.directed_by, "field 'directedView'");
    target.directedView = (TextView) finder.castView(view, R.id.directed_by, "field 'directedView'");
    view = finder.findRequiredView(source, R.id.cast, "field 'castView'");
    target.castView = (TextView) finder.castView(view, R.id.cast, "field 'castView'");
    view = finder.findRequiredView(source, R.id.movie_control, "field 'movieControlWidget'");
    target.movieControlWidget = (MovieControlWidget) finder.castView(view, R.id.movie_control, "field 'movieControlWidget'");
    view = finder.findRequiredView(source, R.id.recycler_layout, "field 'recyclerLayout'");
    target.recyclerLayout = view;
    view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.recycler_background, "field 'recyclerBackground'");
    target.recyclerBackground = view;
    view = finder.findRequiredView(source, R.id.suggested_text, "field 'suggestedText'");
    target.suggestedText = (TextView) finder.castView(view, R.id.suggested_text, "field 'suggestedText'");
    view = finder.findRequiredView(source, R.id.space, "field 'space'");
    target.space = view;
    view = finder.findRequiredView(source, R.id.suggested_title, "field 'suggestedTitle'");
    target.suggestedTitle = (TextView) finder.castView(view, R.id.suggested_title, "field 'suggestedTitle'");
    view = finder.findRequiredView(source, R.id.suggested_item, "field 'suggestedItem'");
    // The cast to BaseHomeScreenWidget matters because the empty state later calls its rubric,
    // emptiness and loading methods.
    target.suggestedItem = (BaseHomeScreenWidget) finder.castView(view, R.id.suggested_item, "field 'suggestedItem'");
  }

  /**
   * Nulls every field that bind set, so the fragment keeps no references to the views of a
   * discarded layout. This list has to track bind's list whenever fields are added or removed.
   */
  @Override public void unbind(T target) {
    target.subscriptionWidget = null;
    target.loginWidget = null;
    target.createAccountWidget = null;
    target.diskSpaceWidget = null;
    target.moviePosterWidget = null;
    target.infoLayout = null;
    target.nameView = null;
    target.infoView = null;
    target.directedView = null;
    target.castView = null;
    target.movieControlWidget = null;
    target.recyclerLayout = null;
    target.recyclerView = null;
    target.recyclerBackground = null;
    target.suggestedText = null;
    target.space = null;
    target.suggestedTitle = null;
    target.suggestedItem = null;
  }
}
