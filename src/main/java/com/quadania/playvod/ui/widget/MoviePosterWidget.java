/*
 * Movie poster that also shows download controls for one locally tracked movie. init injects the
 * bus and database helper, inflates the layout, binds the views and attaches the cancel listener.
 * setLocalMovieInfo stores the record, and updateUI picks the visible controls and sets progress
 * from its download status. Clicks post DownloadManageEvents on the shared bus instead of acting
 * directly. A confirm dialog's answer comes back through onUniversalDialogEvent, which only
 * arrives while the widget is attached and registered. As a Picasso Target it sets the loaded
 * poster as its background, filtered when the movie is not in the catalog.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DownloadStatus;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.events.DownloadManageEvent;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogEvent;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.utils.Injector;
import com.quadania.playvod.utils.UIUtils;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MoviePosterWidget extends FrameLayout implements Target {
    private static final Logger log = LoggerFactory.getLogger(MoviePosterWidget.class);
    /**
     * Fragment-manager tag for the dialog. Matching the answer to a movie uses the dialog's own
     * tag, the movie id, instead.
     */
    private static final String CONFIRM  = "CONFIRM";
    @Bind(R.id.progress)
    ProgressBar progressBar;
    @Bind(R.id.play_stop_btn)
    ImageView playStopBtn;
    @Bind(R.id.cancel_btn)
    ImageView cancelBtn;
    @Inject
    DatabaseHelper helper;
    @Inject
    Bus bus;
    /**
     * Keeps bus register and unregister calls paired, so repeated attach or detach callbacks do
     * not register or unregister twice.
     */
    private boolean alreadyRegistred = false;
    /**
     * Current record. It may be null, and the listeners post it as is.
     */
    private DBLocalMovieInfo localMovieInfo;

    public MoviePosterWidget(Context context) {
        super(context);
        init();
    }

    public MoviePosterWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoviePosterWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    /**
     * Set on playStopBtn for AVAILABLE and ERROR. It posts RESUME with whatever record is current
     * at click time.
     */
    private View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.RESUME, localMovieInfo));
        }
    };

    /**
     * Set on playStopBtn for IN_PROGRESS and IN_QUEUE. It posts PAUSE with the current record.
     */
    private View.OnClickListener pauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.PAUSE, localMovieInfo));
        }
    };
    /**
     * Deleting an IN_PROGRESS or AVAILABLE download first asks for confirmation. Any other status,
     * or a null record, posts DELETE immediately, possibly carrying null.
     */
    private OnClickListener cancelListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if(localMovieInfo != null && (DownloadStatus.IN_PROGRESS.equals(localMovieInfo.getStatus())
            || DownloadStatus.AVAILABLE.equals(localMovieInfo.getStatus())))
                showConfirmDialog();
            else
                bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.DELETE, localMovieInfo));
        }
    };

    /**
     * The dialog tag is the movie id as a string, for example "42", which is what
     * onUniversalDialogEvent compares against. The cast requires the widget's context to be a
     * BaseActivity, or a ClassCastException is thrown.
     */
    private void showConfirmDialog() {
        UniversalDialogFragment dialog = UniversalDialogFragment.builder(getContext())
                .cancelable(true)
                .declinable(true)
                .tag(String.valueOf(localMovieInfo.getId()))
                .title(getContext().getString(R.string.confirm_to_delete))
                .build();
        dialog.show(((BaseActivity)getContext()).getSupportFragmentManager(), CONFIRM);
    }

    /**
     * Every attached poster widget receives every dialog event. Only the one whose current movie
     * id string equals the event tag, and only on ACCEPT, posts DELETE, so a decline or another
     * movie's dialog does nothing here.
     */
    @Subscribe
    public void onUniversalDialogEvent(UniversalDialogEvent event) {
        if(localMovieInfo != null && event.getStatus() == UniversalDialogEvent.Status.ACCEPT && String.valueOf(localMovieInfo.getId()).equals(event.getTag())) {
            bus.post(new DownloadManageEvent(DownloadManageEvent.DownloadEventType.DELETE, localMovieInfo));
        }
    }

    /**
     * Injection comes first because the click listeners use bus. Binding must precede
     * setOnClickListener, since cancelBtn is null until then.
     */
    protected void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_movie_poster, this);
        ButterKnife.bind(this);
        cancelBtn.setOnClickListener(cancelListener);
    }
    public void setLocalMovieInfo(DBLocalMovieInfo localMovieInfo) {
        this.localMovieInfo = localMovieInfo;
        updateUI();
    }

    /**
     * IN_PROGRESS and IN_QUEUE show the pause button; AVAILABLE and ERROR show the play button.
     * NOT_IN_CATALOG, READY, other statuses and a missing record or status hide all controls.
     * Progress is refreshed in every case.
     */
    private void updateUI() {
        if(localMovieInfo != null && localMovieInfo.getStatus() != null) {
            switch (localMovieInfo.getStatus()) {
                case IN_PROGRESS:
                case IN_QUEUE:
                    setDownloadUI();
                    break;
                case NOT_IN_CATALOG:
                    setNotInCatalogUI();
                    break;
                case READY:
                    setReadyUI();
                    break;
                case AVAILABLE:
                case ERROR:
                    setReadyToDownloadUI();
                    break;
                default:
                    hideControls();
                    break;
            }
        } else {
            hideControls();
        }
        updateProgress();
    }

    /**
     * Percentage is computed in long arithmetic so large byte counts do not overflow before
     * dividing. For example, 50 of 200 bytes gives 5000/200 = 25. A content size of 0 shows the
     * raw downloaded value instead. A null record leaves the bar unchanged.
     */
    private void updateProgress() {
        if(localMovieInfo != null) {
            long whole = localMovieInfo.getContentSize();
            long part = localMovieInfo.getDownloadedSize();
            int value = (int)(whole != 0? part * 100 / whole : part);
            progressBar.setProgress(value);
        }
    }

    private void setNotInCatalogUI() {
        hideControls();
    }

    public void hideControls() {
        progressBar.setVisibility(View.GONE);
        playStopBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
    }

    public void showControls() {
        progressBar.setVisibility(View.VISIBLE);
        playStopBtn.setVisibility(View.VISIBLE);
        cancelBtn.setVisibility(View.VISIBLE);
    }

    private void setReadyUI() {
        hideControls();
    }

    private void setDownloadUI() {
        showControls();
        playStopBtn.setImageResource(R.drawable.ic_pause);
        playStopBtn.setOnClickListener(pauseListener);
    }

    private void setReadyToDownloadUI() {
        showControls();
        playStopBtn.setImageResource(R.drawable.ic_play);
        playStopBtn.setOnClickListener(startListener);
    }

    /**
     * Registers only while attached, so detached widgets stop receiving dialog events.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(!alreadyRegistred) {
            bus.register(this);
            alreadyRegistred = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(alreadyRegistred) {
            bus.unregister(this);
            alreadyRegistred = false;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
        // Wrapping with getResources gives the drawable the display's density.
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        setLightingBackground(drawable);
    }

    /**
     * Failure and placeholder drawables are set without the status-based filter.
     */
    @Override
    public void onBitmapFailed(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Only a NOT_IN_CATALOG record gets UIUtils.lightingFilter. Every other status, or no record,
     * shows the drawable unchanged.
     */
    public void setLightingBackground(Drawable drawable) {
        if(localMovieInfo != null && DownloadStatus.NOT_IN_CATALOG.equals(localMovieInfo.getStatus()))
            setBackgroundDrawable(UIUtils.lightingFilter(drawable));
        else {
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * Reapplies the status rule to the background already set. Nothing happens when there is none.
     */
    public void setLightingBackground() {
        Drawable drawable = getBackground();
        if(drawable != null) {
            setLightingBackground(drawable);
        }
    }
}
