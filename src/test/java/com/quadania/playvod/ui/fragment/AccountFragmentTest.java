/*
 * Tests the account page that is reached after logging in from the side menu: editing the profile,
 * opening the password help page, logging out and switching the app language. accountOf opens home
 * with the tutorial closed and logs in. It waits for the "my movies" page the app opens after a
 * login, then returns through the menu to the account page. It also keeps home in a field for
 * later page lookups.
 */
package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.utils.AppLangUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class AccountFragmentTest extends UiTestBase {
    /**
     * Set by accountOf, so each test calls that before using it.
     */
    private HomeActivity home;

    private AccountFragment accountOf(String login, String password) {
        home = openHomeWithoutTutorial();
        logIn(home, login, password);
        // The app opens this page by itself after a login; waiting for it keeps the following menu
        // tap from coming before that navigation.
        page(home, MyMovieFragment.class);
        tapMenu(home, home.getString(R.string.menu_my_acc));
        return page(home, AccountFragment.class);
    }

    @Test
    public void anEditedProfileIsSubmittedAndShownBack() {
        AccountFragment account = accountOf("ben@mail.example", "ben12345");
        EditText lastName = account.getView().findViewById(R.id.last_name);
        assertEquals("Koffi", lastName.getText().toString());
        lastName.setText("Koffi-Nze");
        // Submits through the options menu, as the toolbar's submit item would.
        account.onOptionsItemSelected(new RoboMenuItem(R.id.submit));
        // the profile is fetched again and shown on a new account page
        assertEquals("Koffi-Nze", waitFor(() -> {
            AccountFragment shown = page(home, AccountFragment.class);
            return shown != account && shown.getView() != null
                    ? ((EditText) shown.getView().findViewById(R.id.last_name)).getText().toString() : null;
        }));
    }

    @Test
    public void changePasswordOpensItsPageAndLogoutGoesBackToTheLoginPage() {
        AccountFragment account = accountOf("anna@mail.example", "anna1234");
        // Earlier launches are cleared so that getNextStartedActivity returns the intent from this
        // tap.
        shadowOf(app).clearNextStartedActivities();
        account.getView().findViewById(R.id.changePassword).performClick();
        idle(); // the next tap comes in a later frame
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.streaming-site.example/pages/help", open.getDataString());

        account.getView().findViewById(R.id.logout).performClick();
        page(home, LoginFragment.class);
    }

    @Test
    public void choosingAnotherLanguageSavesIt() {
        AccountFragment account = accountOf("anna@mail.example", "anna1234");
        account.getView().findViewById(R.id.btn_lang).performClick();
        idle();
        ListView list = account.getView().findViewById(R.id.lang_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(account.getView().findViewById(R.id.btn_lang).getWidth(), list.getWidth()); // under the button, not beside it
        String before = AppLangUtils.getCurrentLang(app);
        // Takes the first entry whose code differs from the current language; for example, if
        // entry 0 is current, index 1 is used. This relies on the list holding at least two
        // languages.
        int other = 0;
        while (((AppLangUtils.Language) list.getAdapter().getItem(other)).getLangCode().equals(before)) {
            other++;
        }
        list.performItemClick(null, other, 0); // then the app restarts (after 100 ms, not run here)
        // The choice must be saved before the restart: the current language has changed and now
        // equals the code of the tapped entry.
        assertNotEquals(before, AppLangUtils.getCurrentLang(app));
        assertEquals(((AppLangUtils.Language) list.getAdapter().getItem(other)).getLangCode(), AppLangUtils.getCurrentLang(app));
    }
}
