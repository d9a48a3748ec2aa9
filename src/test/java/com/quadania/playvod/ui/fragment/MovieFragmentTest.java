package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.branovex.android.PlayerSDK;
import com.branovex.SimpleLicenseLoader;
import com.quadania.device.DeviceSession;
import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.activity.VideoPrestoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

public class MovieFragmentTest extends UiTestBase {

    @Test
    public void moviePageShowsDetailsRatingSimilarTitlesAndShares() {
        HomeActivity home = openHomeWithoutTutorial();
        tapFirstInRow(home, "Films");
        MovieFragment movie = page(home, MovieFragment.class);
        assertNotNull(waitFor(() -> withText(home, "Le Dernier Train")));
        for (int id : new int[] {R.id.info, R.id.directed_by, R.id.cast, R.id.description}) { // below the title, on screen
            View detail = movie.getView().findViewById(id);
            assertTrue(detail.getLeft() < home.getWindow().getDecorView().getWidth() && detail.getTop() > 0);
        }
        assertTrue(waitFor(() -> movie.getView().findViewById(R.id.rate_press_view).getVisibility() == View.VISIBLE
                || movie.getView().findViewById(R.id.rate_users_view).getVisibility() == View.VISIBLE));
        RecyclerView similar = movie.getView().findViewById(R.id.similar_films_pager);
        assertTrue(waitFor(() -> similar.getAdapter().getItemCount() > 0));

        android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "com.android.email";
        mail.activityInfo.name = "com.android.email.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), mail);
        movie.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aFilmOfThePaidListTakesAPromoCodeOfTheConfigurationAndRefusesAWrongOne() {
        HomeActivity home = openHomeWithoutTutorial();
        tapAllOfRow(home, "Films");
        MovieListFragment list = page(home, MovieListFragment.class);
        list.getView().findViewById(R.id.paid).performClick();
        RecyclerView grid = list.getView().findViewById(R.id.recycler);
        ((View) waitFor(() -> grid.<View>findViewById(R.id.image)).getParent()).performClick();
        MovieFragment movie = page(home, MovieFragment.class);
        View field = movie.getView().findViewById(R.id.promo_view);
        assertTrue(waitFor(() -> field.getVisibility() == View.VISIBLE));

        EditText code = movie.getView().findViewById(R.id.promo);
        code.setText("NOT-A-CODE");
        movie.getView().findViewById(R.id.ok_promo_btn).performClick();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.promo_error_exist))));
        code.setText("WELCOME7");
        movie.getView().findViewById(R.id.ok_promo_btn).performClick();
        DialogFragment confirm = (DialogFragment) waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("CONFIRM"));
        confirm.getDialog().findViewById(R.id.positive).performClick();
        // the server takes the code and orders the film: its licence comes and the field closes
        assertTrue(waitFor(() -> field.getVisibility() == View.GONE));
        assertTrue(movie.contentManager.isPurchased(movie.content.getId()));
    }

    @Test
    public void theTrailerOfItsOnlyLanguageAndQualityPlaysUntilTheLicenceError() {
        HomeActivity home = openHomeWithoutTutorial();
        tapFirstInRow(home, "Films");
        MovieFragment movie = page(home, MovieFragment.class);
        View trailer = movie.getView().findViewById(R.id.trailer_button);
        waitFor(() -> trailer.getVisibility() == View.VISIBLE);
        trailer.performClick();
        Intent play = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(VideoPrestoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("URL"), play.getStringExtra("URL").endsWith("/trailer.m3u8"));
        assertTrue(play.getBooleanExtra("is_trailer", false));
        // the playlist plays (a manifest error would end it first); then the licence is checked (error 23): the app's
        // manifest has none, and the register server refuses
        homeController.pause();
        DeviceSession.decoders();
        VideoPrestoPlayActivity player = Robolectric.buildActivity(VideoPrestoPlayActivity.class, play).setup().get();
        waitFor(player::isFinishing);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("Failed to load license data") || toast.contains("License invalid: licence refused"));
    }

    @Test
    public void watchOpensThePlayerWhichShowsTheLicenceRefusal() {
        HomeActivity home = openHomeWithoutTutorial();
        tapFirstOfMenu(home, "Gratuit");
        MovieFragment movie = page(home, MovieFragment.class);
        ((android.view.View) waitFor(() -> movie.getView().findViewById(R.id.watch_button))).performClick();
        Intent play = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(VideoPrestoPlayActivity.class.getName(), play.getComponent().getClassName());
        // licence data that is no key, so the register server decides
        com.branovex.LicenseLoader appLicence = PlayerSDK.licenseLoader;
        PlayerSDK.licenseLoader = new SimpleLicenseLoader("unlicensed");
        homeController.pause(); // as when the player comes to the front
        DeviceSession.decoders();
        try {
            VideoPrestoPlayActivity player = Robolectric.buildActivity(VideoPrestoPlayActivity.class, play).setup().get();
            waitFor(player::isFinishing);
        } finally {
            PlayerSDK.licenseLoader = appLicence;
        }
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("License invalid: licence refused")); // error 23
    }}
