/*
 * Selectable row for a downloaded movie in an edit list. It shows the title and the size on disk
 * and reports checkbox changes, with the row's record, to a listener. Clicking anywhere on the row
 * toggles the checkbox, so both paths end in the same listener call. While attached it listens on
 * the bus for LocalMovieChanged and replaces or drops its record when the event has the same id.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.events.LocalMovieChanged;
import com.quadania.playvod.utils.FileSystemUtils;
import com.quadania.playvod.utils.FormattingUtils;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.File;

import javax.inject.Inject;

public class MyMovieEditWidget extends RelativeLayout {

    @Bind(R.id.checkbox)
    CheckBox checkBox;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.size)
    TextView size;
    @Inject
    Bus bus;
    private DBLocalMovieInfo info;
    private CheckStateListener listener;
    private boolean alreadyRegistered;

    public MyMovieEditWidget(Context context) {
        super(context);
        init();
    }

    public MyMovieEditWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyMovieEditWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_movie_check_item, this);
        // Row height comes from edit_item_height and width matches the parent. A parent that adds
        // the row with its own params may replace these.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.edit_item_height)));
        ButterKnife.bind(this);
        // Also fires for check calls made from code, and passes info even when it is still null.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(listener != null) {
                listener.checkStateChanged(info, isChecked);
            }
        });
        setOnClickListener(v -> {
            checkBox.setChecked(!checkBox.isChecked());
        });
    }

    public void check(boolean check) {
        checkBox.setChecked(check);
    }

    public interface CheckStateListener {
        void checkStateChanged(DBLocalMovieInfo info, boolean check);
    }

    public void setListener(CheckStateListener listener) {
        this.listener = listener;
    }

    public void setInfo(DBLocalMovieInfo info) {
        this.info = info;
        updateUI();
    }

    private void updateUI() {
        if(info != null) {
            title.setText(info.getContentTitle());
            size.setText(getFileSize());
        }
    }

    /**
     * The size is recomputed from disk on every updateUI through FileSystemUtils.getFolderSize. An
     * empty path or a missing file formats as a zero length, and no record gives an empty string.
     */
    private String getFileSize() {
        long length = 0;
        if(info != null) {
            if(!TextUtils.isEmpty(info.getLocalPath())) {
                File file = new File(info.getLocalPath());
                if(file.exists())
                    length = FileSystemUtils.getFolderSize(file);
            }
            return FormattingUtils.humanReadableByteCount(getContext(), length, true);
        } else
            return "";
    }
    /**
     * A matching event replaces the record, or sets it to null when the movie was deleted. After a
     * deletion updateUI does nothing, so the previous title and size stay on screen. The event's
     * info must not be null.
     */
    @Subscribe
    public void onLocalInfoChanged(LocalMovieChanged moviesChanged) {
        if(info != null && moviesChanged.getInfo().getId() == info.getId()) {
            if(!moviesChanged.isDeleted())
                info = moviesChanged.getInfo();
            else
                info = null;
            updateUI();
        }
    }

    /**
     * Registers only while attached, and the flag keeps register and unregister calls paired.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!alreadyRegistered) {
            bus.register(this);
            alreadyRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(alreadyRegistered) {
            bus.unregister(this);
            alreadyRegistered = false;
        }
    }
}
