/*
 * Base for paged content lists shown in a RecyclerView. Subclasses supply the item layout, holder
 * and binding, while this class owns the DBContent list and an extra progress row after it. A
 * scroll listener watches for the last visible position coming within five rows of the end while
 * fewer than totalItem items are loaded. It then posts a step that shows the progress row and
 * calls the OnLoadMoreListener. The caller appends the next page with addItems and calls setLoaded
 * to drop the row, which allows the next load; in grid mode the first item spans two columns.
 */
package com.quadania.playvod.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.ui.widget.ProgressView;
import com.quadania.playvod.utils.Injector;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HorizontalCategoryBaseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger log = LoggerFactory.getLogger(HorizontalCategoryBaseAdapter.class);

    public ArrayList<DBContent> getData() {
        return data;
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {
        View progressBar;

        public View getProgressBar() {
            return progressBar;
        }

        public ProgressHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    protected ArrayList<DBContent> data = new ArrayList<>();
    /**
     * When true, the RecyclerView's layout manager must be a GridLayoutManager, since the
     * constructor casts it, and position 0 becomes a BIG_ITEM.
     */
    protected final boolean grid;
    /**
     * Total count the caller says is available; at the default 0 no load is ever triggered,
     * because data.size() >= 0 always holds.
     */
    protected int totalItem;
    private int totalItemPosition;
    /**
     * True from a triggered load until setLoaded; while true, getItemCount adds one row at index
     * data.size() and no further load starts.
     */
    private boolean showProgressItem = false;
    /**
     * With 20 rows (last index 19), a load fires once the last visible position is 14 or more,
     * since 19 <= 14 + 5.
     */
    private int visibleThreshold = 5,
            lastVisibleItem;
    public OnLoadMoreListener loadMoreListener;
    protected final static int REGULAR_ITEM = 0;
    private final static int PROGRESS_ITEM = 1, BIG_ITEM = 2;
    protected RecyclerView recyclerView;
    public AdapterView.OnItemClickListener onItemClickListener;
    protected LayoutInflater inflater;
    @Inject Picasso picasso;
    protected boolean showDiscount;
    protected String discountPercent;

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    /**
     * Injection runs first so picasso is set before any binding; the layout manager must already
     * be attached and be a LinearLayoutManager or a subclass of it.
     */
    public HorizontalCategoryBaseAdapter(RecyclerView recyclerView, boolean grid) {
        Injector.injector().injections().inject(this);
        inflater = LayoutInflater.from(recyclerView.getContext());
        this.recyclerView = recyclerView;
        this.grid = grid;
        // Captured once, so the scroll listener keeps reading this manager even if the
        // RecyclerView later gets another one.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (grid) {
            ((GridLayoutManager) this.recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    switch (getItemViewType(position)) {
                        case REGULAR_ITEM:
                            return 1;
                        case PROGRESS_ITEM:
                        case BIG_ITEM:  //if big item occupy the whole screen width
                            return 2;
                        default:
                            return -1;
                    }
                }
            });
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (data.size() >= totalItem) return;
                totalItemPosition = linearLayoutManager.getItemCount() - 1;
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                if (!showProgressItem && (totalItemPosition <= (lastVisibleItem + visibleThreshold))) {
                    // The insert is posted rather than made inside the scroll callback, and the
                    // flag is checked again inside, because several scroll events can post before
                    // the first runs; only one progress row and one onLoadMore result.
                    recyclerView.post(() -> {
                        if (showProgressItem) return;
                        showProgressItem = true;
                        HorizontalCategoryBaseAdapter.this.notifyItemInserted(data.size());
                        if (loadMoreListener != null) loadMoreListener.onLoadMore();
                    });
                }
            }
        });
    }

    public void setLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.loadMoreListener = onLoadMoreListener;
    }

    /**
     * Call after addItems for the new page: the progress row then sits at the new data.size(),
     * which is the position removed here.
     */
    public void setLoaded() {
        showProgressItem = false;
        notifyItemRemoved(data.size());
        notifyItemRangeChanged(data.size(), data.size());
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public DBContent getItem(int position) {
        // Returns null for the progress row position instead of failing.
        return position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below data.size() are content; any position at or past it is the progress row.
        if (position < data.size()) {
            return grid && position == 0 ? BIG_ITEM : REGULAR_ITEM;
        }
        return PROGRESS_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case REGULAR_ITEM:
            case BIG_ITEM:
                // Both content types use the subclass layout from getViewId; the subclass tells
                // them apart by position in bindItemView.
                return getItemHolder(inflater.inflate(getViewId(), parent, false));
            case PROGRESS_ITEM:
                View view = inflater.inflate(R.layout.progress_horizontal_item, parent, false);
                return new ProgressHolder(view);
        }
        throw new RuntimeException("illegal view type");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case REGULAR_ITEM:
            case BIG_ITEM: {
                bindItemView(position, holder);
                break;
            }
            case PROGRESS_ITEM:
                bindProgressView(holder);
                break;
        }
    }

    private void bindProgressView(RecyclerView.ViewHolder holder) {
        ProgressHolder progressHolder = (ProgressHolder) holder;
        // Stops any running animation first, so a recycled holder starts the ProgressView
        // animation afresh.
        progressHolder.getProgressBar().clearAnimation();
        ((ProgressView) progressHolder.getProgressBar()).setAnimation();
    }

    /**
     * Wraps a view inflated from getViewId in the subclass's holder; it receives both regular and
     * big items.
     */
    public abstract RecyclerView.ViewHolder getItemHolder(View view);

    public abstract int getViewId();

    /**
     * Receives only content positions, below data.size(), so getItem(position) is non-null here.
     */
    public abstract void bindItemView(int position, RecyclerView.ViewHolder holder);

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        int size = data.size();
        return showProgressItem ? size + 1 : size;
    }

    public int getDataSize() {
        return data.size();
    }

    /**
     * Notifies from the old size: with 10 items and 5 new ones, positions 10 to 14 are reported,
     * and a shown progress row moves after them.
     */
    public void addItems(Collection<DBContent> collection) {
        int dataSize = data.size();
        data.addAll(collection);
        notifyItemRangeInserted(dataSize, collection.size());
    }

    public void addItem(DBContent content) {
        data.add(content);
    }

    public void clear() {
        data.clear();
    }

    /**
     * Only stores the flag and percent for subclasses to read while binding; no rows are refreshed
     * here.
     */
    public void showDiscount(String discountPercent) {
        showDiscount = true;
        this.discountPercent = discountPercent;
    }
}
