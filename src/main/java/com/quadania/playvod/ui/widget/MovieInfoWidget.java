/*
 * Shows a movie's details: the title with its running time, year and genres with an optional age
 * badge, director, cast, a scrollable description, and press and user ratings. Every constructor
 * calls init, which inflates widget_movie_info into this layout and binds the fields, so all other
 * methods rely on it having run. setMovieInfo fills the text views and stores a typeface span in
 * spanType. It then calls fillField for the director and cast rows, which reuses that span.
 * setMovieRate works on its own and shows or hides each rating block.
 */
package com.quadania.playvod.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.network.model.rate.RateResponse;
import com.quadania.playvod.utils.UIUtils;
import com.quadania.playvod.utils.WarningAge;

import io.github.inflationx.calligraphy3.CalligraphyTypefaceSpan;
import io.github.inflationx.calligraphy3.TypefaceUtils;

import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MovieInfoWidget extends LinearLayout{
    private static final Logger log = LoggerFactory.getLogger(MovieInfoWidget.class);

    @Bind(R.id.name)
    TextView nameTextView;
    @Bind(R.id.info)
    TextView infoTextView;
    @Bind(R.id.directed_by)
    TextView directedBy;
    @Bind(R.id.cast)
    TextView cast;
    @Bind(R.id.description)
    TextView descriptionTextView;
    @Bind(R.id.rate_press_view)
    View ratePressView;
    @Bind(R.id.rate_users_view)
    View rateUsersView;
    @Bind(R.id.rate_press)
    RateBarWidget ratePress;
    @Bind(R.id.rate_users)
    RateBarWidget rateUsers;
    @Bind(R.id.rate_press_value)
    TextView ratePressValue;
    @Bind(R.id.rate_users_value)
    TextView rateUsersValue;

    private int width;
    private Set<String> format;
    private Set<String> playingType;
    /**
     * Span for the bundled book font, built in setMovieInfo before fillField uses it. It stays
     * null until setMovieInfo has run.
     */
    CalligraphyTypefaceSpan spanType;

    public MovieInfoWidget(Context context) {
        super(context);
        init();
    }

    public MovieInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MovieInfoWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates with this widget as the parent and only then binds. The bound views exist only
     * after inflation, so swapping these two steps would fail.
     */
    protected void init() {
        inflate(getContext(), R.layout.widget_movie_info, this);
        ButterKnife.bind(this);
    }
    /**
     * Duration is taken as seconds and split into hours and leftover minutes. For example, 5430 s
     * gives 90 min, shown as "1h30"; 3900 s gives 65 min, shown as "1h5", because minutes are not
     * zero-padded. The font, darker colour and relative size spans cover only the last
     * timeString.length() characters, so the label keeps the view's own style.
     */
    public void setMovieInfo(Activity activity, DBContent movie, List<String> genres, int widgetWidth, boolean horizontal) {
        int seconds = movie.getDuration();
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        String timeString = String.format("%dh%d", hours, minutes);

        String text = String.format("%s %s",movie.getLabel(), timeString );
        SpannableString spanText = new SpannableString(text);
        spanType = TypefaceUtils.getSpan(TypefaceUtils.load(activity.getAssets(), "fonts/ITC Avant Garde Gothic CE Book.otf"));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(R.color.app_text_darker));
        TypedValue outValue = new TypedValue();
        // getValue with reference resolution reads a float stored as a dimen resource. That value
        // is the size of the time relative to the rest of the title.
        getResources().getValue(R.dimen.movie_length_size_proportion, outValue, true);
        float proportion = outValue.getFloat();
        RelativeSizeSpan rss = new RelativeSizeSpan(proportion);
        spanText.setSpan(spanType, text.length() - timeString.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(fcs, text.length() - timeString.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanText.setSpan(rss, text.length() - timeString.length(), text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        float calculateTextSize;
        // The horizontal layout first subtracts the poster width and five extra-large margins from
        // the available width. Both branches then pass twice the resulting width to
        // UIUtils.calculateTextSize, with the view's current pixel size as both size arguments.
        if(horizontal) {
            int margin = getResources().getDimensionPixelSize(R.dimen.xlarge_margin);
            widgetWidth = widgetWidth - getResources().getDimensionPixelSize(R.dimen.movie_poster_width) - margin * 5;
            calculateTextSize = UIUtils.calculateTextSize(nameTextView, widgetWidth * 2, nameTextView.getTextSize(), nameTextView.getTextSize(), spanText);
        } else
            calculateTextSize = UIUtils.calculateTextSize(nameTextView, widgetWidth * 2, nameTextView.getTextSize(), nameTextView.getTextSize(), spanText);
        // getTextSize and the computed size are in pixels, hence COMPLEX_UNIT_PX. Any other unit
        // would rescale the value.
        nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, calculateTextSize);
        nameTextView.setText(spanText);
        // byAge may return null. In that case the info line is set as plain text with no badge.
        WarningAge warningAge = WarningAge.byAge(movie.getAge());

        // Year and genres fill the format_info pattern, with genres joined by single spaces. An
        // empty list joins to an empty string, and the whole line is upper-cased.
        String info = getContext().getString(R.string.format_info, movie.getYear(), TextUtils.join(" ", genres))
                .toUpperCase();
        if(warningAge != null) {
            // A " [age]" token is appended, and UIUtils.setSpanImage receives infoTextView, the
            // token and the badge's drawable id. In this branch the view's text is not set
            // directly here.
            SpannableString spanErrorText = new SpannableString(info + " [age]");
            UIUtils.setSpanImage(infoTextView,spanErrorText, "[age]", warningAge.getResId());
        } else
            infoTextView.setText(info);

        String directedText = getResources().getString(R.string.directed_by);
        String directed_by = movie.getDirector();
        fillField(horizontal, directedBy, directedText, directed_by);

        String castText = getResources().getString(R.string.cast);
        String castValue = movie.getActors();
        fillField(horizontal, cast, castText, castValue);

        descriptionTextView.setText(movie.getDescription());
        // Lets a description longer than the view scroll inside the TextView itself.
        descriptionTextView.setMovementMethod(new ScrollingMovementMethod());

    }

    /**
     * Each rating value is converted with Float.valueOf for the bar and for the rate_format text.
     * A null value hides the whole container view, not only the bar. rate itself must not be null.
     */
    public void setMovieRate(RateResponse.Rate rate) {
        if(rate.getPressRate() != null) {
            ratePress.setRating(Float.valueOf(rate.getPressRate()));
            ratePressView.setVisibility(View.VISIBLE);
            ratePressValue.setText(getContext().getString(R.string.rate_format, Float.valueOf(rate.getPressRate())));
        } else
            ratePressView.setVisibility(View.GONE);
        if(rate.getUserRate() != null) {
            rateUsers.setRating(Float.valueOf(rate.getUserRate()));
            rateUsersView.setVisibility(View.VISIBLE);
            rateUsersValue.setText(getContext().getString(R.string.rate_format, Float.valueOf(rate.getUserRate())));
        } else
            rateUsersView.setVisibility(View.GONE);
    }

    /**
     * Hides the row when the value is null or empty. Otherwise the label and value are joined with
     * a space in horizontal mode or a newline in vertical mode. The spans then cover the last
     * field_value.length() characters. For example, label "Cast" and value "A, B" in horizontal
     * mode give "Cast A, B", and only "A, B" gets the font and darker colour. The directedText
     * parameter also carries the cast label.
     */
    private void fillField(boolean horizontal, TextView field, String directedText, String field_value) {
        if(TextUtils.isEmpty(field_value)) {
            field.setVisibility(View.GONE);
        } else {
            String fullText;
            if(horizontal)
                fullText = String.format("%s %s", directedText, field_value);
            else
                fullText = String.format("%s\n%s", directedText, field_value);
            SpannableString spanDirectedInfo = new SpannableString(fullText);
            ForegroundColorSpan colorName = new ForegroundColorSpan(getResources().getColor(R.color.app_text_darker));
            spanDirectedInfo.setSpan(spanType, fullText.length() - field_value.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanDirectedInfo.setSpan(colorName, fullText.length() - field_value.length(), fullText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            field.setText(spanDirectedInfo);
            field.setVisibility(View.VISIBLE);
        }
    }
}
