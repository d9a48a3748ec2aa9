/*
 * Feeds a ViewPager with one ImageView page per DBContent, loading each landscape cover through
 * Picasso and reporting taps to an optional listener. The constructor measures the display once
 * and fixes the page size used by every page. Phones use the screen width and a height of
 * width/1.7647, and tablets use the longer screen side and width/4.8188. instantiateItem adds the
 * page view to the container and returns that same view as the page key, which isViewFromObject
 * compares by identity and destroyItem removes. The constructor casts the Context to Activity, so
 * it must be given one.
 */
package com.quadania.playvod.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HeaderPagerAdapter extends PagerAdapter {
    private static final Logger log = LoggerFactory.getLogger(HeaderPagerAdapter.class);

    public interface ClickListener {
        void onClick(View v, DBContent content);
    }

    private ClickListener clickListener;

    private List<DBContent> data = new ArrayList<>();

    private int width;
    private int height;
    private Picasso picasso;
    private boolean isTablet;

    public HeaderPagerAdapter(Context context, Picasso picasso, Collection<DBContent> data) {
        this.data.addAll(data);
        this.picasso = picasso;

        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        isTablet = context.getResources().getBoolean(R.bool.tablet);
        if(!isTablet) {
            width = size.x;
            // For example, a 1080-pixel-wide phone gives a height of (int)(1080 / 1.7647) = 612.
            height = (int)(width / 1.7647f);
        } else {
            // Taking the longer side means the landscape width is used whatever the current
            // orientation.
            width = Math.max(size.x, size.y);
            height = (int)(width / 4.8188f);
        }

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView itemView = (ImageView) View.inflate(container.getContext(), R.layout.image_view, null);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
        itemView.setLayoutParams(layoutParams);

        final DBContent content = data.get(position);
        // Tablets load the large landscape cover, phones the small one.
        final String coverUrl = isTablet ? content.getLandBigCover() : content.getLandSmallCover();
        try {
            picasso.load(coverUrl)
                    .placeholder(R.drawable.place_holder_slider)
                    .error(R.drawable.place_holder_slider)
                    .transform(new ScaleToFitWidhtTransform(width, coverUrl))
                    .into(itemView);
        } catch (Exception e) {e.printStackTrace();}
        // Index 0 places the new page first in the container's child order.
        container.addView(itemView, 0);

        itemView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v, content);
            }
        });

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        view.setOnClickListener(null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }

    /**
     * Scales a bitmap to exactly mSize pixels wide and keeps its aspect ratio; for example, a
     * 540x300 source with mSize 1080 gives scale 2.0 and a 1080x600 result.
     */
    private class ScaleToFitWidhtTransform implements Transformation {
        private int mSize;
        private float scale;
        private String tag;

        public ScaleToFitWidhtTransform(int size, String tag) {
            mSize = size;
            this.tag = tag;
        }

        @Override
        public Bitmap transform(Bitmap source) {
            scale = (float) mSize / source.getWidth();
            scale = (float) mSize / source.getWidth();

            int targetHeight = Math.round(source.getHeight() * scale);
            Bitmap result = Bitmap.createScaledBitmap(source, mSize, targetHeight, true);
            // createScaledBitmap can return the source itself when no resize is needed, so the
            // source is recycled only when a new bitmap was made.
            if (result != source) {
                source.recycle();
            }
            return result;
        }

        @Override
        public String key() {
            return tag + "-" + mSize;
        }
    }
}
