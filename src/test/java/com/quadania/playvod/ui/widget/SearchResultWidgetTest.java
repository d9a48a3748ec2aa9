/*
 * Drives the toolbar search: clicking the search action shows the search field, and text typed
 * there fills the search widget's results grid. "Voisins" must bring content 200 first. "zzz" must
 * show the empty-result message.
 */
package com.quadania.playvod.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quadania.playvod.R;
import com.quadania.playvod.ui.UiTestBase;
import com.quadania.playvod.ui.activity.HomeActivity;
import com.quadania.playvod.ui.adapter.MovieGridAdapter;

import org.junit.Test;

public class SearchResultWidgetTest extends UiTestBase {

    @Test
    public void searchFromTheToolbarFindsTheSeries() {
        HomeActivity home = openHomeWithoutTutorial();
        home.findViewById(R.id.action_search).performClick();
        ((EditText) home.findViewById(R.id.search)).setText("Voisins");
        RecyclerView results = home.findViewById(R.id.search_widget).findViewById(R.id.recycler);
        MovieGridAdapter adapter = (MovieGridAdapter) results.getAdapter();
        // The results arrive after the text changes, so the lambda yields null until the adapter
        // holds data.
        assertEquals("200", waitFor(() -> adapter.getData().isEmpty() ? null : adapter.getData().get(0).getId()));

        ((EditText) home.findViewById(R.id.search)).setText("zzz"); // no match: the message above the suggestions
        // The message is matched by the search_empty string resource, so the check follows that
        // resource's text.
        assertNotNull(waitFor(() -> withText(home, home.getString(R.string.search_empty))));
    }
}
