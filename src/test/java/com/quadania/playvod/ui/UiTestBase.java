package com.quadania.playvod.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quadania.backend.BackendServer;
import com.quadania.device.DeviceTestRunner;
import com.quadania.playvod.ApplicationVOD;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.activity.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.time.Duration;
import java.util.function.Supplier;

/** Starts front end A from its splash screen against the backend replacement, and taps its way. */
@RunWith(DeviceTestRunner.class)
// the JDK's TLS on both ends, as in the start
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(sdk = 35, application = ApplicationVOD.class)
public abstract class UiTestBase {
    protected Application app;
    protected org.robolectric.android.controller.ActivityController<HomeActivity> homeController;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start();                            // its certificate trusted before the app starts
    }

    @Before
    public void grantPermissions() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
    }

    /** Launches the splash, waits for it to open home, and opens home as it asked. */
    protected HomeActivity openHome() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        homeController = Robolectric.buildActivity(HomeActivity.class, next).setup();
        HomeActivity home = homeController.get();
        idle();
        return home;
    }

    /** Home with its first-launch tutorial closed. */
    protected HomeActivity openHomeWithoutTutorial() {
        HomeActivity home = openHome();
        home.getSupportFragmentManager().findFragmentByTag("tag_tutorial_dialog").getView()
                .findViewById(com.quadania.playvod.R.id.close).performClick();
        idle();
        return home;
    }

    /** Waits until the page shown in home's container is of the type. */
    @SuppressWarnings("unchecked")
    protected <T> T page(HomeActivity home, Class<T> type) {
        return (T) waitFor(() -> {
            androidx.fragment.app.Fragment f = home.getSupportFragmentManager().findFragmentById(com.quadania.playvod.R.id.content_layout);
            return type.isInstance(f) ? f : null;
        });
    }

    /** Taps the poster of the first item in the home row with this title. */
    protected void tapFirstInRow(HomeActivity home, String rowTitle) {
        android.widget.ListView rows = home.findViewById(com.quadania.playvod.R.id.list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        for (int i = 0; i < rows.getAdapter().getCount() && withText(home, rowTitle) == null; i++) {
            rows.setSelection(i); // brings the row on screen
            idle();
        }
        View row = (View) waitFor(() -> withText(home, rowTitle)).getParent();
        ViewGroup items = row.findViewById(com.quadania.playvod.R.id.section_list);
        waitFor(() -> items.getChildCount() > 0);
        items.getChildAt(0).findViewById(com.quadania.playvod.R.id.icon).performClick();
        idle();
    }

    /** Taps the first title that the side menu's entry with this title lists. */
    protected void tapFirstOfMenu(HomeActivity home, String title) {
        tapMenu(home, title);
        androidx.recyclerview.widget.RecyclerView grid = page(home, com.quadania.playvod.ui.fragment.MovieListFragment.class).getView().findViewById(com.quadania.playvod.R.id.recycler);
        ((View) waitFor(() -> grid.<View>findViewById(com.quadania.playvod.R.id.image)).getParent()).performClick();
        idle();
    }

    /** Taps the entry with this text in the open popup list (a popup menu's window). */
    protected void tapInPopup(FragmentActivity activity, String text) {
        View v = waitFor(() -> {
            for (View root : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                    .extract(activity.getWindowManager())).getViews()) {
                View found = find(root, text);
                if (found != null && root != activity.getWindow().getDecorView()) {
                    return found;
                }
            }
            return null;
        });
        while (!(v.getParent() instanceof android.widget.AbsListView)) {
            v = (View) v.getParent();
        }
        android.widget.AbsListView list = (android.widget.AbsListView) v.getParent();
        list.performItemClick(v, list.getPositionForView(v), 0);
        idle();
    }

    /** Taps the "All" button of the home row with this title. */
    protected void tapAllOfRow(HomeActivity home, String rowTitle) {
        ((View) waitFor(() -> withText(home, rowTitle)).getParent()).findViewById(com.quadania.playvod.R.id.all_btn).performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition gives a value other than null/false (20 s at most). The device's clock
     * runs on while it waits, as a device's does: delayed work (Picasso's batches among it) comes due.
     */
    protected <T> T waitFor(Supplier<T> condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            idle();
            T value = condition.get();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        throw new AssertionError("timed out");
    }

    /** The shown view with this text, in the activity or one of its dialogs, or null. */
    protected static View withText(FragmentActivity activity, String text) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && ((androidx.fragment.app.DialogFragment) f).getDialog() != null) {
                View v = find(((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView(), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected void tap(FragmentActivity activity, String text) {
        View v = waitFor(() -> withText(activity, text));
        v.performClick();
        idle();
    }

    /** Opens the side menu and taps its entry with this title. */
    protected void tapMenu(HomeActivity home, String title) {
        home.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        android.widget.ListView menu = home.findViewById(com.quadania.playvod.R.id.menu_list);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (title.equals(((com.quadania.playvod.data.model.MenuModel) menu.getAdapter().getItem(i)).getTitle())) {
                menu.performItemClick(null, i, 0);
                break;
            }
        }
        idle();
    }

    /** Logs in from the menu's "my account" page; the app then opens "my movies". */
    protected void logIn(HomeActivity home, String login, String password) {
        tapMenu(home, home.getString(com.quadania.playvod.R.string.menu_my_acc));
        View page = waitFor(() -> home.findViewById(com.quadania.playvod.R.id.login_btn) != null ? home.findViewById(com.quadania.playvod.R.id.content_layout) : null);
        ((android.widget.EditText) page.findViewById(com.quadania.playvod.R.id.login)).setText(login);
        ((android.widget.EditText) page.findViewById(com.quadania.playvod.R.id.password)).setText(password);
        assertTrue(page.findViewById(com.quadania.playvod.R.id.login_btn).isEnabled()); // the login is the one the country asks for: e-mail or number
        page.findViewById(com.quadania.playvod.R.id.login_btn).performClick();
        idle();
    }
}
