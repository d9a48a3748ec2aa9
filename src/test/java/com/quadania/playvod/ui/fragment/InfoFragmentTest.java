/*
 * Opens the info page from the side menu and checks what it shows and what it launches. It shows
 * the app version and the terms page. Its contact options start a mail chooser or a dialer. The
 * rating prompt opens the store page, or the store's web page when no store app can take the link.
 * infoPage keeps home in a field and clears earlier launches, so each getNextStartedActivity reads
 * the intent of the latest tap.
 */
package com.quadania.playvod.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;

import org.junit.Test;

public class InfoFragmentTest extends UiTestBase {
    private HomeActivity home;

    private View infoPage() {
        home = openHomeWithoutTutorial();
        tapMenu(home, home.getString(R.string.info));
        shadowOf(app).clearNextStartedActivities();
        return page(home, InfoFragment.class).getView();
    }

    @Test
    public void infoShowsTheVersionAndTheInfoPage() throws Exception {
        View info = infoPage();
        // The shown text must equal the versionName from the package manager, not a value fixed in
        // the test.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                ((TextView) info.findViewById(R.id.version)).getText().toString());
        // The WebView shadow keeps the last URL loaded, which must be the terms page.
        assertEquals("https://www.streaming-site.example/pages/terms", shadowOf((WebView) info.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void contactWritesAnEmailOrDialsThePhone() {
        infoPage().findViewById(R.id.contact).performClick();
        View contact = page(home, ContactFragment.class).getView();
        contact.findViewById(R.id.contact_by_mail).performClick();
        idle();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // A chooser carries the real intent in EXTRA_INTENT; its data must be a mailto URI for the
        // support address, built with fromParts.
        assertEquals(android.net.Uri.fromParts("mailto", "support@streaming-site.example", null), ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        contact.findViewById(R.id.contact_by_phone).performClick();
        idle();
        // The phone tap first shows a confirmation; the dial intent is started only after its call
        // button is tapped.
        tap(home, home.getString(R.string.call));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.DIAL", dial.getAction());
        // Uri.encode escapes the plus and the spaces, so "+241 01" becomes "%2B241%2001", matching
        // the data string the app builds.
        assertEquals("tel:" + android.net.Uri.encode("+241 01 00 00 00"), dial.getDataString());
    }

    @Test
    public void rateTheAppOpensTheStorePageOrWithoutAStoreItsWebPage() {
        View rate = infoPage().findViewById(R.id.rate);
        rate.performClick();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.do_you_like_app))));
        tap(home, home.getString(R.string.yes));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // With activity checking on, starting an intent that nothing resolves fails, so the market
        // URI has no handler and only the browser registered below can take the web URL.
        shadowOf(app).checkActivities(true); // a device with a browser and no store
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Browser";
        // The browser is registered only for this exact web intent, so it cannot answer the market
        // URI.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        rate.performClick();
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.do_you_like_app))));
        tap(home, home.getString(R.string.yes));
        // After the failed store launch, the second tap must end on the web URL, showing the
        // fallback path.
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
