/*
 * Shows one movie's controls: a title, a subtitle that carries the price, download progress, an
 * error or the remaining rental time, watch/download/delete buttons and a promo-code entry. init
 * injects dependencies, inflates and binds the layout, then routes button clicks to a
 * MovieControlListener. setLocalMovieInfo stores the movie's local record and calls updateUI,
 * which picks one screen state from the record's status. The flags showDiscount, isPromo,
 * isDownloadable and isPromoCodeViewEnabled are read by later UI calls, so the setters that change
 * them should run before updateUI or setDefaultUI. The widget registers on the event bus while
 * attached and posts keyboard and error events from the promo flow.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.events.CloseKeyboardEvent;
import com.quadania.playvod.events.MessageErrorEvent;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.manager.SubscriptionManager;
import com.quadania.playvod.network.model.smartconfig.SmartConfigResponse;
import com.quadania.playvod.utils.FlavorUtils;
import com.quadania.playvod.utils.Injector;
import com.squareup.otto.Bus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovieControlWidget extends LinearLayout {
    /**
     * Time in milliseconds that the watch button stays disabled after a handled click.
     */
    private static final long DELAY_BTN_CKICK = 1000;
    /**
     * Once at least this many whole days remain, showRemainingTime shows days only.
     */
    private static final long MAX_SHOWING_DETAILS_DAY = 2;
    private static final long MILLIS_IN_SECOND = 1000;
    private static final long MILLIS_IN_MINUTE = MILLIS_IN_SECOND * 60;
    private static final long MILLIS_IN_HOUR = MILLIS_IN_MINUTE * 60;
    /**
     * 86,400,000 ms; the unit constants chain up from seconds so showRemainingTime can split a
     * millisecond span.
     */
    private static final long MILLIS_IN_DAY = MILLIS_IN_HOUR * 24;

    private static final Logger log = LoggerFactory
            .getLogger(MovieControlWidget.class);
    @Inject
    Bus bus;
    @Inject
    PreferencesManager preferencesManager;
    TextView titleView;
    TextView subtitle;
    View watchBtn;
    View downloadBtn;
    TextView deleteTitle;
    View deleteBtn;
    // Optional: only present in some layouts
    LinearLayout btnLayout;
    EditText promoCodeEditText;
    View promoView;

    private MovieControlListener listener;
    private boolean isTablet;
    private boolean showDiscount;
    private String title = "";
    /**
     * Keeps bus register and unregister paired across repeated attach and detach.
     */
    private boolean alreadyRegistred = false;
    /**
     * Last download estimate in seconds, set by setDownloadUI; -1 until a download state has been
     * shown.
     */
    private int estimatedSecs = -1;
    /**
     * Cleared by a handled watch click and restored by a delayed task, so rapid taps produce one
     * onWatchClick.
     */
    private boolean isClickEnabled = true;
    /**
     * Set by setPromoPrice; tells setDefaultUI to keep the promo price already in the subtitle.
     */
    private boolean isPromo;
    /**
     * Cleared by every listed status in updateUI; while false, setPromoViewVisibility ignores
     * requests to show the promo view.
     */
    private boolean isPromoCodeViewEnabled = true;
    /**
     * Read by init, setDefaultUI and setDownloadable; true until setDownloadable says otherwise.
     */
    private boolean isDownloadable = true;
    private DBLocalMovieInfo localMovieInfo;

    public MovieControlWidget(Context context) {
        super(context);
        init();
    }

    public MovieControlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovieControlWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    public void setShowDiscount( boolean showDiscount ) {
        this.showDiscount = showDiscount;
    }

    public void setListener( MovieControlListener listener ) {
        this.listener = listener;
    }

    protected void init() {
        // Injection comes first so bus and preferencesManager are set. Inflation must come before
        // ButterKnife.bind, and binding before the listener setup below, or the view fields would
        // still be null.
        Injector.injector().injections().inject(this);
        inflate( getContext(), R.layout.widget_movie_control, this );
        setOrientation(LinearLayout.VERTICAL);
        // On tablets the title is hidden in the queue, error, download and resume states.
        isTablet = getContext().getResources().getBoolean(R.bool.tablet);

        ButterKnife.bind( this );

        // A button the layout already hid stays GONE; otherwise it is shown while downloads are
        // allowed.
        downloadBtn.setVisibility(isDownloadable && downloadBtn.getVisibility() != GONE ? VISIBLE : GONE);
        downloadBtn.setOnClickListener( view -> {
            if ( listener != null ) {
                listener.onDownloadClick( this );
            }
        } );
        watchBtn.setOnClickListener( view -> {
            if ( listener != null && isClickEnabled ) {
                // Any downloaded bytes count as downloaded, so a partial download is reported as
                // downloaded too.
                boolean isDownloaded = localMovieInfo != null && localMovieInfo.getDownloadedSize() > 0;
                listener.onWatchClick( this, isDownloaded );
                isClickEnabled = false;
            }
            // The re-enable task is posted after every click, even an ignored one, on a Handler
            // tied to the thread handling the click.
            new Handler().postDelayed( new Runnable() {
                public void run() {
                    isClickEnabled = true;
                }
            }, DELAY_BTN_CKICK );
        } );
        deleteBtn.setOnClickListener( view -> {
            if ( listener != null ) {
                listener.onDeleteClick( this );
            }
        } );
    }

    public void setIsInMyMoviesList( boolean inMyMoviesList ) {
        setTitlesColor( titleView, inMyMoviesList );
        setTitlesColor( subtitle, inMyMoviesList );
    }

    private void setTitlesColor( TextView titleView, boolean inMyMoviesList ) {
        titleView.setTextColor(
                inMyMoviesList
                        ? getContext().getResources().getColor( R.color.movie_control_text_my_movies )
                        : getContext().getResources().getColor( R.color.movie_control_text_single_movie )
        );
    }

    /**
     * Passing null keeps the previous title and shows the default state.
     */
    public void setLocalMovieInfo( DBLocalMovieInfo localMovieInfo ) {
        this.localMovieInfo = localMovieInfo;
        if ( localMovieInfo != null ) {
            this.title = localMovieInfo.getContentTitle();
        }
        updateUI();
    }

    /**
     * Puts the discounted price for the given preference key in the subtitle and sets isPromo, so
     * a later setDefaultUI leaves that text in place.
     */
    public void setPromoPrice( String preferenceKey ) {
        SmartConfigResponse.ProductConfig productConfig = preferencesManager.getPromoDiscountConfig(preferenceKey);
        subtitle.setVisibility( VISIBLE );
        subtitle.setText( Html.fromHtml (getResources().getString(R.string.movie_price_with_discount,
                    productConfig.getPrice(),
                    productConfig.getDiscountPercentage())).toString() );
        isPromo = true;
    }

    /**
     * With no record or no status the default state is shown and isPromoCodeViewEnabled is left as
     * it was; each listed status disables the promo view, and an unlisted one re-enables it.
     */
    public void updateUI() {
            if ( localMovieInfo != null && localMovieInfo.getStatus() != null ) {
                switch ( localMovieInfo.getStatus() ) {
                    case IN_QUEUE:
                        isPromoCodeViewEnabled = false;
                        setQueueUI();
                        break;
                    case ERROR:
                        isPromoCodeViewEnabled = false;
                        setErrorUI();
                        break;
                    case IN_PROGRESS:
                        isPromoCodeViewEnabled = false;
                        setDownloadUI();
                        break;
                    case AVAILABLE:
                        isPromoCodeViewEnabled = false;
                        setReadyToDownloadUI();
                        break;
                    case READY:
                        isPromoCodeViewEnabled = false;
                        setReadyUI();
                        break;
                    case NOT_IN_CATALOG:
                        isPromoCodeViewEnabled = false;
                        setNotInCatalogUI();
                        break;
                    case EXPIRED:
                        isPromoCodeViewEnabled = false;
                        setExpiredUI();
                        break;
                    default:
                        isPromoCodeViewEnabled = true;
                        setDefaultUI();
                }
            } else {
                setDefaultUI();
            }
    }

    private void setQueueUI() {
        if ( !isTablet ) {
            this.titleView.setVisibility( View.VISIBLE );
            this.titleView.setText( title );
        } else {
            this.titleView.setVisibility( View.GONE );
        }
        watchBtn.setVisibility( GONE );
        downloadBtn.setVisibility( GONE );
        deleteTitle.setVisibility( GONE );
        deleteBtn.setVisibility( GONE );

        subtitle.setVisibility( View.VISIBLE );
        subtitle.setText( getResources().getString( R.string.in_queue ) );
    }

    private void setErrorUI() {
        if ( !isTablet ) {
            this.titleView.setVisibility( View.VISIBLE );
            this.titleView.setText( title );
        } else {
            this.titleView.setVisibility( View.GONE );
        }
        subtitle.setVisibility( View.VISIBLE );
        // The subtitle shows the record's own error text.
        subtitle.setText( localMovieInfo.getError() );
        watchBtn.setVisibility( GONE );
        downloadBtn.setVisibility( GONE );
        deleteTitle.setVisibility( GONE );
        deleteBtn.setVisibility( GONE );
    }

    /**
     * The not-in-catalog and expired states show only the delete caption, with its own message,
     * and the delete button.
     */
    private void setNotInCatalogUI() {
        titleView.setVisibility(GONE);
        subtitle.setVisibility(GONE);
        downloadBtn.setVisibility(GONE);
        watchBtn.setVisibility(GONE);
        deleteTitle.setText(R.string.not_in_catalog);
        deleteTitle.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    private void setExpiredUI() {
        titleView.setVisibility(GONE);
        subtitle.setVisibility(GONE);
        downloadBtn.setVisibility(GONE);
        watchBtn.setVisibility(GONE);
        deleteTitle.setText(R.string.movie_expired);
        deleteTitle.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.VISIBLE);
    }

    /**
     * The purchase state: the subtitle shows a price when showDiscount is set, otherwise the
     * remaining rental time. The download button becomes INVISIBLE rather than GONE when downloads
     * are off, so the layout keeps its space.
     */
    public void setDefaultUI() {
        titleView.setVisibility( GONE );
        downloadBtn.setVisibility( isDownloadable ? View.VISIBLE : View.INVISIBLE );
        watchBtn.setVisibility( View.VISIBLE );
        deleteTitle.setVisibility( GONE );
        deleteBtn.setVisibility( GONE );
        if (showDiscount) {
            // With isPromo set, the subtitle keeps the promo price from setPromoPrice and its
            // visibility is left unchanged.
            if (!isPromo) {
                // A null subscribed flag counts as not subscribed, which shows the regular price
                // from getProductConfig(false).
                Boolean subscribed = preferencesManager.loadLastLoginParams().getSubscribed();
                if (subscribed != null && subscribed) {
                    SmartConfigResponse.ProductConfig productConfig = preferencesManager.getProductConfig(true);
                    subtitle.setText(Html.fromHtml(getResources().getString(R.string.movie_price_with_discount,
                            productConfig.getPrice(),
                            productConfig.getDiscountPercentage())).toString());
                } else {
                    SmartConfigResponse.ProductConfig productConfig = preferencesManager.getProductConfig(false);
                    subtitle.setText(getResources().getString(R.string.movie_price,
                            productConfig.getPrice()));
                }
                subtitle.setVisibility(VISIBLE);
            }
        } else {
            showRemainingTime();
        }
    }

    private void setReadyUI() {
        this.titleView.setVisibility( View.GONE );
        watchBtn.setVisibility( View.VISIBLE );
        downloadBtn.setVisibility( View.GONE );
        deleteTitle.setVisibility( GONE );
        deleteBtn.setVisibility( GONE );

        showRemainingTime();
    }

    private void setDownloadUI() {
        if ( !isTablet ) {
            this.titleView.setVisibility( View.VISIBLE );
            this.titleView.setText( title );
        } else {
            this.titleView.setVisibility( View.GONE );
        }
        watchBtn.setVisibility( GONE );
        downloadBtn.setVisibility( GONE );
        deleteTitle.setVisibility( GONE );
        deleteBtn.setVisibility( GONE );

        subtitle.setVisibility( View.VISIBLE );
        estimatedSecs = this.localMovieInfo.getLastEstimated();
        if ( estimatedSecs > 0 ) {
            subtitle.setVisibility( View.VISIBLE );
            // Example: 3725 s gives h = 1 and m = toMinutes(125) = 2, so remaining_time(1, 2); 90
            // s gives h = 0 and m = 1, so remaining_min; 45 s gives remaining_sec(45). An estimate
            // of zero or less hides the subtitle.
            long h = TimeUnit.SECONDS.toHours( estimatedSecs );
            long m = TimeUnit.SECONDS.toMinutes( estimatedSecs - TimeUnit.HOURS.toSeconds( h ) );
            if ( h > 0 ) {
                subtitle.setText( getResources().getString( R.string.remaining_time, h, m ) );
            } else if ( m > 0 ) {
                subtitle.setText( getResources().getString( R.string.remaining_min, m ) );
            } else {
                subtitle.setText( getResources().getString( R.string.remaining_sec, estimatedSecs) );
            }

        } else {
            subtitle.setVisibility( View.GONE );
        }
    }

    private void setReadyToDownloadUI() {
        if ( !isTablet ) {
            this.titleView.setVisibility( View.VISIBLE );
            this.titleView.setText( title );
        } else {
            this.titleView.setVisibility( View.GONE );
        }
        watchBtn.setVisibility( GONE );
        downloadBtn.setVisibility( GONE );
        deleteTitle.setVisibility( GONE );
        deleteBtn.setVisibility( GONE );

        subtitle.setVisibility( View.VISIBLE );
        subtitle.setText( getResources().getString( R.string.resume_download ) );
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if ( !alreadyRegistred ) {
            bus.register( this );
            alreadyRegistred = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if ( alreadyRegistred ) {
            bus.unregister( this );
            alreadyRegistred = false;
        }
    }

    private void showRemainingTime() {
        // Remaining time applies to a record in the TVOD catalog, to any record when
        // FlavorUtils.isStandart is true, or to a record whose order type equals the ONESHOT id.
        // Since && binds tighter than ||, the null check guards only the order-type test.
        if ( localMovieInfo != null &&
                (localMovieInfo.getCatalog() == DBLocalMovieInfo.Catalog.TVOD
                || FlavorUtils.isStandart()
                        || localMovieInfo.getOrderType() != null && localMovieInfo.getOrderType()
                    .equals(SubscriptionManager.OrderType.ONESHOT.getId())) ) {
            if ( localMovieInfo.getExpirationDate() == null ) {
                subtitle.setVisibility( GONE );
                return;
            }
            // Milliseconds until expiration; a past date makes this negative, so no unit is
            // appended to the text.
            long left = localMovieInfo.getExpirationDate().getTime() - new Date().getTime();

            StringBuilder builder = new StringBuilder();
            int units = 0;
            // The comparisons are strict, so exactly 24 hours is not counted as a day; it falls
            // through and shows as 24 hours.
            if ( left > MILLIS_IN_DAY ) {
                // Example: 1 day 5 h 30 m gives units = 1, which is below 2, so hours and minutes
                // follow, joined by commas. 3 days 2 h gives units = 3, so only the days are
                // shown.
                units = (int) ( left / MILLIS_IN_DAY );
                builder.append( String.format(
                    "%s",
                    getResources().getQuantityString( R.plurals.days, units, units ) ) );
                left = left % MILLIS_IN_DAY;
            }

            // Hours and minutes are only shown when few days are left
            if ( units < MAX_SHOWING_DETAILS_DAY ) {
                if ( left > MILLIS_IN_HOUR ) {
                    units = (int) ( left / MILLIS_IN_HOUR );
                    String hours = getResources().getQuantityString( R.plurals.hours, units, units );
                    if ( builder.length() > 0 ) {
                        builder.append( String.format( ", %s", hours ) );
                    } else {
                        builder.append( String.format( "%s", hours ) );
                    }
                    left = left % MILLIS_IN_HOUR;
                }
                // Leftover seconds are dropped, so with under a minute left no minute unit is
                // added.
                if ( left > MILLIS_IN_MINUTE ) {
                    units = (int) ( left / MILLIS_IN_MINUTE );
                    String minutes =
                          getResources().getQuantityString( R.plurals.minutes, units, units );
                    if ( builder.length() > 0 ) {
                        builder.append( String.format( ", %s", minutes ) );
                    } else {
                        builder.append( String.format( "%s", minutes ) );
                    }
                }
            }
            subtitle.setText( getResources().getString(
                R.string.movie_remaining_time, builder.toString() ) );
            subtitle.setVisibility( View.VISIBLE );
        } else {
            subtitle.setVisibility( GONE );
        }
    }

    /**
     * A request to show the promo view is honoured only while isPromoCodeViewEnabled is true;
     * hiding always applies.
     */
    public void setPromoViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            if (isPromoCodeViewEnabled) {
                promoView.setVisibility(visibility);
            }
        } else {
            promoView.setVisibility(visibility);
        }
    }

    public void changeButtonOrientation(int orientation) {
        // btnLayout is null in layouts without btn_layout.
        if (btnLayout != null) {
            btnLayout.setOrientation(orientation);
        }
    }

    void onTryPromoCodeClick() {
        String promo = String.valueOf(promoCodeEditText.getText());
        // Empty input returns without any message.
        if (promo.isEmpty()) return;
        // A code must exist and be unused before the listener gets it, and the keyboard-close
        // event is posted before OnPromoConfirm. Each failure posts a MessageErrorEvent with its
        // own string instead.
        if (preferencesManager.isPromoCodeExist(promo)) {
            if (!preferencesManager.isPromoCodeUsed(promo)) {
                bus.post(new CloseKeyboardEvent());
                if (listener != null) {
                    listener.OnPromoConfirm(promo);
                }
            } else {
                bus.post(new MessageErrorEvent(getContext().getString(R.string.promo_error_used)));
            }
        } else {
            bus.post(new MessageErrorEvent(getContext().getString(R.string.promo_error_exist)));
        }
    }

    public void setDownloadable(boolean downloadable) {
        isDownloadable = downloadable;
        // A button already GONE stays GONE even when downloads are allowed again; only
        // setDefaultUI shows it again.
        downloadBtn.setVisibility(isDownloadable && downloadBtn.getVisibility() != GONE ? VISIBLE : GONE);
    }

    /**
     * Button callbacks; the three click callbacks receive the widget that fired them.
     */
    public interface MovieControlListener {
        void onDownloadClick( MovieControlWidget w );

        void onWatchClick( MovieControlWidget w, boolean isDownloaded );

        void onDeleteClick( MovieControlWidget w );

        void OnPromoConfirm( String promo );
    }
}
