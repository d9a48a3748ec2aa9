package com.quadania.playvod.controller;

import android.content.Context;

import com.quadania.playvod.R;
import com.quadania.playvod.data.model.db.DBVideoVersion;
import com.quadania.playvod.events.DownloadVideoEvent;
import com.quadania.playvod.events.PlayTrailerEvent;
import com.quadania.playvod.events.SingleChoiceEvent;
import com.quadania.playvod.network.model.virgowatch.DrmData;
import com.quadania.playvod.network.model.virgowatch.MovieQuality;
import com.quadania.playvod.ui.activity.BaseActivity;
import com.quadania.playvod.ui.dialogs.SingleChoiceDialogFragment;
import com.quadania.playvod.utils.VersionChooser;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller, which contains all logic for movie download and play trailers
 */
public class MoviePlayDownloadController {
    private static final Logger log = LoggerFactory.getLogger(MoviePlayDownloadController.class);
    public static final String DOWNLOAD_MOVIE_QUALITY = "DOWNLOAD_MOVIE_QUALITY";

    public static final String CHOICE_VERSION_TRAILER_LANG = "CHOICE_VERSION_TRAILER_LANG";
    public static final String CHOICE_VERSION_TRAILER_QUALITY = "CHOICE_VERSION_TRAILER_QUALITY";
    public static final String CHOICE_VERSION_TRAILER_BITRATE = "CHOICE_VERSION_TRAILER_BITRATE";

    private Bus bus;
    private BaseActivity activity;

    //Dialog tags grouped by the kind of choice they offer
    public static final List<String> QUALITY_TAGS = new ArrayList<>();
    public static final List<String> BITRATE_TAGS = new ArrayList<>();

    static {
        QUALITY_TAGS.add(DOWNLOAD_MOVIE_QUALITY);
        QUALITY_TAGS.add(CHOICE_VERSION_TRAILER_QUALITY);
        BITRATE_TAGS.add(CHOICE_VERSION_TRAILER_BITRATE);
    }

    //Used for download
    private Map<String, DrmData> downloadVariants;
    //this field is used for storing partially filtered data. Gets reused multiple times for different purposes
    private Set<String> availableVariants;
    private String downloadContentId;
    private VersionChooser trailerTree;

    public void setTrailerTree(VersionChooser trailerTree) {
        this.trailerTree = trailerTree;
    }

    public MoviePlayDownloadController(BaseActivity activity, Bus bus) {
        this.activity = activity;
        this.bus = bus;
    }

    /**
     * downloadVariants must hold at least one entry. With exactly one, next() picks it without a
     * dialog; an empty map throws NoSuchElementException.
     */
    public void processDownload(Map<String, DrmData> downloadVariants, String downloadContentId) {
        this.downloadVariants = downloadVariants;
        this.downloadContentId = downloadContentId;

        if (downloadVariants.size() > 1) { //Make a user select the desired quality. If there are only one quality - start downloading
            showChooser(activity.getResources().getString(R.string.choose_quality),
                    DOWNLOAD_MOVIE_QUALITY, downloadVariants.keySet());

        } else {
            //Get only one variant
            String quality = downloadVariants.entrySet().iterator().next().getKey();
            //And emit the corresponding event
            bus.post(new SingleChoiceEvent(DOWNLOAD_MOVIE_QUALITY, quality));
        }
    }

    /**
     * Process trailers
     */
    private void processTrailers(VersionChooser trailerTree, String choiceVersionLang, String choiceVersionQuality) {
        // Stores the language keys in the shared field. singleChoiceComplitted later reads
        // availableVariants to tell a user choice from a single remaining option. With no
        // languages or no bitrates nothing is shown or posted.
        availableVariants = trailerTree.getLangMap().keySet();
        //If there are more than one languages - offer choice
        if (availableVariants.size() > 1) {
            showChooser(activity.getResources().getString(R.string.choose_lang), choiceVersionLang, availableVariants);

        } else if (availableVariants.size() == 1) {
            //If there are more than one bitrate - offer choice
            availableVariants = trailerTree.getBitrateMap().keySet();
            if (availableVariants.size() > 1) {
                showChooser(activity.getResources().getString(R.string.choose_quality), choiceVersionQuality, availableVariants);
            } else if (availableVariants.size() == 1) { //Play it
                //Get only one variant
                String trailerBitrate = availableVariants.iterator().next();
                //And emit the corresponding event to play it
                bus.post(new SingleChoiceEvent(choiceVersionQuality, trailerBitrate));
            }
        }
    }

