/*
 * Fills ItemHolder's poster, titleView and btnPlay from the views with ids poster, name and
 * btn_play. Each lookup is required and cast to the field's type. unbind nulls all three fields so
 * the holder no longer refers to the views.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class SeriesHorizontalCategoryBaseAdapter$ItemHolder$$ViewBinder<T extends SeriesHorizontalCategoryBaseAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.poster, "field 'poster'");
    target.poster = finder.castView(view, R.id.poster, "field 'poster'");
    view = finder.findRequiredView(source, R.id.name, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.name, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
    target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
  }

  @Override public void unbind(T target) {
    target.poster = null;
    target.titleView = null;
    target.btnPlay = null;
  }
}
