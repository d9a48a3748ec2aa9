/*
 * Both methods return null without using the view, so callers must handle a null result for the
 * credit view and for its text view.
 */
package com.quadania.playvod.utils;

import android.view.View;
import android.widget.TextView;

public class FlavorBasedViewUtil {
    public static TextView initCreditTextView(View v) {
        return null;
    }

    public static View initCreditView(View v) {
        return null;
    }
}
