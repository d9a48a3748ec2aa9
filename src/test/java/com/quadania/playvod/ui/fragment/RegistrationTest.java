package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;

import org.junit.Test;

/** A visitor who watched a free film has a guest account; "my account" then offers the sign-up. */
public class RegistrationTest extends UiTestBase {
    private HomeActivity home;

    private View signUpForm() {
        home = openHomeWithoutTutorial();
        tapFirstOfMenu(home, "Gratuit");
        MovieFragment movie = page(home, MovieFragment.class);
        ((View) waitFor(() -> movie.getView().findViewById(R.id.watch_button))).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()); // the player
        tapMenu(home, home.getString(R.string.menu_my_acc));
        page(home, RegistrationFragment.class).getView().findViewById(R.id.create_account).performClick();
        return page(home, RegistrationFinalFragment.class).getView();
    }

    private void register(View form, String email) {
        ((EditText) form.findViewById(R.id.login)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText("secret99");
        form.findViewById(R.id.create_account).performClick();
    }

    @Test
    public void aTakenEmailIsRefused() {
        register(signUpForm(), "anna@mail.example");
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.user_is_already_registered))));
    }

    @Test
    public void aNewEmailMakesTheAccount() {
        String email = "new" + System.nanoTime() + "@mail.example";
        register(signUpForm(), email);
        page(home, MyMovieFragment.class);
        tapMenu(home, home.getString(R.string.menu_my_acc));
        View account = page(home, AccountFragment.class).getView();
        assertEquals(email, ((EditText) account.findViewById(R.id.email)).getText().toString());
        // no phone number was given: the user name is the login
        assertEquals(email, ((EditText) account.findViewById(R.id.user_name)).getText().toString());
        account.findViewById(R.id.logout).performClick(); // and the e-mail logs the account in again
        logIn(home, email, "secret99");
        page(home, MyMovieFragment.class);
    }
}
