/*
 * Shows downloaded movies as a tablet row of previews with one selected item. Its index,
 * selectedPosition, decides both the row's layout (a border item versus a regular one) and the
 * index given to the item decoration. Tapping a regular item makes it selected, swaps the
 * decoration, scrolls to it, rebinds all rows and posts a MovieSelectEvent on the bus. replace and
 * remove also post that event when the selected movie changes. Long clicks on either row type go
 * to the optional OnLongClickListener. setSelectedPosition only moves the selection and
 * decoration, so callers must trigger the rebind themselves.
 */
package com.quadania.playvod.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DownloadStatus;
import com.quadania.playvod.events.MovieSelectEvent;
import com.quadania.playvod.ui.decorators.MyMovieTabletDecorator;
import com.quadania.playvod.utils.UIUtils;
import com.squareup.otto.Bus;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

public class MyMovieTabletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int BORDER_ITEM = 0;
    private static final int REGULAR_ITEM = 1;
    private final List<DBLocalMovieInfo> data = new ArrayList<>();
    /**
     * Kept so the decoration can be swapped when the selection moves.
     */
    private final RecyclerView recyclerView;
    private final Context context;
    private final LayoutInflater inflater;
    private final Picasso picasso;
    private final Bus bus;
    /**
     * Index into data; starts at 0 and is not range-checked here.
     */
    private int selectedPosition = 0;
    private MyMovieTabletDecorator decorator;
    private OnLongClickListener longClickListener;

    public MyMovieTabletAdapter(RecyclerView recyclerView, Context context, Picasso picasso, Bus bus) {
        this.recyclerView = recyclerView;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.picasso = picasso;
        this.bus = bus;
        // The first decoration marks index 0, matching the initial selection.
        decorator = new MyMovieTabletDecorator(context, selectedPosition);
        recyclerView.addItemDecoration(decorator);

    }

    public List<DBLocalMovieInfo> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Copies the items into the adapter's own list; the selection index is left as it was.
     */
    public void setData(List<DBLocalMovieInfo> newData) {
        data.clear();
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public DBLocalMovieInfo getData(int position) {
        return data.get(position);
    }

    public DBLocalMovieInfo getSelectedItem(){
        // Throws IndexOutOfBoundsException when data is empty or the selection is past its end.
        return data.get(selectedPosition);
    }

    public void replace(final DBLocalMovieInfo info) {
        int index = data.indexOf(info);
        if (index >= 0) {
            data.remove(index);
            data.add(index, info);
            notifyItemChanged(index);
        }
        // Subscribers get the updated object whenever the replaced movie is the selected one.
        if(index == selectedPosition){
            bus.post(new MovieSelectEvent(info));
        }
    }

    public void remove(final DBLocalMovieInfo info) {
        int index = data.indexOf(info);
        data.remove(info);
        if (index >= 0) {
            notifyItemRemoved(index);
            notifyItemRangeChanged(index, data.size());
        }
        // The selection stays on the same index, and the next item slides into it. If the removed
        // item was last, the selection moves to the new last item. For example, with 3 items and
        // item 2 selected, removing it leaves size 2 and moves the selection to 1.
        // Removing an item before the selection shifts the selection back so it stays on the same
        // movie.
        if(index >= 0 && index < selectedPosition){
            // setSelectedPosition does not notify; the range change above already rebinds every
            // row from the removed index on, including the old and new selected rows.
            setSelectedPosition(selectedPosition - 1);
        } else if(!data.isEmpty() && index == selectedPosition){
            if(selectedPosition >= data.size()){
                selectedPosition = data.size() - 1;
                setSelectedPosition(selectedPosition);
                // View types depend on the selection, so every row is rebound to pick up the
                // border layout at its new place.
                notifyDataSetChanged();
            }
            // Posted whenever the selected movie itself was removed, for the item that now
            // occupies the selection.
            bus.post(new MovieSelectEvent(getSelectedItem()));
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the selected index gets the border layout, so changing the selection changes view
        // types and needs a rebind.
        if (position == selectedPosition) {
            return BORDER_ITEM;
        } else {
            return REGULAR_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case BORDER_ITEM: {
                View itemView = inflater.inflate(R.layout.item_my_movie_tablet_border, parent, false);
                holder = new BorderViewHolder(itemView);
                break;
            }
            case REGULAR_ITEM: {
                View itemView = inflater.inflate(R.layout.item_my_movie_tablet, parent, false);
                holder = new RegularViewHolder(itemView);
                break;
            }
            default: {
                // Only the two types returned by getItemViewType are expected.
                throw new IllegalArgumentException("Wrong viewType!");
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Asks getItemViewType again; holders were created for the same type, so the casts in the
        // bind methods match.
        switch (getItemViewType(position)) {
            case BORDER_ITEM:
                bindBorderView(holder, position);
                break;
            case REGULAR_ITEM:
                bindRegularView(holder, position);
                break;
        }
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // Removed before adding so the old decoration is not left attached; no notify happens
        // here.
        recyclerView.removeItemDecoration(decorator);
        decorator = new MyMovieTabletDecorator(context, position);
        recyclerView.addItemDecoration(decorator);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void bindBorderView(RecyclerView.ViewHolder holder, final int position) {
        BorderViewHolder borderViewHolder = (BorderViewHolder) holder;
        final DBLocalMovieInfo movie = getData(position);
        loadPreview(movie, borderViewHolder.imageView);
        // Same long-click handling as regular rows; the border item gets no click handler here.
        borderViewHolder.imageView.setOnLongClickListener((v)->{
            if (longClickListener != null) {
                longClickListener.onLongClick(movie);
            }
            return false;
        });

    }

    private void loadPreview(DBLocalMovieInfo movie, ImageView imageView) {
        RequestCreator creator = picasso.load(movie.getPreviewUrl())
                .error(R.drawable.place_holder_list)
                .placeholder(R.drawable.place_holder_list);

        // Movies with status NOT_IN_CATALOG get an extra transformation from UIUtils, built from
        // the same preview URL; others load as they are. The placeholder image doubles as the
        // error image.
        if (DownloadStatus.NOT_IN_CATALOG.equals(movie.getStatus())) {
            creator.transform(UIUtils.getLightingTransformation(movie.getPreviewUrl())).into(imageView);
        } else {
            creator.into(imageView);
        }
    }

    private void bindRegularView(RecyclerView.ViewHolder holder, final int position) {
        final RegularViewHolder regularViewHolder = (RegularViewHolder) holder;
        final DBLocalMovieInfo movie = getData(position);

        loadPreview(movie, regularViewHolder.imageView);

        regularViewHolder.imageView.setOnClickListener((v) -> {
            // position was captured at bind time; remove's range notifications rebind the later
            // rows, so this value stays current after a removal.
            selectedPosition = position;
            recyclerView.removeItemDecoration(decorator);
            decorator = new MyMovieTabletDecorator(context, position);
            recyclerView.addItemDecoration(decorator);
            recyclerView.smoothScrollToPosition(position);
            // Both the old and new selected rows change view type, so the whole list is rebound.
            notifyDataSetChanged();
            // Posted after the index update so getSelectedItem returns the tapped movie.
            bus.post(new MovieSelectEvent(getSelectedItem()));
        });

        regularViewHolder.imageView.setOnLongClickListener((v)->{
            if (longClickListener != null) {
                longClickListener.onLongClick(movie);
            }
            // Returning false leaves the long click unconsumed.
            return false;
        });

    }

    public class RegularViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        ImageView imageView;

        public RegularViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class BorderViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.image)
        ImageView imageView;


        public BorderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnLongClickListener {
        void onLongClick(DBLocalMovieInfo item);
    }
}
