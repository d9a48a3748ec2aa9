/*
 * Connects the fields of the movie-list fragment to the views of its inflated layout and clears
 * them again. bind looks up each view by id in the given source, casts it to the field's widget
 * type where needed, and stores it on the target. The fragment calls bind from onViewCreated, so
 * every field stays null until the layout has been inflated.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.BaseHomeScreenWidget;
import com.quadania.playvod.ui.widget.DiskSpaceWidget;
import com.quadania.playvod.ui.widget.SubscriptionWidget;

public class MyMovieFragment$$ViewBinder<T extends MyMovieFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup except login_layout is required: ButterKnife fails with an error naming the
   * quoted field when that id is absent from the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.scrollView = (NestedScrollView) finder.castView((View) finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'"), R.id.scrollView, "field 'scrollView'");
    target.recyclerView = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'"), R.id.recycler, "field 'recyclerView'");
    target.createAccountWidget = (View) finder.findRequiredView(source, R.id.create_account, "field 'createAccountWidget'");
    target.subscriptionLayout = (View) finder.findRequiredView(source, R.id.subscription_layout, "field 'subscriptionLayout'");
    // login_layout is looked up as optional, so a layout without it leaves loginLayout null, which
    // is why the fragment null-checks that field before each use.
    target.loginLayout = (View) finder.findOptionalView(source, R.id.login_layout, null);
    target.subscriptionWidget = (SubscriptionWidget) finder.castView((View) finder.findRequiredView(source, R.id.subscription_widget, "field 'subscriptionWidget'"), R.id.subscription_widget, "field 'subscriptionWidget'");
    target.diskSpaceWidget = (DiskSpaceWidget) finder.castView((View) finder.findRequiredView(source, R.id.disk_space, "field 'diskSpaceWidget'"), R.id.disk_space, "field 'diskSpaceWidget'");
    target.hint = (View) finder.findRequiredView(source, R.id.hint, "field 'hint'");
    target.emptyText = (View) finder.findRequiredView(source, R.id.empty_text, "field 'emptyText'");
    target.space = (View) finder.findRequiredView(source, R.id.space, "field 'space'");
    target.suggestedTitle = (View) finder.findRequiredView(source, R.id.suggested_title, "field 'suggestedTitle'");
    target.suggestedItem = (BaseHomeScreenWidget) finder.castView((View) finder.findRequiredView(source, R.id.suggested_item, "field 'suggestedItem'"), R.id.suggested_item, "field 'suggestedItem'");
  }

  /**
   * Sets every field that bind assigned back to null, the optional loginLayout included, so the
   * target keeps no references to the old view hierarchy.
   */
  @Override public void unbind(final T target) {
    target.scrollView = null;
    target.recyclerView = null;
    target.createAccountWidget = null;
    target.subscriptionLayout = null;
    target.loginLayout = null;
    target.subscriptionWidget = null;
    target.diskSpaceWidget = null;
    target.hint = null;
    target.emptyText = null;
    target.space = null;
    target.suggestedTitle = null;
    target.suggestedItem = null;
  }
}
