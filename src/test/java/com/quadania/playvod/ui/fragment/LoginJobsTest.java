package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;

import org.junit.Test;

public class LoginJobsTest extends UiTestBase {

    @Test
    public void phoneLoginWhereTheCountryAsksForItAsksTheCodeForTheFullNumberThenShowsTheRefusal() {
        System.setProperty("backend.country", "SN"); // its smart config turns two-factor (SMS) login on
        try {
            HomeActivity home = openHomeWithoutTutorial();
            tapMenu(home, home.getString(R.string.menu_my_acc));
            View login = page(home, LoginFragment.class).getView();
            assertEquals(View.GONE, login.findViewById(R.id.password_view).getVisibility());
            ((EditText) login.findViewById(R.id.login)).setText("0770000000");
            login.findViewById(R.id.login_btn).performClick();
            assertTrue(((TextView) login.findViewById(R.id.codeTitle)).getText().toString().contains("+221770000000"));
            // the phone check (Firebase) fails here: the app says so and closes the code screen
            assertNotNull(waitFor(() -> withText(home, home.getString(R.string.phone_invalid))));
            assertEquals(View.GONE, login.findViewById(R.id.codeView).getVisibility());
        } finally {
            System.clearProperty("backend.country");
        }
    }

    @Test
    public void forgottenPasswordOpensTheResetPage() {
        HomeActivity home = openHomeWithoutTutorial();
        tapMenu(home, home.getString(R.string.menu_my_acc));
        page(home, LoginFragment.class).getView().findViewById(R.id.forgot_pass).performClick();
        idle();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.forgotten_password_description))));
        shadowOf(app).clearNextStartedActivities();
        tap(home, home.getString(R.string.ok));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.streaming-site.example/pages/help", open.getDataString());
    }
}
