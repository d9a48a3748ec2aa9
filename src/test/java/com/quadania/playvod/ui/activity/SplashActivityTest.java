/*
 * Launches the splash screen and checks where each start leads. A normal start opens home with its
 * rows and the first-launch tutorial. A deep link with a token logs that user in. A backend
 * country outside the allowed ones shows the wrong-country dialog. After a permission denial the
 * app's own dialog leads to the app's system settings. Each test watches the next activity the app
 * starts or the views it shows, polling through waitFor.
 */
package com.quadania.playvod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SplashActivityTest extends UiTestBase {

    @Test
    public void splashSyncsAndOpensHomeWithItsRows() {
        HomeActivity home = openHome();
        Fragment page = waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_layout));
        assertTrue(page instanceof HomeFragment);
        android.widget.ListView rows = home.findViewById(R.id.list);
        // Polled rather than asserted at once, because the rows fill in after setup returns; the
        // wait passes only once more than one row is listed.
        assertTrue(waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1));
        // first launch: the tutorial is shown over home
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("tag_tutorial_dialog"));
    }

    @Test
    public void aLinkWithAUsersTokenLogsThatUserInThenOpensHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .setData(Uri.parse("https://playvod.page.link/?authtoken=tok-anna-1001"))).setup().get();
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", splash.accountManager.getUserId());
    }

    @Test
    public void refusedCountryGetsItsDialog() {
        // The country property is JVM-wide, so the finally block clears it even when the wait
        // times out and throws, and other tests keep the default country.
        System.setProperty("backend.country", "FR");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNotNull(waitFor(() -> withText(splash, splash.getString(R.string.wrong_country))));
        } finally {
            System.clearProperty("backend.country");
        }
    }

    @Test
    public void acceptingThePermissionsDialogAfterADenialOpensTheSettingsAndKeepsTheSplash() {
        // With both storage permissions denied, the splash has to ask the system for them.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The denial below is only delivered once the splash has actually made its request.
        waitFor(() -> shadowOf(splash).getLastRequestedPermission());
        // the user denies the system request; back on the splash, the app's own dialog asks again
        splash.onRequestPermissionsResult(0, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        // Pausing and resuming brings the splash back to the foreground, as when the system dialog
        // closes; the app's own "PERMISSIONS" dialog is looked up after that.
        controller.pause().resume();
        DialogFragment dialog = waitFor(() -> (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("PERMISSIONS"));
        dialog.getDialog().findViewById(R.id.positive).performClick();
        idle();
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertFalse(splash.isFinishing()); // the user comes back from the settings to the splash
    }
}
