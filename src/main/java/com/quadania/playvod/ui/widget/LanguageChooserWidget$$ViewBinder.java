/*
 * Binds LanguageChooserWidget's language button and language list, sending button clicks to
 * onSelectClick and list item clicks to onItemSelected; unbind nulls both fields but leaves the
 * listeners on the views.
 */
package com.quadania.playvod.ui.widget;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quadania.playvod.R;

public class LanguageChooserWidget$$ViewBinder<T extends LanguageChooserWidget> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_lang, "field 'btnLang' and method 'onSelectClick'");
    target.btnLang = finder.castView(view, R.id.btn_lang, "field 'btnLang'");
    // The debouncing listener filters rapid repeat taps, so a quick double tap does not open the
    // list and close it again at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSelectClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lang_list, "field 'listLang' and method 'onItemSelected'");
    target.listLang = finder.castView(view, R.id.lang_list, "field 'listLang'");
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.onItemSelected(position);
      }
    });
  }

  @Override public void unbind(T target) {
    target.btnLang = null;
    target.listLang = null;
  }
}
