/*
 * A dialog that shows a title and a list of strings from its arguments and reports the picked
 * string on the bus as a SingleChoiceEvent carrying the caller's tag. Arguments are read in
 * onCreate, where the list is reordered when the tag is in MoviePlayDownloadController's
 * QUALITY_TAGS or BITRATE_TAGS. Clicking an item posts the event and dismisses; any other
 * dismissal, such as the close button, makes LoadingStateManager finish all jobs.
 */
package com.quadania.playvod.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quadania.playvod.R;
import com.quadania.playvod.controller.MoviePlayDownloadController;
import com.quadania.playvod.events.SingleChoiceEvent;
import com.quadania.playvod.manager.LoadingStateManager;
import com.quadania.playvod.utils.Injector;

import javax.inject.Inject;

public class SingleChoiceDialogFragment extends BaseDialogFragment {
    private static final String HIGH_QUALITY = "hd";
    private static final String LOW_QUALITY = "sd";
    private static final String MEDIUM_BITRATE = "Normale";
    private static final String HIGH_BITRATE = "Haute";
    /**
     * Bundle keys written by newInstance and read back in parseArguments.
     */
    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String TAG_KEY = "TAG_KEY";
    public static final String ITEMS_KEY = "ITEMS_KEY";
    TextView titleView;
    ListView listView;
    @Inject
    LoadingStateManager loadingStateManager;
    private String title;
    private String tag;
    private String[] items;
    /**
     * Set when an item is clicked, so onDismiss can tell a choice from a plain close.
     */
    private boolean selected;

    private static SingleChoiceDialogFragment prepareInstance(Bundle b) {
        SingleChoiceDialogFragment f = new SingleChoiceDialogFragment();
        f.setArguments(b);
        return f;
    }

    /**
     * Passing everything through arguments lets the framework recreate the fragment with the same
     * title, tag and items.
     */
    public static SingleChoiceDialogFragment newInstance(String title, String tag, String[] items) {
        Bundle b = new Bundle();
        b.putString(TAG_KEY, tag);
        b.putString(TITLE_KEY, title);
        b.putStringArray(ITEMS_KEY, items);
        return prepareInstance(b);
    }

    protected void parseArguments() {
        Bundle b = getArguments();
        // Without arguments, title, tag and items stay null.
        if (b == null)
            return;

        items = b.getStringArray(ITEMS_KEY);
        tag = b.getString(TAG_KEY);
        title = b.getString(TITLE_KEY);
        //download quality choices keep their original order
        if (!"DOWNLOAD_MOVIE_QUALITY".equals(tag)) {
            // QUALITY_TAGS is checked first, so a tag listed in both sets is sorted as a quality
            // list.
            if (MoviePlayDownloadController.QUALITY_TAGS.contains(tag)) {
                items = sortQualities(items);
            } else if (MoviePlayDownloadController.BITRATE_TAGS.contains(tag)) {
                items = sortBitrates(items);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.injector().injections().inject(this);
        parseArguments();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_single_choice, container, false);
        ButterKnife.bind(this, root);

        titleView.setText(title);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                R.layout.item_single_choice, R.id.text, items);
        listView.setAdapter(adapter);
        // items[position] works because the adapter shows this same array, so positions match.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            bus.post(new SingleChoiceEvent(tag, items[position]));
            // Set before dismiss() so onDismiss sees the choice and skips finishAllJobs.
            selected = true;
            dismiss();
        });
        // Back press and outside touches cannot dismiss, leaving item clicks and the close button.
        setCancelable(false);
        Dialog dialog = getDialog();
        // requestFeature must run before the dialog's content view is set, which DialogFragment
        // does after onCreateView returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return root;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (!selected)
            loadingStateManager.finishAllJobs();

    }

    void close() {
        dismiss();
    }

    /**
     * Moves Haute to index 0 and Normale to index 1 in place and returns the same array. Example:
     * for [Normale, Haute], i=0 swaps Normale with itself, i=1 swaps Haute into index 0 giving
     * [Haute, Normale], and counter reaches 2.
     */
    private String[] sortBitrates(String[] items) {
        int counter = 0;
        for (int i = 0; i < items.length; i++) {
            String item = items[i];
            if (item.equalsIgnoreCase(HIGH_BITRATE)) {
                replace(items, item, i, 0);
                // If Normale was placed at index 0 earlier, the swap above has just moved it to
                // index i, so this puts it at index 1; [Normale, X, Haute] becomes [Haute,
                // Normale, X].
                if (counter > 0)
                    replace(items, items[i], i, 1);
                counter++;
            } else {
                if (item.equalsIgnoreCase(MEDIUM_BITRATE)) {
                    // If Haute is already at index 0, Normale goes right after it.
                    replace(items, item, i, items[0].equalsIgnoreCase(HIGH_BITRATE)
                            ? 1 : 0);
                    counter++;
                }
                if (counter == 2)
                    break;
            }
        }

        return items;
    }

    /**
     * Puts item at newIndex and moves the previous occupant of newIndex to index.
     */
    private void replace(String[] items, String item, int index, int newIndex) {
        String temp = items[newIndex];
        items[newIndex] = item;
        items[index] = temp;
    }

    /**
     * Builds a new array with the entry matching hd at index 0 and the one matching sd at index 1,
     * ignoring case; lists whose length is not two come back unchanged.
     */
    private String[] sortQualities(String[] items) {
        if (items.length != 2)
            return items;
        //we want hd first
        String[] newItems = new String[items.length];
        for (String item : items) {
            if (item.equalsIgnoreCase(HIGH_QUALITY))
                newItems[0] = item;
            else if (item.equalsIgnoreCase(LOW_QUALITY))
                newItems[1] = item;
        }

        return newItems;
    }
}