    /**
     * Show DialogFragment with single choice
     *
     * @param title  - DialogFragment title
     * @param tag    - DialogFragment tag
     * @param values - possible choices
     */
    private void showChooser(String title, String tag, Set<String> values) {
        // Copies the set in iteration order; a null element is shown as an empty string.
        String[] choices = new String[values.size()];
        Iterator<String> iterator = values.iterator();
        for (int i = 0; i < choices.length; i++) {
            choices[i] = iterator.next();
            if (choices[i] == null) {
                choices[i] = "";
            }
        }
        //Do not show dialog after the state is saved or if such one is already shown
        if (activity.getSupportFragmentManager().isStateSaved()) {
            // Committing a dialog after onSaveInstanceState throws IllegalStateException, so the
            // choice is dropped instead.
            return;
        }
        // A dialog already showing with the same tag is left as it is, so repeated calls do not
        // stack dialogs.
        if (activity.getSupportFragmentManager().findFragmentByTag(tag) == null) {
            SingleChoiceDialogFragment.newInstance(title, tag, choices)
                    .show(activity.getSupportFragmentManager(), tag);
        }
    }

    /**
     * Post an event to play the trailer
     *
     * @param trailer url of video
     */
    private void playTrailer(String trailer) {
        bus.post(new PlayTrailerEvent(trailer));
    }

    /**
     * Handles the choice made in a single choice dialog, or the automatic one when only one variant exists
     */
    public void singleChoiceComplitted (Context context, SingleChoiceEvent event) {
        // Each case relies on availableVariants holding the set offered at the previous step. Size
        // above one means the value came from the user; size one means no choice was needed. The
        // tag must be non-null, since a string switch throws NullPointerException on null.
        String chooseQuality = activity.getResources().getString(R.string.choose_quality);
        String chooseBitrate = activity.getResources().getString(R.string.choose_bitrate);

        switch (event.getTag()) {
            case CHOICE_VERSION_TRAILER_LANG:
                //filter the data
                availableVariants = trailerTree.getLangMap().get(event.getValue());

                //Offer to choose quality
                if (availableVariants.size() > 1) {

                    showChooser(chooseQuality, CHOICE_VERSION_TRAILER_QUALITY, availableVariants);
                    break;
                }
                // Zero qualities ends the flow; exactly one falls through to the quality case
                // without a dialog.
                if (availableVariants.size() != 1) {
                    break;
                }
                //Continue as intended, without user choice
            case CHOICE_VERSION_TRAILER_QUALITY:
                if (availableVariants != null){ //Check whether availableVariants have been initialized at previous step. If so, proceed. If not - skip processing
                    if (availableVariants.size() == 1) {//Continue filtering without user choice
                        String uniqueVariant = availableVariants.iterator().next();
                        availableVariants = trailerTree.getQualityMap().get(uniqueVariant);
                    } else {
                        // Reached from the quality dialog, availableVariants is the offered
                        // quality set, so the user's value is the key.
                        availableVariants = trailerTree.getQualityMap().get(event.getValue());
                    }
                    //Offer to choose bitrate
                    if (availableVariants.size() > 1) {
                        showChooser(chooseBitrate, CHOICE_VERSION_TRAILER_BITRATE, availableVariants);
                        break;
                    }
                    // An empty bitrate set stops here; one bitrate falls through to play.
                    if (availableVariants.size() != 1) {
                        break;
                    }
                    //Play video. Fall through to CHOICE_VERSION_TRAILER_BITRATE case to do it
                }
            case CHOICE_VERSION_TRAILER_BITRATE:
                if (availableVariants != null) { //Just play trailer at this step
                    String oneTheLastVersion = null;
                    // With an empty set, oneTheLastVersion stays null and is still used for the
                    // lookup below.
                    if (availableVariants.size() > 1) {
                        //Bitrate was chosen by the user. Fetch its value
                        oneTheLastVersion = event.getValue();
                    } else if (availableVariants.size() == 1) {
                        //Only one variant is left. Take it
                        oneTheLastVersion = availableVariants.iterator().next();
                    }
                    Set<DBVideoVersion> trailerVariants = trailerTree.getBitrateMap().get(oneTheLastVersion);
                    // Only the first stored version is played, in the set's iteration order.
                    if (trailerVariants != null && !trailerVariants.isEmpty()) {
                        //let's play
                        playTrailer(trailerVariants.iterator().next().getUrl());
                    }
                }
                break;

            case DOWNLOAD_MOVIE_QUALITY: //The logic for process download
                // Requires processDownload to have run first; a value not in downloadVariants
                // gives null DrmData.
                DrmData drmData = downloadVariants.get(event.getValue());
                DownloadVideoEvent downloadVideoEvent = new DownloadVideoEvent(drmData, downloadContentId,
                        MovieQuality.getQualityByKey(context, event.getValue())
                );
                bus.post(downloadVideoEvent);
                break;

            default:
                break;
        }
    }

    /**
     * The bitrate tag is passed as the quality tag. After a single language, availableVariants
     * holds bitrate-map keys, so the choice must go straight to the bitrate step. setTrailerTree
     * must be called first.
     */
    public void processTrailers() {
        processTrailers(trailerTree, CHOICE_VERSION_TRAILER_LANG, CHOICE_VERSION_TRAILER_BITRATE);
    }

    /**
     * Drops the activity and bus references. Any later call that shows a dialog or posts an event
     * throws NullPointerException.
     */
    public void release(){
        activity = null;
        bus = null;
    }
}
