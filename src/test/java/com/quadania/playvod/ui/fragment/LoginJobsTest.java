package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.quadania.playvod.R;
import com.quadania.playvod.events.GoogleLoginEvent;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class LoginJobsTest extends UiTestBase {

    @Test
    public void iAlreadyHaveAnAccountOpensTheLoginPageWhereTheUserLogsIn() {
        HomeActivity home = openHomeWithoutTutorial();
        tap(home, "I already have an account");
        View login = page(home, LoginFragment.class).getView();
        ((EditText) login.findViewById(R.id.login)).setText("anna@mail.example");
        ((EditText) login.findViewById(R.id.password)).setText("anna1234");
        assertTrue(login.findViewById(R.id.login_btn).isEnabled()); // the default country's login: her e-mail
        login.findViewById(R.id.login_btn).performClick();
        page(home, MyMovieFragment.class);
    }

    @Test
    public void whereTheCountryAsksForTheNumberTheLoginTakesItsLengthAndLogsInByIt() {
        System.setProperty("backend.country", "CI"); // its smart config: a 10-digit number as the login
        try {
            HomeActivity home = openHomeWithoutTutorial();
            tapMenu(home, home.getString(R.string.menu_my_acc));
            View login = page(home, LoginFragment.class).getView();
            ((EditText) login.findViewById(R.id.login)).setText("ben@mail.example");
            assertFalse(login.findViewById(R.id.login_btn).isEnabled());
            logIn(home, "0502020202", "ben12345");
            page(home, MyMovieFragment.class);
        } finally {
            System.clearProperty("backend.country");
        }
    }

    @Test
    public void aFailedGoogleSignInReachesTheLoginPageWithNoAccount() {
        HomeActivity home = openHomeWithoutTutorial();
        tap(home, "I already have an account");
        LoginFragment login = page(home, LoginFragment.class);
        List<GoogleLoginEvent> results = new ArrayList<>();
        login.bus.register(new Object() {
            @Subscribe
            public void on(GoogleLoginEvent event) {
                results.add(event);
            }
        });
        login.getView().findViewById(R.id.google_fake_login).performClick();
        // play-services-auth's sign-in screen: with no Google Play services it ends at once, as failed
        ShadowActivity.IntentForResult signIn = shadowOf(home).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        assertTrue(hub.isFinishing());
        shadowOf(home).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertNull(waitFor(() -> results.isEmpty() ? null : results.get(0)).getGoogleId());
        assertEquals(login, page(home, LoginFragment.class));
    }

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
