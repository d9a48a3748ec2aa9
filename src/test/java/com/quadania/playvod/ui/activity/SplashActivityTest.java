package com.quadania.playvod.ui.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
    }

    @Test
    public void refusedCountryGetsItsDialog() {
        System.setProperty("backend.country", "FR");
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            try { assertNotNull(waitFor(() -> withText(splash, splash.getString(R.string.wrong_country)))); } catch (AssertionError e) {
                for (androidx.fragment.app.Fragment f : splash.getSupportFragmentManager().getFragments()) System.out.println("DBG " + f + " " + f.getView() + " " + (f instanceof androidx.fragment.app.DialogFragment ? ((androidx.fragment.app.DialogFragment) f).getDialog() : null));
                throw e; }
        } finally {
            System.clearProperty("backend.country");
        }
    }
}
