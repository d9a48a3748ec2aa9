/*
 * Binds the view with id R.id.recycler inside the given source to the target's recyclerView field,
 * and clears that field again on unbind.
 */
package com.quadania.playvod.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;

public class MyMovieTabletEditFragment$$ViewBinder<T extends MyMovieTabletEditFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is absent, and the string
        // names the field in that error.
        view = finder.findRequiredView(source, R.id.recycler, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recycler, "field 'recyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerView = null;
    }
}
