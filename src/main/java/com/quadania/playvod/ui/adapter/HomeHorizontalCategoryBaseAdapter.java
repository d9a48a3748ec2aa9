/*
 * Renders each DBContent of a horizontal home-screen row as a cover image with a discount, promo
 * or one-shot badge, on top of HorizontalCategoryBaseAdapter, whose data, picasso, showDiscount,
 * discountPercent and onItemClickListener it uses. getItemHolder wraps a view in an ItemHolder,
 * whose constructor binds the badge views. bindItemView then loads the medium cover, wires the
 * click and chooses the visible badges. Holders are recycled, so every branch of the badge logic
 * sets the visibility of promoLabel, discountText and oneShotLabel, and no badge from a previous
 * item stays visible.
 */
package com.quadania.playvod.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.manager.ContentManager;
import com.quadania.playvod.ui.widget.DiscountView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomeHorizontalCategoryBaseAdapter extends HorizontalCategoryBaseAdapter {
    private static final Logger log = LoggerFactory.getLogger(HomeHorizontalCategoryBaseAdapter.class);


    public static class ItemHolder extends RecyclerView.ViewHolder {

        // Views are bound by HomeHorizontalCategoryBaseAdapter$ItemHolder$$ViewBinder
        DiscountView icon;

        TextView discountText;

        View promoLabel;

        TextView promoLabelValue;

        TextView oneShotLabel;

        public ItemHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public DiscountView getIcon() {
            return icon;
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
    }

    public HomeHorizontalCategoryBaseAdapter(RecyclerView recyclerView, boolean showDiscount) {
        super(recyclerView, showDiscount);
    }


    @Override
    public RecyclerView.ViewHolder getItemHolder(View view) {
        return new ItemHolder(view);
    }

    @Override
    public void bindItemView(int position, RecyclerView.ViewHolder viewHolder) {
        final DBContent item = data.get(position);

        ItemHolder holder = (ItemHolder) viewHolder;

        if(showDiscount) {
            showDiscount(holder.icon, holder.discountText);
        }

        picasso.load(item.getMediumCover())
                .placeholder(R.drawable.place_holder_list)
                .error(R.drawable.place_holder_list)
                .into(holder.icon);

        holder.icon.setOnClickListener(v -> {
            if(onItemClickListener != null) {
                // The listener gets a null AdapterView and id 0, so only the clicked view and the
                // position bound here carry information.
                onItemClickListener.onItemClick(null, holder.icon, position, 0);
            }
        });



        if(ContentManager.isMovieHasBages(item)) {

            // An empty promo string means there is no promotional price, and the showDiscount flag
            // then chooses between the row-wide discount badge and the one-shot label.
            if(item.getPromo().isEmpty()) {
                holder.promoLabel.setVisibility(View.GONE);

                if(showDiscount) {
                    holder.icon.showDiscount();
                    holder.discountText.setText(String.format("%s%%", discountPercent));
                    holder.discountText.setVisibility(View.VISIBLE);
                    holder.oneShotLabel.setVisibility(View.GONE);
                }
                else {
                    holder.icon.hideDiscount();
                    holder.discountText.setVisibility(View.GONE);
                    holder.oneShotLabel.setVisibility(View.VISIBLE);
                }
            } else {
                // Promo and price are decimal strings, and the badge shows the percentage off; for
                // example, promo "7.5" and price "10" give 100 - round(75.0) = 25. A non-numeric
                // string makes parseDouble throw.
                long calcDiscountPercent = 100 - Math.round(Double.parseDouble(item.getPromo()) / Double.parseDouble(item.getPrice()) * 100);

                holder.promoLabel.setVisibility(View.VISIBLE);
                holder.promoLabelValue.setText(String.format("%s%%", String.valueOf(calcDiscountPercent)));
                // A promo equal to the price gives 0 and hides the label that was just shown.
                holder.promoLabel.setVisibility(calcDiscountPercent == 0 ? View.GONE : View.VISIBLE);
                holder.discountText.setVisibility(View.GONE);
                holder.icon.hideDiscount();
                holder.oneShotLabel.setVisibility(View.GONE);
            }
        }
        else {
            holder.promoLabel.setVisibility(View.GONE);
            holder.icon.hideDiscount();
            holder.discountText.setVisibility(View.GONE);
            holder.oneShotLabel.setVisibility(View.GONE);
        }
    }

    /**
     * discountPercent is shown with a trailing percent sign, so 30 becomes "30%".
     */
    private void showDiscount(DiscountView icon, TextView discountText) {
        icon.showDiscount();

        discountText.setText(String.format("%s%%", discountPercent));
        discountText.setVisibility(View.VISIBLE);
    }

    @Override
    public int getViewId() {
        return R.layout.recycler_item;
    }
}
