/*
 * Application base that, outside the A4S process, stores a static application context, wires
 * dependency injection and installs a default font through ViewPump. Each overridden lifecycle
 * callback returns without calling super when A4S.isInA4SProcess is true, so that process skips
 * all of this setup. MultiDex is installed in attachBaseContext, before onCreate runs.
 */
package com.quadania.playvod;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.ad4screen.sdk.A4S;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.utils.Injector;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class maintaining global application state.
 *
 */
public class BaseApplication extends MultiDexApplication {

    private static final Logger log = LoggerFactory.getLogger(BaseApplication.class);

    /**
     * Set in onCreate and returned by getContext; it stays null before onCreate and in the A4S
     * process.
     */
    private static Context CONTEXT;

    @Inject
    public PreferencesManager preferencesManager;


    @Override
    public void onCreate() {

        // Returning here also skips super.onCreate and every step below.
        if (A4S.isInA4SProcess(this))
            return;

        super.onCreate();

        CONTEXT = this;
        // Sets the application component first; the next line then asks the injector for its
        // injections and fills the @Inject field preferencesManager on this instance.
        Injector.injector().setApplicationComponent(this);
        Injector.injector().injections().inject(this);

        // Every inflated view gets the default font unless its fontPath attribute names another
        // one.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("ITC Avant Garde Gothic CE Book.otf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());


    }

    public static Context getContext() {
        return CONTEXT;
    }

    /*
    * CONFIGURATION CHANGE EVENT
    * */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (A4S.isInA4SProcess(this))
            return;

        super.onConfigurationChanged(newConfig);

    }

    /*
     * LOW MEMORY EVENT
     * */
    @Override
    public void onLowMemory() {

        if (A4S.isInA4SProcess(this))
            return;

        super.onLowMemory();

    }

    /*
    * TERMINATE EVENT
    * */

    @Override
    public void onTerminate() {

        if (A4S.isInA4SProcess(this))
            return;

        super.onTerminate();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Runs after super.attachBaseContext, so the base context already exists when the extra
        // dex files are loaded.
        MultiDex.install(this);
    }
}
