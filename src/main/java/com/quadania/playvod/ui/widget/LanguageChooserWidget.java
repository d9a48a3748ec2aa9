/*
 * A language picker: a button showing the current language opens and closes a list of languages.
 * Picking the language and country already in use only closes the list. Any other pick saves both
 * codes through AppLangUtils, then after a short delay starts SplashActivity and ends the process,
 * so the app starts again with the saved choice. The button's arrow tracks whether the list is
 * open, and for Arabic the arrow and language icon swap sides.
 */
package com.quadania.playvod.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.activity.SplashActivity;
import com.quadania.playvod.ui.adapter.LanguagesAdapter;
import com.quadania.playvod.utils.AppLangUtils;
import com.quadania.playvod.utils.Injector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguageChooserWidget extends LinearLayout {
    TextView btnLang;
    UnScrollableListView listLang;

    public static String ARABIC = "ar";
    private LanguagesAdapter languagesAdapter;
    private static final Logger log = LoggerFactory.getLogger(LanguageChooserWidget.class);
    /**
     * Delay in milliseconds between saving the choice and restarting.
     */
    private static final int EXIT_DELAY = 100;

    public LanguageChooserWidget(Context context) {
        super(context);
        init();
    }

    public LanguageChooserWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LanguageChooserWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        Injector.injector().injections().inject(this);
        inflate(getContext(), R.layout.widget_lang_chooser, this);
        ButterKnife.bind(this);
        // A null result keeps the button text from the layout; otherwise the value is a string
        // resource id, so setText(int) resolves it.
        Integer langSourceName = AppLangUtils.getLangSourceName(getContext());
        if (langSourceName != null) {
            btnLang.setText(langSourceName);
        }
        languagesAdapter = new LanguagesAdapter(getContext());
        listLang.setAdapter(languagesAdapter);
    }

    public void onSelectClick() {
        // Only GONE counts as hidden, so a list that is merely INVISIBLE is treated as open and
        // gets hidden.
        if (listLang.getVisibility() == GONE) {
            showList();
        } else {
            hideList();
        }
    }

    public void onItemSelected(int position) {
        String code = languagesAdapter.getItem(position).getLangCode();
        String country = languagesAdapter.getItem(position).getCountryCode();
        // Language and country must both match to skip the restart; the same language with a
        // different country still restarts the app.
        if (code.equals(AppLangUtils.getCurrentLang(getContext())) && country.equals(AppLangUtils.getCurrentCountry(getContext()))) {
            hideList();
            return;
        }
        // Both values are saved before the restart is scheduled, so the restarted app can read
        // them.
        AppLangUtils.saveCurrentLang(getContext(), code);
        AppLangUtils.saveCurrentCountry(getContext(), country);
        // A Handler created here posts to the current thread's looper, and the click arrives on
        // the UI thread.
        new Handler().postDelayed(() -> restartApp(getContext()), EXIT_DELAY);
    }

    private static void restartApp(Context context){
        Intent i = new Intent(context, SplashActivity.class);
        context.startActivity(i);
        // startActivity only queues the launch, and exit then ends this process, so the splash
        // screen starts in a new process that reads the saved language.
        System.exit(0);
    }

    private void showList() {
        listLang.setVisibility(VISIBLE);
        if (AppLangUtils.isArabic(getContext())) {
            // The drawables go left, top, right, bottom, so for Arabic the arrow sits on the left
            // and the language icon on the right.
            btnLang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_top, 0, R.drawable.ic_lang, 0);
        } else {
            btnLang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lang, 0, R.drawable.ic_arrow_top, 0);
        }
    }

    /**
     * Public so that code outside the widget can close the list too.
     */
    public void hideList() {
        listLang.setVisibility(GONE);
        if (AppLangUtils.isArabic(getContext())) {
            btnLang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_arrow_bottom, 0, R.drawable.ic_lang, 0);
        } else {
            btnLang.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lang, 0, R.drawable.ic_arrow_bottom, 0);
        }
    }
    }
