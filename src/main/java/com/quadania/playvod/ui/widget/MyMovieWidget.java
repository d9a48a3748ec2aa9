/*
 * Builds a horizontal row for one locally stored movie: a fixed-width poster on the left and, in a
 * column taking the remaining width, a control widget. setInfo pushes the same DBLocalMovieInfo to
 * both children and loads the preview image into the poster through the injected Picasso.
 * Injection therefore happens first in the constructor, so picasso is set before any setInfo call.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

/**
 * A row of "my movies": the poster (a direct child) beside a column holding the control widget,
 * so the control's parent's parent is this widget.
 */
public class MyMovieWidget extends LinearLayout {
    @Inject
    Bus bus;
    @Inject
    Picasso picasso;

    private final MoviePosterWidget poster;
    private final MovieControlWidget controlWidget;
    private DBLocalMovieInfo info;

    public MyMovieWidget(Context context) {
        super(context);
        Injector.injector().injections().inject(this);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        poster = new MoviePosterWidget(context);
        // The width comes from the movie_poster_width dimension, and the height matches the row.
        addView(poster, new LayoutParams(getResources().getDimensionPixelSize(R.dimen.movie_poster_width), LayoutParams.MATCH_PARENT));
        LinearLayout column = new LinearLayout(context);
        controlWidget = new MovieControlWidget(context);
        column.addView(controlWidget, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the column all the width the poster leaves.
        addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setInfo(DBLocalMovieInfo info) {
        this.info = info;
        poster.setLocalMovieInfo(info);
        controlWidget.setLocalMovieInfo(info);
        // The same placeholder drawable is shown while loading and after a failed load.
        picasso.load(info.getPreviewUrl()).placeholder(R.drawable.place_holder_list).error(R.drawable.place_holder_list).into(poster);
    }

    public DBLocalMovieInfo getInfo() {
        return info;
    }

    public void setIsInMyMovies(boolean isInMyMovies) {
        controlWidget.setIsInMyMoviesList(isInMyMovies);
    }

    public MovieControlWidget getControlWidget() {
        return controlWidget;
    }

    public MoviePosterWidget getPoster() {
        return poster;
    }
}
