package com.branovex.android.utils;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.Collections;

/**
 * Finds the component views of plugins in a layout.
 */
public final class ViewScanner {
    private ViewScanner() {
    }

    /**
     * @return the view with the id, paired with the id, if it is of the type; else an empty collection
     */
    public static Collection<Pair<Integer, View>> scanComponentView(ViewGroup content, int id, Class<? extends View> type) {
        View view = content.findViewById(id);
        if (type.isInstance(view)) {
            return Collections.singletonList(new Pair<>(id, view));
        }
        return Collections.emptyList();
    }
}
