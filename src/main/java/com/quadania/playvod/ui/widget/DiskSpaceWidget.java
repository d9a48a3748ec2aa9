/*
 * Shows external storage usage as two labels, one for used and one for free space, whose minimum
 * widths split the container's width in proportion to used and free bytes. onMeasure records the
 * container's measured width, calls updateUI to read StatFs and size and fill both labels, then
 * measures again so the new minimum widths apply. A LocalMovieChanged event posted while the
 * widget is attached also runs updateUI. A flag keeps bus register and unregister calls paired.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.utils.FormattingUtils;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskSpaceWidget extends LinearLayout {
    TextView takenText;
    TextView availableText;
    View container;

    @Inject
    Bus bus;

    private boolean alreadyRegistred = false;
    /**
     * The container's measured width in pixels, zero until the first measure pass, and the total
     * that updateUI divides between the two labels.
     */
    private int width;

    private static final Logger log = LoggerFactory.getLogger(DiskSpaceWidget.class);

    public DiskSpaceWidget(Context context) {
        super(context);
        init();
    }

    public DiskSpaceWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DiskSpaceWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_disk_space, this);
        // Full width and wrapped height; when the view is inflated from XML, the parent may
        // replace these params with the XML ones.
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        if (this.getResources().getBoolean(R.bool.tablet)) {
            setOrientation(LinearLayout.HORIZONTAL);
        } else {
            setOrientation(LinearLayout.VERTICAL);
        }
        ButterKnife.bind(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the container the width that updateUI needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure again once the labels have been sized to the container width
        width = container.getMeasuredWidth();
        updateUI();
        // The second pass measures again with the label minimum widths just set; without it, those
        // widths would apply only on a later layout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Subscribe
    public void onHomeFolderChanged(LocalMovieChanged event) {
        updateUI();
    }

    public void updateUI() {
        String storagePath = Environment.getExternalStorageDirectory().getPath();
        StatFs statFs = new StatFs(storagePath);
        long total = statFs.getTotalBytes();
        long available = statFs.getAvailableBytes();

        // Example: width 1000 px, 64 GB total and 16 GB free gives 750 px for used space and 250
        // px for free space; dividing by a double keeps the fraction instead of truncating it to
        // 0.
        int takenSize = (int) (width * (total - available) / ((double) total));
        int availableSize = width - takenSize;
        Spanned available_fmt = Html.fromHtml(getContext().getString(R.string.available_fmt, FormattingUtils.humanReadableByteCount(getContext(), available, true)));
        // The free-space text is measured with that label's own paint, so the check below gives
        // the label at least room for its text.
        float textSize = availableText.getPaint().measureText(available_fmt, 0, available_fmt.length());
        // Example: 250 px is left but the text needs 300 px, so used space shrinks by 50 to 700
        // and free space grows to 300; the compound subtraction truncates the float back to int.
        if (availableSize < textSize) {
            takenSize -= (textSize - (float) availableSize);
            availableSize = width - takenSize;
        }

        // Both labels use the same used and free byte counts as the width split above.
        takenText.setText(Html.fromHtml(getContext().getString(R.string.taken_fmt, FormattingUtils.humanReadableByteCount(getContext(), total - available, true))));
        availableText.setText(Html.fromHtml(getContext().getString(R.string.available_fmt, FormattingUtils.humanReadableByteCount(getContext(), available, true))));
        takenText.setMinWidth(takenSize);
        availableText.setMinWidth(availableSize);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!alreadyRegistred) {
            bus.register(this);
            alreadyRegistred = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (alreadyRegistred) {
            bus.unregister(this);
            alreadyRegistred = false;
        }
    }
}
