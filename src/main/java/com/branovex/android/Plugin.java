package com.branovex.android;

import android.content.Context;

/**
 * Base class of the SDK plugins. {@link PlayerSDK#register(Plugin)} calls {@link #register()}
 * once; {@link #init(Context)} is called when the SDK initialization has finished.
 */
public abstract class Plugin {

    /**
     * Called when the plugin is registered with the SDK.
     */
    protected void register() {
    }

    /**
     * Called after the SDK has been initialized.
     *
     * @param context the application context
     */
    public void init(Context context) {
    }

    /**
     * @return the id of the plugin, reported with the view registration
     */
    public abstract String getId();

    /**
     * @return the name of the plugin
     */
    public String getName() {
        return getId();
    }
}
