package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.branovex.sdk.downloader.Download;
import com.branovex.sdk.downloader.DownloadService;
import com.branovex.sdk.downloader.DownloadServiceBinder;
import com.quadania.device.DeviceServices;
import com.quadania.playvod.data.model.db.DownloadStatus;
import com.quadania.playvod.R;
import com.quadania.playvod.ui.dialogs.SingleChoiceDialogFragment;
import com.quadania.playvod.ui.dialogs.universalpopup.UniversalDialogFragment;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.BaseLocalInfoAdapter;
import com.quadania.playvod.ui.adapter.MyMovieTabletAdapter;
import com.quadania.playvod.ui.widget.MyMovieWidget;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;

public class MyMovieFragmentTest extends UiTestBase {

    @Test
    public void afterLogInMyMoviesListsTheRentalWithItsTimeLeftAndDiskSpaceAndItsPosterOpensTheMovie() {
        HomeActivity home = openHomeWithoutTutorial();
        logIn(home, "anna@mail.example", "anna1234");
        MyMovieFragment my = page(home, MyMovieFragment.class);
        RecyclerView rows = my.getView().findViewById(R.id.recycler);
        MyMovieWidget row = (MyMovieWidget) waitFor(() -> rows.getChildCount() == 1 ? rows.getChildAt(0) : null);
        assertNotNull(waitFor(() -> withText(home, "days left")));
        assertEquals(View.VISIBLE, row.findViewById(R.id.watch_button).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_button).getVisibility());
        assertEquals(View.VISIBLE, my.getView().findViewById(R.id.disk_space).getVisibility());
        assertNotNull(withText(home, "Available: "));

