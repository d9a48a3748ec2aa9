package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;

import org.junit.Test;

public class LoginFragmentTest extends UiTestBase {

    @Test
    public void wrongPasswordIsRefusedOnTheLoginPage() {
        HomeActivity home = openHome();
        home.getSupportFragmentManager().findFragmentByTag("tag_tutorial_dialog").getView().findViewById(R.id.close).performClick();
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        android.widget.ListView menu = home.findViewById(R.id.menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (home.getString(R.string.menu_my_acc).equals(((com.quadania.playvod.data.model.MenuModel) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(null, i, 0);
            }
        }
        LoginFragment login = (LoginFragment) waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content_layout) instanceof LoginFragment
                ? home.getSupportFragmentManager().findFragmentById(R.id.content_layout) : null);
        ((EditText) login.getView().findViewById(R.id.login)).setText("anna@mail.example");
        ((EditText) login.getView().findViewById(R.id.password)).setText("not-her-password");
        login.getView().findViewById(R.id.login_btn).performClick();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.error))));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyLogin() {
        HomeActivity home = openHomeWithoutTutorial();
        logIn(home, "anna@mail.example", "");
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.fill_all_fields_to_login))));
    }
}
