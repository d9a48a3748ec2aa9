package com.quadania.playvod.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends UiTestBase {

    @Test
    public void splashSyncsAndOpensHomeWithItsRows() {
        HomeActivity home = openHome();
        Fragment page = waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_layout));
        assertTrue(page instanceof HomeFragment);
        android.widget.ListView rows = home.findViewById(R.id.list);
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
        System.setProperty("backend.country", "FR");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNotNull(waitFor(() -> withText(splash, splash.getString(R.string.wrong_country))));
        } finally {
            System.clearProperty("backend.country");
        }
    }
}
