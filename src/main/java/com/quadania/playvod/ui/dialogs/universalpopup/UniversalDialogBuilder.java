/*
 * Collects dialog settings into one config object through chained setters, then turns it into a
 * UniversalDialogFragment with build. The resource-id overloads resolve their strings through the
 * context and pass them on to the string setters, so both paths end in the same config.
 */
package com.quadania.playvod.ui.dialogs.universalpopup;

import android.content.Context;

import com.quadania.playvod.R;

import java.io.Serializable;

public class UniversalDialogBuilder {
    private UniversalDialogConfig config;
    private final Context context;

    public UniversalDialogBuilder(Context context) {
        config = new UniversalDialogConfig();
        this.context = context;
        // Defaults are an OK label, a No label, cancelable and not closeable. declinable(false)
        // must come after noLabel because noLabel turns declinable on; reversing the order would
        // show the no button by default.
        yesLabel(R.string.ok).noLabel(R.string.no).cancelable(true).declinable(false).closeable(false);
    }

    public UniversalDialogFragment build() {
        // Calling build twice passes the same config object to both fragments.
        return UniversalDialogFragment.newInstance(config);
    }

    public UniversalDialogBuilder title(String title) {
        config.setTitle(title);
        return this;
    }

    public UniversalDialogBuilder title(int id) {
        return title(context.getString(id));
    }

    public UniversalDialogBuilder message(String message) {
        config.setMessage(message);
        return this;
    }

    public UniversalDialogBuilder message(int id) {
        return message(context.getString(id));
    }

    public UniversalDialogBuilder yesLabel(String yesLabel) {
        config.setYesLabel(yesLabel);
        return this;
    }

    public UniversalDialogBuilder yesLabel(int id) {
        return yesLabel(context.getString(id));
    }

    public UniversalDialogBuilder noLabel(String noLabel) {
        config.setNoLabel(noLabel);
        // Setting a no label also makes the no button visible; call declinable(false) afterwards
        // to hide it again.
        config.setDeclinable(true);
        return this;
    }

    public UniversalDialogBuilder noLabel(int id) {
        return noLabel(context.getString(id));
    }

    public UniversalDialogBuilder declinable(boolean declinable) {
        config.setDeclinable(declinable);
        return this;
    }

    public UniversalDialogBuilder cancelable(boolean cancelable) {
        config.setCancelable(cancelable);
        return this;
    }

    public UniversalDialogBuilder tag(String tag) {
        config.setTag(tag);
        return this;
    }

    public UniversalDialogBuilder payload(Serializable payload) {
        config.setPayload(payload);
        return this;
    }

    public UniversalDialogBuilder closeable(boolean closeable) {
        config.setCloseable(closeable);
        return this;
    }
}
