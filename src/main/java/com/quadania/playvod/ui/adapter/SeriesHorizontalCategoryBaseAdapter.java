/*
 * Lists a series' episodes in a horizontal row on top of HorizontalCategoryBaseAdapter, whose
 * inherited data list, picasso instance and item click listener it uses. getViewId and
 * getItemHolder supply the item layout and holder, and bindItemView fills a holder for one
 * position with the episode's cover, title and play action.
 */
package com.quadania.playvod.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.utils.BottomCropTransform;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SeriesHorizontalCategoryBaseAdapter extends HorizontalCategoryBaseAdapter {
    private static final Logger log = LoggerFactory.getLogger(SeriesHorizontalCategoryBaseAdapter.class);

    private Context context;

    public SeriesHorizontalCategoryBaseAdapter(RecyclerView recyclerView, Context context) {
        super(recyclerView, false);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder getItemHolder(View parent) {
        return new ItemHolder(parent);
    }

    @Override
    public void bindItemView(final int position, RecyclerView.ViewHolder holder) {
        DBContent episode = data.get(position);
        final ItemHolder episodeHolder = (ItemHolder) holder;

        // The cover goes through BottomCropTransform sized episode_poster_size in both dimensions,
        // with the dimension truncated to an int; the placeholder image also serves as the error
        // image.
        picasso
                .load(episode.getMediumCover())
                .placeholder(R.drawable.place_holder_list)
                .error(R.drawable.place_holder_list)
                .transform(new BottomCropTransform((int) context.getResources().getDimension(R.dimen.episode_poster_size),
                        (int) context.getResources().getDimension(R.dimen.episode_poster_size)))
                .into(episodeHolder.getPoster());

        // The title is the episode_number string formatted with the episode's number.
        episodeHolder.getTitleView().setText(context.getString(R.string.episode_number, episode.getNumber()));
        episodeHolder.getBtnPlay().setOnClickListener((v) -> {
            if (onItemClickListener != null) {
                // Only the play button reports clicks; it passes no parent, the button as the
                // view, the bound position and an id of 0.
                onItemClickListener.onItemClick(null, episodeHolder.getBtnPlay(), position, 0);
            }
        });

    }

    @Override
    public int getViewId() {
        return R.layout.item_episode;
    }


    public static class ItemHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.poster)
        ImageView poster;
        @Bind(R.id.name)
        TextView titleView;
        @Bind(R.id.btn_play)
        Button btnPlay;

        public ImageView getPoster() {
            return poster;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public Button getBtnPlay() {
            return btnPlay;
        }

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
}
