/*
 * Builds a single-choice dialog for picking a video track, or a specific quality of a track, and
 * applies the pick to the player. newInstance gathers the flat list of track and quality entries
 * and the current selection from the player. It turns them into labels and a selected index, and
 * stores these in the fragment arguments. onCreateDialog rebuilds the dialog from those arguments
 * and shows quality entries as indented rows. applySelection maps the chosen entry back to a track
 * and quality on the player controller.
 */
package com.branovex.sdk.playerui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.branovex.android.player.IPlayerView;
import com.branovex.android.player.PlayerController;
import com.branovex.android.player.models.VideoTrack;
import com.branovex.android.player.models.VideoTrackQuality;
import com.branovex.sdk.playerui.R;
import com.branovex.utils.Converter;

import java.util.ArrayList;
import java.util.List;

public class VideoTrackSelectionDialogFragment extends AbstractSelectionDialog<VideoTrackAndQuality> {

    private boolean allowDisable;
    /**
     * Flat list filled by getAll, with each track followed by one entry per quality; the adapter
     * reads row types from it, so getAll must have run on this same instance.
     */
    private List<VideoTrackAndQuality> videoTracksAndQualities;


    public static VideoTrackSelectionDialogFragment newInstance(IPlayerView player, String title) {
        return newInstance(player, title, true);
    }

    public static VideoTrackSelectionDialogFragment newInstance(IPlayerView player, String title, boolean allowDisable) {
        return newInstance(player, title, allowDisable, new ToStringConverter<VideoTrackAndQuality>());
    }

    public static VideoTrackSelectionDialogFragment newInstance(IPlayerView player, String title, boolean allowDisable, Converter<VideoTrackAndQuality, String> converter) {
        VideoTrackSelectionDialogFragment instance  = new VideoTrackSelectionDialogFragment();

        // collect the item labels and the selected index to pass them as arguments
        Items items = instance.collectItems(instance.getCurrent(player), instance.getAll(player), converter, allowDisable);

        instance.setPlayerView(player);

        // Labels and selection are stored as arguments, and onCreateDialog rebuilds the list from
        // them.
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putBoolean("allowDisable", allowDisable);
        b.putStringArray("items", items.items);
        b.putInt("selected", items.selectedItem);

        instance.setArguments(b);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title", "Select");
        String[] items = getArguments().getStringArray("items");
        // The default of -1 leaves no row checked.
        int selectedItem = getArguments().getInt("selected", -1);
        allowDisable = getArguments().getBoolean("allowDisable", false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.cl_select_dialog_singlechoice, items) {

            private int MAIN_ROW = 0;
            private int INDENTED_ROW = 1;
            private int ROW_TYPE_NUMS = 2;

            @Override
            public int getViewTypeCount() {
                return ROW_TYPE_NUMS;
            }

            @Override
            public int getItemViewType(int position) {
                int adjusted_index = position;
                // With allowDisable, positions after the first are shifted down by one before the
                // entry list is read; for example, position 2 reads entry 1, the first quality of
                // the first track, and so gets an indented row.
                if (allowDisable && position != 0) {
                    adjusted_index = position - 1;
                }

                VideoTrackAndQuality videoTrackAndQuality = videoTracksAndQualities.get(adjusted_index);

                if (videoTrackAndQuality.getQuality() != null) {
                    return INDENTED_ROW;
                } else {
                    return MAIN_ROW;
                }
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the row when possible; each row holds both text views, and only the one
                // for its type is shown.
                if (convertView == null) {
                    // inflate a new row view
                    convertView = getActivity().getLayoutInflater().inflate(R.layout.cl_select_dialog_singlechoice, parent, false);
                }

                String item = getItem(position);

                View rowView;
                View otherView;
                if (getItemViewType(position) == INDENTED_ROW) {
                    rowView = convertView.findViewById(R.id.presto_single_choice_item_2);
                    otherView = convertView.findViewById(R.id.presto_single_choice_item_1);
                } else {
                    rowView = convertView.findViewById(R.id.presto_single_choice_item_1);
                    otherView = convertView.findViewById(R.id.presto_single_choice_item_2);
                }

                rowView.setVisibility(View.VISIBLE);
                otherView.setVisibility(View.GONE);
                ((CheckedTextView) rowView).setText(item);
                // The returned row is not Checkable, so the list cannot check it: mirror its state.
                ((CheckedTextView) rowView).setChecked(parent instanceof ListView && ((ListView) parent).isItemChecked(position));

                return convertView;
            }
        };

        // The fragment itself is passed as the listener for taps on rows.
        builder.setTitle(title).setSingleChoiceItems(arrayAdapter, selectedItem, this);

        return builder.create();
    }

    @Override
    protected VideoTrackAndQuality getCurrent(IPlayerView player) {
        PlayerController controller = player.getPlayerController();
        VideoTrack track = controller.getVideoTrack();
        VideoTrackQuality quality = controller.getVideoQuality();
        // A quality mode of -1 gives a null quality, so the result equals the track-only entry in
        // the list; with no track the result is null.
        return track != null ? new VideoTrackAndQuality(controller.getVideoTrack(), (controller.getVideoQualityMode() == -1 ? null : quality)) : null;
    }

    @Override
    protected List<VideoTrackAndQuality> getAll(IPlayerView player) {
        List<VideoTrack> videoTracks = player.getPlayerController().getVideoTracks();
        videoTracksAndQualities = new ArrayList<>();

        for (VideoTrack videoTrack : videoTracks) {
            videoTracksAndQualities.add(new VideoTrackAndQuality(videoTrack, null));
            for (VideoTrackQuality videoTrackQuality : videoTrack.getQualities()) {
                videoTracksAndQualities.add(new VideoTrackAndQuality(videoTrack, videoTrackQuality));
            }
        }

        return videoTracksAndQualities;
    }

    @Override
    protected void applySelection(IPlayerView player, VideoTrackAndQuality selected) {
        // A null selection sets no video track.
        if (selected == null) {
            player.getPlayerController().setVideoTrack(null);
            return;
        }

        VideoTrack track = selected.getTrack();
        VideoTrackQuality quality = selected.getQuality();

        // A track-only entry passes a null quality.
        player.getPlayerController().setVideoTrack(track, quality);
    }

}
