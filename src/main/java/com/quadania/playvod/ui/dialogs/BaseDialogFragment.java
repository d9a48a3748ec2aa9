/*
 * Extends the blurring base dialog with an injected event Bus that is registered only while the
 * fragment is resumed, plus helpers that reach the host activity: a themed Context, the ORMLite
 * database helper and a layout inflater.
 */
package com.quadania.playvod.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.utils.Injector;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.squareup.otto.Bus;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDialogFragment extends BaseBlurDialogFragment {
    private static final Logger log = LoggerFactory.getLogger(BaseDialogFragment.class);

    @Inject
    public Bus bus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity baseActivity = (BaseActivity)getLifecycleActivity();
        // Fills the bus field, which has to be set before onResume registers it.
        Injector.injector().injections().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means subscriber methods receive events
        // only while the dialog is resumed.
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    /**
     * Returns the activity wrapped in a light Holo dialog theme.
     */
    @Override
    public Context getContext() {
        // Builds a new wrapper on every call, so views created from it get the light dialog theme.
        return new ContextThemeWrapper(getLifecycleActivity(), android.R.style.Theme_Holo_Light_Dialog);
    }

    /**
     * Return the database helper for this context.
     */
    public DatabaseHelper getHelper() {
        // OpenHelperManager counts these calls, so each should be matched by
        // OpenHelperManager.releaseHelper.
        return OpenHelperManager.getHelper(getLifecycleActivity(), DatabaseHelper.class);
    }

    protected LayoutInflater getInf() {
        return getLifecycleActivity().getLayoutInflater();
    }
}
