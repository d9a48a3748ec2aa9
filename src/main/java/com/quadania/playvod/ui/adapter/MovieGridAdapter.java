/*
 * Feeds a grid of movie posters to a RecyclerView. The grid can start with a full-width subscribe
 * or login row and a full-width sort row, and ends with a full-width progress row while a page
 * loads. Adapter positions map to indexes in data by subtracting the visible header rows, and
 * getItemCount, getItemViewType, getItem and getRealPosition all use this offset. A scroll
 * listener shows the progress row and asks the OnLoadMoreListener for a page; the caller then
 * appends with addItems and removes the row with setLoaded. bindImageView picks each cell's
 * discount, promo and one-shot badges from the tab, mode and discount flags.
 */
package com.quadania.playvod.ui.adapter;

import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.ui.decorators.MovieListDecorator;
import com.quadania.playvod.ui.widget.DiscountView;
import com.quadania.playvod.utils.Injector;
import com.quadania.playvod.utils.NetworkUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovieGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Logger log = LoggerFactory.getLogger(MovieGridAdapter.class);

    /**
     * View types used by getItemViewType; the span lookup gives every type except REGULAR_ITEM the
     * full width.
     */
    private static final int REGULAR_ITEM = 0;
    private static final int PROGRESS_ITEM = 1;
    private static final int SUBSCRIBE_ITEM = 2;
    private static final int SORT_ITEM = 3;

    private ArrayList<DBContent> data = new ArrayList<>();

    private OnLoadMoreListener loadMoreListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    private RecyclerView recyclerView;
    private LayoutInflater inflater;
    private SortHolder.SortClickListener sortClickListener;

    private boolean subscribed;
    private final boolean tablet;
    private boolean showDiscount;
    private boolean isPaidTabActive;
    private boolean isKidsRubric;
    private boolean isMixed;

    private String discountPercent;

    /**
     * How many rows from the end the last visible row may be before another page is requested.
     */
    private int visibleThreshold = 3;
    private int lastVisibleItem, totalItemPosition;
    private int totalItem; //last known number of items

    /**
     * In search mode both header rows are hidden, and isNeedMore decides whether more pages
     * follow.
     */
    private boolean isSearch;
    private boolean isNeedMore;
    /**
     * True while the trailing loading row is counted; only the scroll listener sets it and only
     * setLoaded clears it.
     */
    private boolean showProgressItem = false;
    private boolean isPaidMode;


    private MovieListDecorator decorator;

    private final Picasso picasso;

    public MovieGridAdapter(final RecyclerView view, boolean subscribed, boolean tablet, Picasso picasso, boolean isMixed, boolean isPaidTabActive, boolean isSearch, boolean isPaidMode) {
        Injector.injector().injections().inject(this);
        this.inflater = LayoutInflater.from(view.getContext());
        this.recyclerView = view;
        this.subscribed = subscribed;
        this.tablet = tablet;
        this.picasso = picasso;
        this.isMixed = isMixed;
        this.isPaidTabActive = isPaidTabActive;
        this.isSearch = isSearch;
        this.isNeedMore = isSearch;
        this.isPaidMode = isPaidMode;



        // The RecyclerView must already have a GridLayoutManager; otherwise this cast or the next
        // call fails.
        final GridLayoutManager layoutManager = (GridLayoutManager) view.getLayoutManager();
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header and progress rows take the whole span count, so each sits alone on its
                // line while movies fill one column each.
                switch (getItemViewType(position)) {
                    case SUBSCRIBE_ITEM:
                        return layoutManager.getSpanCount();
                    case PROGRESS_ITEM:
                        return layoutManager.getSpanCount();
                    case REGULAR_ITEM:
                        return 1;
                    case SORT_ITEM:
                        return layoutManager.getSpanCount();
                    default:
                        return -1;
                }
            }
        });

        view.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // && binds tighter than ||, so scrolling is ignored when data is empty, or when
                // all known items are loaded and no more is expected; for example, 20 of 20 loaded
                // with isNeedMore false stops here.
                if (data.size() >= totalItem && !isNeedMore || data.isEmpty()) {
                    return;
                }

                totalItemPosition = layoutManager.getItemCount() - 1;
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // With 30 rows (positions 0 to 29) totalItemPosition is 29, so a page is requested
                // once the last visible position reaches 26.
                if (!showProgressItem && totalItemPosition <= (lastVisibleItem + visibleThreshold)) {
                    //end of list
                    if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
                        // Without a network no progress row is shown, and the next scroll event
                        // tests again.
                        return;
                    }

                    // The insert and the request run later on the view's message queue rather than
                    // inside the scroll callback, where RecyclerView does not allow adapter
                    // changes.
                    recyclerView.post(() -> {
                        // Several scroll events can queue posts before the first one runs; this
                        // check lets only the first show the row and request a page.
                        if (showProgressItem) {
                            return;
                        }
                        showProgressItem = true;
                        // getItemCount now includes the progress row, so the count minus one is
                        // its position.
                        notifyItemInserted(getItemCount() - 1);

                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                    });
                }
            }
        });

        // The decorator is built from subscribed || isPaidTabActive; setSubscribed() and
        // setPaidTabActive swap in a new one when those flags change.
        decorator = new MovieListDecorator(view.getContext(), tablet, subscribed || isPaidTabActive);
        view.addItemDecoration(decorator);
    }

    /**
     * Returns the live list, so changes made through it send no adapter notifications.
     */
    public ArrayList<DBContent> getData() {
        return data;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setKidsRubric(boolean isKidsRubric) {
        this.isKidsRubric = isKidsRubric;
    }

    /**
     * Does nothing when no progress row is shown. The position is read before the flag is cleared,
     * because afterwards getItemCount no longer counts the row.
     */
    public void setLoaded() {
        if (!showProgressItem) {
            return;
        }
        int progressPosition = getItemCount() - 1;
        showProgressItem = false;
        notifyItemRemoved(progressPosition);
    }

    /**
     * While subscribed was false outside search, row 0 held the subscribe header; flipping the
     * flag drops getItemCount by one, which matches this removal.
     */
    public void setSubscribed() {
        this.subscribed = true;
        notifyItemRemoved(0);

        recyclerView.removeItemDecoration(decorator);
        decorator = new MovieListDecorator(recyclerView.getContext(), tablet, subscribed || isPaidTabActive);
        recyclerView.addItemDecoration(decorator);
    }

    /**
     * Only stores the flag: no rows are notified and the decorator is not rebuilt.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public void setPaidTabActive(boolean paidTabActive) {
        isPaidTabActive = paidTabActive;

        recyclerView.removeItemDecoration(decorator);
        decorator = new MovieListDecorator(recyclerView.getContext(), tablet, subscribed || isPaidTabActive);
        recyclerView.addItemDecoration(decorator);
    }

    /**
     * Subtracts the visible header rows from the adapter position; positions past the end of data,
     * such as the progress row, return null.
     */
    public DBContent getItem(int position) {
        if (isSubscribeVisible()) {
            position--;
        }

        if (isSortVisible()) {
            position--;
        }

        if (position < data.size()) {
            if (position == -1) {
                return (data.isEmpty()) ? null : data.get(0);
            } else {
                return data.get(position);
            }
        }

        return null;
    }

    /**
     * In search, paging ends when addItems gets an empty page; otherwise more remain while fewer
     * than totalItem items are loaded.
     */
    public boolean haveMore() {
        if (isSearch) {
            return isNeedMore;
        }

        return data.size() < totalItem;
    }

    private boolean isSubscribeVisible() {
        return !subscribed && !isSearch;
    }

    private boolean isSortVisible() {
        return !isKidsRubric && !tablet && !isSearch;
    }

    /**
     * With both headers shown, position 0 is SUBSCRIBE_ITEM, 1 is SORT_ITEM and 2 is data index 0;
     * any position whose data index reaches data.size() is the progress row.
     */
    @Override
    public int getItemViewType(int position) {

        int realPosition = getRealPosition(position);

        if (position == 0) {
            if (isSubscribeVisible()) {
                return SUBSCRIBE_ITEM;
            }

            if (isSortVisible()) {
                return SORT_ITEM;
            }

            // With no header shown, row 0 is the first movie, or the progress row when data is
            // empty.
            if (realPosition < data.size()) {
                return REGULAR_ITEM;
            }

            return PROGRESS_ITEM;
        }

        // With only one header shown, position 1 is already data index 0.
        if (position == 1) {
            if (isSubscribeVisible() && isSortVisible()) {
                return SORT_ITEM;
            }

            if (realPosition < data.size()) {
                return REGULAR_ITEM;
            }
            return PROGRESS_ITEM;
        }

        if (realPosition < data.size()) {
            return REGULAR_ITEM;
        }

        return PROGRESS_ITEM;
    }

    /**
     * Applies the same header offset as getItem and getItemCount; for example, position 2 with
     * both headers shown gives index 0.
     */
    private int getRealPosition(int position) {
        if (isSubscribeVisible()) {
            position--;
        }
        if (isSortVisible()) {
            position--;
        }
        return position;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public int getTotalItem() {
        return totalItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case REGULAR_ITEM:
                View item = inflater.inflate(R.layout.movie_image_view, parent, false);
                return new ItemHolder(item, this);
            case PROGRESS_ITEM:
                item = inflater.inflate(R.layout.progress_horizontal_item, parent, false);
                return new ProgressHolder(item);
            case SUBSCRIBE_ITEM:
                if (isPaidMode) {
                    item = inflater.inflate(R.layout.subscription_item, parent, false);
                    return new SubscriptionHolder(item);
                } else {
                    item = inflater.inflate(R.layout.login_item, parent, false);
                    return new LoginHolder(item);
                }
            case SORT_ITEM:
                item = inflater.inflate(R.layout.sort_item, parent, false);
                return new SortHolder(item, sortClickListener);

            default:
                throw new RuntimeException("illegal view type");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only movie rows receive data, using the data index rather than the adapter position;
        // header rows get nothing and bindProgressView is empty.
        switch (getItemViewType(position)) {
            case REGULAR_ITEM:
                bindImageView(getRealPosition(position), holder);
                break;
            case PROGRESS_ITEM:
                bindProgressView(holder);
                break;
        }
    }

    private void bindProgressView(final RecyclerView.ViewHolder holder) {
    }

    private void bindImageView(int position, RecyclerView.ViewHolder holder) {
        final DBContent movie = data.get(position);
        ItemHolder h = (ItemHolder) holder;

        // && binds tighter than ||, so badges are handled for every movie on the paid tab, but in
        // mixed or search lists only for movies ContentManager reports as having badges.
        if (isPaidTabActive || (isMixed || isSearch) && ContentManager.isMovieHasBages(movie)) {
            // Without a promo price the cell shows the adapter-wide discount if one is set;
            // otherwise mixed lists show the one-shot label.
            if (movie.getPromo().isEmpty()) {
                h.promoLabel.setVisibility(View.GONE);
                if (showDiscount) {
                    h.discountView.showDiscount();
                    h.discountText.setText(String.format("%s%%", discountPercent));
                    h.discountText.setVisibility(View.VISIBLE);
                    h.oneShotLabel.setVisibility(View.GONE);
                } else {
                    h.discountView.hideDiscount();
                    h.discountText.setVisibility(View.GONE);
                    h.oneShotLabel.setVisibility(isMixed ? View.VISIBLE : View.GONE);
                }
            } else {
                // Both prices arrive as strings. For example, promo 150 and price 200 give
                // round(75.0) = 75, so percent is 25 and the label reads 25%.
                long percent = 100L - Math.round((Double.parseDouble(movie.getPromo()) / Double.parseDouble(movie.getPrice()) * 100D));
                h.promoLabel.setVisibility(View.VISIBLE);
                h.promoLabelValue.setText(String.format("%s%%", String.valueOf(percent)));
                // A promo equal to the price gives 0, which hides the label that the line above
                // just showed.
                h.promoLabel.setVisibility(percent == 0 ? View.GONE : View.VISIBLE);
                h.discountText.setVisibility(View.GONE);
                h.discountView.hideDiscount();
                h.oneShotLabel.setVisibility(View.GONE);
            }
        }else {
            // INVISIBLE rather than GONE keeps the label's space in the cell.
            h.promoLabel.setVisibility(View.INVISIBLE);
            h.discountView.hideDiscount();
            h.discountText.setVisibility(View.GONE);
            h.oneShotLabel.setVisibility(View.GONE);
        }

        // The placeholder shows while the cover loads and stays if loading fails.
        picasso.load(movie.getDefCover())
                .placeholder(R.drawable.place_holder_list)
                .error(R.drawable.place_holder_list)
                .into(h.discountView);
    }

    @Override
    public int getItemCount() {
        // For example, 20 movies with both headers and a progress row give 23.
        int count = data.size();

        if (isSubscribeVisible()) {
            count++;
        }

        if (isSortVisible()) {
            count++;
        }

        return showProgressItem ? count + 1 : count;
    }

    /**
     * replace, sort and addItems change data without any notification, so the view shows the
     * change only after the caller refreshes it.
     */
    public void replace(Collection<DBContent> data) {
        this.data.clear();
        this.data.addAll(data);
    }

    public void sort(Comparator<DBContent> comparator) {
        Collections.sort(this.data, comparator);
    }

    /**
     * An empty page marks the end: isNeedMore is cleared and totalItem is set to the loaded count,
     * so haveMore and the scroll listener stop requesting pages.
     */
    public void addItems(List<DBContent> items) {
        if (items.isEmpty()) {
            isNeedMore = false;
            totalItem = data.size();
        } else {
            data.addAll(items);
        }
    }

    /**
     * Resets the totals, turns search paging back on and refreshes every row; showProgressItem is
     * left unchanged.
     */
    public void clear() {
        data.clear();
        totalItem = 0;
        if (isSearch) {
            isNeedMore = true;
        }
        notifyDataSetChanged();

    }

    /**
     * Takes effect for rows bound after this call; no notification is sent.
     */
    public void showDiscount(String discount) {
        showDiscount = true;
        discountPercent = discount;
    }

    public void hideDiscount() {
        showDiscount = false;
    }

    /**
     * Passes null as the AdapterView, the poster as the view, and an adapter position that still
     * counts the header rows.
     */
    private void onItemHolderClick(ItemHolder itemHolder) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(null, itemHolder.discountView, itemHolder.getAdapterPosition(), itemHolder.getItemId());
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSortClickListener(SortHolder.SortClickListener sortClickListener) {
        this.sortClickListener = sortClickListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


    public static class SubscriptionHolder extends RecyclerView.ViewHolder {

        public SubscriptionHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LoginHolder extends RecyclerView.ViewHolder {

        public LoginHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ProgressHolder extends RecyclerView.ViewHolder {

        View progressBar;

        public View getProgressBar() {
            return progressBar;
        }

        public ProgressHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public static class SortHolder extends RecyclerView.ViewHolder {

        View btnSort;

        public View getBtnSort() {
            return btnSort;
        }

        private SortClickListener sortClickListener;

        public SortHolder(View itemView, SortClickListener sortClickListener) {
            super(itemView);
            this.sortClickListener = sortClickListener;
            ButterKnife.bind(this, itemView);
        }

        public void onBtnClick() {
            showPopup(btnSort);
        }

        public void showPopup(View view) {
            // The themed wrapper styles the popup, which anchors to the button's end edge; each
            // chosen entry passes its menu item id to the listener.
            ContextThemeWrapper wrapper = new ContextThemeWrapper(view.getContext(), R.style.Theme_CentredText);
            PopupMenu popupMenu = new PopupMenu(wrapper, view, Gravity.END);
            SupportMenuInflater extraInflater = new SupportMenuInflater(wrapper);
            extraInflater.inflate(R.menu.sort_variants_menu, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                if (sortClickListener!=null) {
                    sortClickListener.sortItemClicked(item.getItemId());
                }
                return true;
            });
            popupMenu.show();
        }

        private static Rect locateView(View v) {

            int[] loc_int = new int[2];
            if (v == null) return null;
            try {
                v.getLocationOnScreen(loc_int);
            } catch (NullPointerException npe) {
                return null;
            }
            Rect location = new Rect();
            location.left = loc_int[0];
            location.top = loc_int[1];
            location.right = location.left + v.getWidth();
            location.bottom = location.top + v.getHeight();
            return location;
        }

        public interface SortClickListener {
            void sortItemClicked(int itemId);
        }

    }

    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        DiscountView discountView;

        TextView discountText;

        View promoLabel;

        TextView promoLabelValue;

        TextView oneShotLabel;

        private MovieGridAdapter adapter;

        public DiscountView getDiscountView() {
            return discountView;
        }

        public TextView getDiscountText() {
            return discountText;
        }

        public View getPromoLabel() {
            return promoLabel;
        }

        public TextView getPromoLabelValue() {
            return promoLabelValue;
        }

        public TextView getOneShotLabel() {
            return oneShotLabel;
        }

        /**
         * A tap anywhere on the cell reaches the adapter's item click listener through
         * onItemHolderClick.
         */
        public ItemHolder(View itemView, MovieGridAdapter adapter) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            adapter.onItemHolderClick(this);
        }

    }
}
