/*
 * Wires an image button to an edit text as a clear control: the button shows only while the field
 * has focus, and clicking it empties the field.
 */
package com.quadania.playvod.utils;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.quadania.playvod.ui.activity.BaseActivity;

public final class EditTextUtils {

    public static void setClearButton(final EditText editText, final ImageButton imageButton, final BaseActivity activity) {
        // INVISIBLE rather than GONE keeps the button's space, so the field does not shift when
        // focus changes; these calls replace any focus or click listener already set on the two
        // views.
        editText.setOnFocusChangeListener((view, focused) -> {
            if (focused) {
                imageButton.setVisibility(View.VISIBLE);
            } else {
                imageButton.setVisibility(View.INVISIBLE);
            }
        });
        imageButton.setOnClickListener(v -> {
            editText.setText("");
        });
    }
}
