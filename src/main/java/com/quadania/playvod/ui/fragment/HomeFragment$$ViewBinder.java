/*
 * Connects HomeFragment's view fields to the inflated layout. bind looks up the list and the two
 * tablet widgets by id in the source and casts only the list, and unbind nulls all three so the
 * fragment no longer holds those views.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;

public class HomeFragment$$ViewBinder<T extends com.quadania.playvod.ui.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, and the quoted field description names the field
    // in the error.
    view = finder.findRequiredView(source, R.id.list, "field 'listView'");
    target.listView = (ObservableListView) finder.castView(view, R.id.list, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tablet_subscription_widget, "field 'tabletSubscriptionWidget'");
    target.tabletSubscriptionWidget = view;
    view = finder.findRequiredView(source, R.id.tablet_login_widget, "field 'tabletLoginWidget'");
    target.tabletLoginWidget = view;
  }

  @Override public void unbind(T target) {
    target.listView = null;
    target.tabletSubscriptionWidget = null;
    target.tabletLoginWidget = null;
  }
}