        row.getPoster().performClick();
        page(home, MovieFragment.class);
        assertNotNull(waitFor(() -> withText(home, "Le Dernier Train")));
    }

    /** The device's part, the start's own: the app's services are bound, and run what the app starts them with. */
    private DeviceServices services;

    private DownloadServiceBinder downloads() {
        return (DownloadServiceBinder) services.get(DownloadService.class.getName()).onBind(null);
    }

    private <T extends DialogFragment> View dialog(HomeActivity home, Class<T> type) {
        return waitFor(() -> {
            services.run();
            for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (type.isInstance(f) && ((DialogFragment) f).getDialog() != null) {
                    return ((DialogFragment) f).getDialog().getWindow().getDecorView();
                }
            }
            return null;
        });
    }

    @Test
    public void downloadedRentalIsDeletedBySelectingItInEditMode() {
        MyMovieFragment edit = annasDownloadInEditMode();
        selectTheOneAndDelete((HomeActivity) edit.getActivity(), edit);
        services.run();
        assertNull(downloads().findDownloadById("101"));
    }

    @Test
    public void downloadedRentalIsDeletedByALongPressInEditMode() {
        MyMovieFragment edit = annasDownloadInEditMode();
        HomeActivity home = (HomeActivity) edit.getActivity();
        RecyclerView selectable = edit.getView().findViewById(R.id.recycler);
        waitFor(() -> selectable.getChildCount() == 1 ? selectable.getChildAt(0) : null).performLongClick(); // none ticked
        dialog(home, UniversalDialogFragment.class).findViewById(R.id.positive).performClick();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.post_delete_movie))));
        services.run();
        assertNull(downloads().findDownloadById("101"));
        waitFor(() -> selectable.getAdapter().getItemCount() == 0);
    }

    /** Anna's rental downloaded from its row, then the edit screen opened. */
    private MyMovieFragment annasDownloadInEditMode() {
        services = new DeviceServices(app);
        HomeActivity home = openHomeWithoutTutorial();
        logIn(home, "anna@mail.example", "anna1234");
        MyMovieFragment my = page(home, MyMovieFragment.class);
        RecyclerView rows = my.getView().findViewById(R.id.recycler);
        waitFor(() -> rows.getChildCount() == 1 ? rows.getChildAt(0) : null).findViewById(R.id.download_button).performClick();
        ListView qualities = dialog(home, SingleChoiceDialogFragment.class).findViewById(R.id.list);
        assertEquals(3, qualities.getAdapter().getCount());
        qualities.performItemClick(null, 2, 0); // the highest
        // the download runs; its row becomes a downloaded one: watch, no download
        waitFor(() -> services.run() && rows.getChildCount() == 1 && rows.getChildAt(0).findViewById(R.id.download_button).getVisibility() == View.GONE);
        waitFor(() -> services.run() && downloads().findDownloadById("101") != null // the service lists it, then loads it
                && downloads().findDownloadById("101").getState() == Download.STATE_DONE
                // and the screen has heard it: the edit screen lists what it holds then
                && ((BaseLocalInfoAdapter<?>) rows.getAdapter()).getData().get(0).getStatus() == DownloadStatus.READY);
        // the DASH stream's segments are kept beside its manifest, its last one too
        assertTrue(new File(downloads().findDownloadById("101").getLocalBaseFolder(), "101-v30.m4s").isFile());

        my.onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        return waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_layout) != my
                ? (MyMovieFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_layout) : null);
    }

    @Test
    @Config(qualifiers = "sw720dp-land") // values-sw600dp's R.bool.tablet: the strip-and-detail screens
    public void onATabletTheRentalsDetailsShowAndItsDownloadIsDeletedInTheEditScreen() {
        HomeActivity home = annasTabletDownload();
        page(home, MyMovieTabletFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.edit));
        MyMovieTabletEditFragment edit = page(home, MyMovieTabletEditFragment.class);
        selectTheOneAndDelete(home, edit);
    }

    @Test
    @Config(qualifiers = "sw720dp-land")
    public void onATabletADownloadThatExpiredIsDeletedFromItsPanel() {
        HomeActivity home = annasTabletDownload();
        // another user on the device: her download is none of his rentals, so it shows as expired
        tapMenu(home, home.getString(R.string.menu_my_acc));
        page(home, AccountFragment.class).getView().findViewById(R.id.logout).performClick();
        logIn(home, "ben@mail.example", "ben12345");
        View delete = waitFor(() -> home.findViewById(R.id.delete_btn) != null && home.findViewById(R.id.delete_btn).isShown()
                ? home.findViewById(R.id.delete_btn) : null);
        assertNotNull(withText(home, "Le Dernier Train 1h35"));
        assertFalse(home.findViewById(R.id.login_widget).isShown()); // he is logged in: no login form
        delete.performClick();
        waitFor(() -> services.run() && downloads().findDownloadById("101") == null);
        tapMenu(home, home.getString(R.string.menu_my_movies)); // and it does not come back
        assertNotNull(waitFor(() -> withText(home, "Soleil Rouge 1h42")));
        assertNull(withText(home, "Le Dernier Train"));
    }

    /** On a tablet: Anna's rental, its details shown, downloaded from its panel. */
    private HomeActivity annasTabletDownload() {
        services = new DeviceServices(app);
        HomeActivity home = openHomeWithoutTutorial();
        logIn(home, "anna@mail.example", "anna1234");
        MyMovieTabletFragment my = page(home, MyMovieTabletFragment.class); // its first display used to fail on a null content
        assertNotNull(waitFor(() -> withText(home, "Le Dernier Train 1h35")));
        assertNotNull(withText(home, "Directed by: Lea Mba"));
        assertNotNull(withText(home, "days left"));

        my.getView().findViewById(R.id.download_button).performClick();
        ((ListView) dialog(home, SingleChoiceDialogFragment.class).findViewById(R.id.list)).performItemClick(null, 0, 0);
        MyMovieTabletAdapter strip = (MyMovieTabletAdapter) ((RecyclerView) my.getView().findViewById(R.id.recycler)).getAdapter();
        waitFor(() -> services.run() && strip.getData().get(0).getDownloadedSize() > 0);
        return home;
    }

    /** In the edit screen: selects the one title, deletes it and confirms; the list is then empty. */
    private void selectTheOneAndDelete(HomeActivity home, androidx.fragment.app.Fragment edit) {
        RecyclerView selectable = edit.getView().findViewById(R.id.recycler);
        waitFor(() -> selectable.getChildCount() == 1 ? selectable.getChildAt(0) : null).performClick();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        dialog(home, UniversalDialogFragment.class).findViewById(R.id.positive).performClick();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.post_delete_movie))));
        assertEquals(0, selectable.getAdapter().getItemCount());
    }
}
