/*
 * Lists locally stored movies as MyMovieWidget rows that are created in code rather than inflated
 * from a layout. Clicks on a row's control widget and its poster go through two shared listener
 * objects. These find the row by walking up the view tree and pass the MyMovieWidget to the
 * listeners the screen has set. A long press passes the row's DBLocalMovieInfo to the inherited
 * long-click listener.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.ui.widget.MovieControlWidget;
import com.quadania.playvod.ui.widget.MyMovieWidget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyMovieAdapter extends BaseLocalInfoAdapter<MyMovieAdapter.VHolder> {

    private static final Logger log = LoggerFactory.getLogger(MyMovieAdapter.class);
    private MovieWidgetListener movieWidgetListener;
    private PosterClickListener posterClickListener;

    public void setPosterClickListener(PosterClickListener posterClickListener) {
        this.posterClickListener = posterClickListener;
    }

    public void setMovieWidgetListener(MovieWidgetListener movieWidgetListener) {
        this.movieWidgetListener = movieWidgetListener;
    }

    /**
     * A single instance serves every row; it casts the control widget's grandparent to
     * MyMovieWidget, so the controller must sit two levels inside the row.
     */
    private MovieControlWidget.MovieControlListener listener = new MovieControlWidget.MovieControlListener() {

        @Override
        public void onDownloadClick(MovieControlWidget controller) {
            if (movieWidgetListener != null) {
                movieWidgetListener.onDownloadClick((MyMovieWidget) controller.getParent().getParent());
            }
        }

        @Override
        public void onWatchClick(MovieControlWidget controller, boolean userChoice) {
            if (movieWidgetListener != null) {
                movieWidgetListener.onWatchClick((MyMovieWidget) controller.getParent().getParent());
            }
        }

        @Override
        public void onDeleteClick(MovieControlWidget controller) {
            if (movieWidgetListener != null) {
                movieWidgetListener.onDeleteClick((MyMovieWidget) controller.getParent().getParent());
            }
        }

        // Promo confirmations are ignored in this list.
        @Override
        public void OnPromoConfirm(String price) {

        }
    };
    /**
     * The poster's direct parent is taken as the row widget.
     */
    private View.OnClickListener posterListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (posterClickListener != null) {
                posterClickListener.onPosterClick((MyMovieWidget) v.getParent());
            }
        }
    };

    @Override
    public MyMovieAdapter.VHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyMovieWidget widget = new MyMovieWidget(parent.getContext());
        return new VHolder(widget);
    }

    @Override
    public void onBindViewHolder(final VHolder holder, int position) {
        final DBLocalMovieInfo info = data.get(position);
        // Each bind sets the info, the in-my-movies flag, the control listener and the download
        // state.
        holder.widget.setInfo(info);

        holder.widget.setIsInMyMovies(true);
        holder.widget.getControlWidget().setListener(listener);
        // Download is enabled for DRM entries as well as downloadable ones.
        holder.widget.getControlWidget().setDownloadable(info.isDrm() || info.isDownloadable());

        holder.widget.setOnLongClickListener(
                v -> {
                    if (longClickListener != null) {
                        longClickListener.longClick(info);
                    }
                    // Returning false leaves the long press unconsumed, so other long-click
                    // handling on the view can still run.
                    return false;
                }
        );
        holder.widget.getPoster().setOnClickListener(posterListener);


    }

    public static class VHolder extends RecyclerView.ViewHolder {
        private MyMovieWidget widget;

        public VHolder(MyMovieWidget itemView) {
            super(itemView);
            this.widget = itemView;
        }
    }

    public interface PosterClickListener {
        void onPosterClick(MyMovieWidget widget);
    }

    public interface MovieWidgetListener {
        void onDeleteClick(MyMovieWidget widget);
        void onDownloadClick(MyMovieWidget widget);
        void onWatchClick(MyMovieWidget widget);
    }
}
