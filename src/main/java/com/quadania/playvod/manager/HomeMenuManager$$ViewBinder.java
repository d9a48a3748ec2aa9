/*
 * Fills HomeMenuManager's two view fields from a view hierarchy when createMenu calls
 * ButterKnife.bind, and sets them back to null in unbind.
 */
package com.quadania.playvod.manager;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.widget.ResideLayout;

public class HomeMenuManager$$ViewBinder<T extends com.quadania.playvod.manager.HomeMenuManager> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup: if the id is missing, ButterKnife throws and names the field in its
    // message.
    view = finder.findRequiredView(source, R.id.reside_layout, "field 'resideLayout'");
    target.resideLayout = finder.castView(view, R.id.reside_layout, "field 'resideLayout'");
    view = finder.findRequiredView(source, R.id.menu_list, "field 'menuList'");
    target.menuList = finder.castView(view, R.id.menu_list, "field 'menuList'");
  }

  @Override public void unbind(T target) {
    target.resideLayout = null;
    target.menuList = null;
  }
}
