/*
 * Provides a single-choice dialog whose rows come from a subclass's getAll list and whose chosen
 * value goes back through applySelection. init reads the current value and all values once, and
 * turns them into labels with a converter. It stores the title, labels, selected row and
 * allowDisable flag in the fragment arguments, so the dialog can be rebuilt from the arguments
 * alone. The player view is only held in a field, so onClick reads getAll again at click time and
 * maps the row back to an item.
 */
package com.branovex.sdk.playerui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.branovex.android.player.IPlayerView;
import com.branovex.utils.Converter;

import java.util.List;

/**
 * A single-choice dialog over the items of a player (tracks, qualities ...). With "allowDisable"
 * the first row selects none (null).
 */
public abstract class AbstractSelectionDialog<T> extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * The labels of the rows and the index of the selected row (-1 for none).
     */
    protected static class Items {
        public final String[] items;
        public final int selectedItem;

        Items(String[] items, int selectedItem) {
            this.items = items;
            this.selectedItem = selectedItem;
        }
    }

    /**
     * Labels items with their toString(); null is "Disable".
     */
    public static class ToStringConverter<T> implements Converter<T, String> {
        @Override
        public String convert(T input) {
            return input == null ? "Disable" : input.toString();
        }
    }

    private IPlayerView playerView;

    protected abstract T getCurrent(IPlayerView player);

    protected abstract List<T> getAll(IPlayerView player);

    protected abstract void applySelection(IPlayerView player, T selected);

    protected void setPlayerView(IPlayerView playerView) {
        this.playerView = playerView;
    }

    protected Items collectItems(T current, List<T> all, Converter<T, String> converter, boolean allowDisable) {
        // With allowDisable every item row shifts down by one, which leaves row 0 for the null
        // entry.
        int offset = allowDisable ? 1 : 0;
        String[] items = new String[all.size() + offset];
        if (allowDisable) {
            items[0] = converter.convert(null);
        }
        for (int i = 0; i < all.size(); i++) {
            items[i + offset] = converter.convert(all.get(i));
        }
        int index = all.indexOf(current);
        // Example with allowDisable and three items: a current at list index 2 selects row 3, a
        // null current selects row 0, and a current not in the list selects nothing (-1). Without
        // allowDisable, a null or unknown current gives -1.
        int selected = index >= 0 ? index + offset : (allowDisable && current == null ? 0 : -1);
        return new Items(items, selected);
    }

    /**
     * Sets up the arguments of a new dialog.
     */
    protected static <D extends AbstractSelectionDialog<T>, T> D init(D instance, IPlayerView player, String title,
                                                                     boolean allowDisable, Converter<T, String> converter) {
        // getCurrent and getAll run before setPlayerView, so they must use their player argument,
        // not the field.
        Items items = instance.collectItems(instance.getCurrent(player), instance.getAll(player), converter, allowDisable);
        instance.setPlayerView(player);
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putBoolean("allowDisable", allowDisable);
        b.putStringArray("items", items.items);
        b.putInt("selected", items.selectedItem);
        instance.setArguments(b);
        return instance;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (playerView == null) {
            // a dialog restored without its player cannot apply a choice
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The title falls back to "Select" and the selection to -1 (no row checked) when the
        // arguments lack them.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title", "Select"))
                .setSingleChoiceItems(getArguments().getStringArray("items"), getArguments().getInt("selected", -1), this)
                .create();
    }

    /**
     * Applies the clicked row and closes the dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (playerView != null) {
            // Undoes the row shift from collectItems; with allowDisable, row 0 becomes index -1.
            int index = getArguments().getBoolean("allowDisable", false) ? which - 1 : which;
            List<T> all = getAll(playerView);
            // Any index outside the list, including the -1 of the disable row, applies null.
            applySelection(playerView, index >= 0 && index < all.size() ? all.get(index) : null);
        }
        // Dismisses even without a player view, so a click always closes the dialog.
        dismiss();
    }
}
