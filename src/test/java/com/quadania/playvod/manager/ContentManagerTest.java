/*
 * Tests of ContentManager against the backend wired by CoreTestBase. Before each test the home
 * screen sync runs, and the test waits for its completion event. The tests then check the rubrics
 * and contents stored in the database, paged and sorted rubric lists, the free and paid tab
 * filters, title search, series seasons and episodes, and the storing of a content's details.
 * Paged lists are read through the RxList loader and trigger pair.
 */
package com.quadania.playvod.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadania.playvod.CoreTestBase;
import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBRubric;
import com.quadania.playvod.events.ContentSynchronizeCompletedEvent;
import com.quadania.playvod.events.FullContentLoaded;
import com.quadania.playvod.rx.RxList;
import com.quadania.playvod.utils.DBUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ContentManagerTest extends CoreTestBase {

    /**
     * Every test runs after the home sync, so the database already holds what that sync stores.
     */
    @Before
    public void syncHome() {
        contentManager.loadHomeScreenInfo();
        await(ContentSynchronizeCompletedEvent.class);
    }

    private static List<String> labels(List<DBContent> contents) {
        // Labels are sorted so that comparisons ignore the order the database returns.
        return contents.stream().map(DBContent::getLabel).sorted().collect(Collectors.toList());
    }

    /** The pages a screen's list gets for the page numbers it asks for. */
    private List<List<DBContent>> pages(RxList<List<DBContent>> list, int count) {
        List<List<DBContent>> pages = new ArrayList<>();
        // The loader is subscribed before any page is triggered, so no emitted page is missed.
        list.getLoader().subscribe(pages::add);
        for (int page = 1; page <= count; page++) {
            // Pages are requested one at a time, and each waits for its result, so pages.get(0)
            // holds page 1's contents.
            list.getTrigger().onNext(page);
            // Copied into an effectively final local because the lambda cannot capture the loop
            // variable.
            int expected = page;
            waitFor(() -> pages.size() >= expected);
        }
        return pages;
    }

    @Test
    public void splashSyncStoresRubricTreeSliderAndFirstHomeRubrics() throws Exception {
        // The sync stores 12 rubrics in all.
        assertEquals(12, db.getRubricDao().countOf());
        // the free tab is the default one
        assertEquals(List.of("La Grande Fete", "Les Voisins"), labels(DBUtils.loadContentByRubric(db, 1001)));
        // Rubric 1002 has no stored contents after the sync alone.
        assertTrue(DBUtils.loadContentByRubric(db, 1002).isEmpty());
        assertEquals(List.of("Les Voisins"), labels(DBUtils.loadContentByRubric(db, 1003)));
    }

    @Test
    public void rubricListIsPagedAndSorted() {
        contentManager.setPaid();
        // Page size is 2 with A to Z ascending, so the three films split as two then one.
        List<List<DBContent>> pages = pages(contentManager.getRxList(1002, 2, ContentManager.SortType.A_TO_Z, ContentManager.SortOrder.ASC, false), 2);
        // The first page is compared unsorted, so the order of its two films is checked as well.
        assertEquals(List.of("Le Dernier Train", "Matin Calme"), pages.get(0).stream().map(DBContent::getLabel).collect(Collectors.toList()));
        assertEquals(List.of("Soleil Rouge"), labels(pages.get(1)));
        // The rubric row records the full total of 3, across both pages.
        assertEquals(3, DBUtils.getRubricById(db, 1002).getTotal());
    }

    @Test
    public void freeAndPaidTabsFilterTheList() {
        contentManager.setFree();
        // The same rubric gives different contents depending on whether the free or the paid tab
        // is set.
        assertEquals(List.of("La Grande Fete", "Les Voisins"), labels(contentManager.loadContent(1001, 1, 10, null, null, false).toBlocking().single()));
        contentManager.setPaid();
        List<DBContent> paid = contentManager.loadContent(1001, 1, 10, null, null, false).toBlocking().single();
        assertEquals(List.of("Le Dernier Train"), labels(paid));
        assertTrue(contentManager.isMovieOneShot(paid.get(0)));
    }

    @Test
    public void searchFindsByTitle() {
        List<List<DBContent>> pages = pages(contentManager.getRxSearchList("soleil", "", 10, false), 1);
        assertEquals(List.of("Soleil Rouge"), labels(pages.get(0)));
    }

    @Test
    public void seriesHasSeasonsAndEpisodes() {
        // Series 200 has seasons 210 and 220, in that order.
        List<DBRubric> seasons = contentManager.loadKidsProgramSeasons(200).toBlocking().single();
        assertEquals(List.of(210, 220), seasons.stream().map(DBRubric::getRubId).collect(Collectors.toList()));
        // A page size of 50 fits both episodes of season 210 on the first page.
        List<List<DBContent>> episodes = pages(contentManager.getRxEpisodesList(210, 50), 1);
        assertEquals(List.of("Les Voisins - S1 E1", "Les Voisins - S1 E2"), labels(episodes.get(0)));
    }

    @Test
    public void contentDetailIsStoredWithItsVersions() throws Exception {
        // The load is asynchronous and reports through FullContentLoaded, so the database is read
        // only after that event.
        contentManager.loadContentWithAllInfo("102", false);
        assertEquals("102", await(FullContentLoaded.class).getContentId());
        DBContent content = db.getContentDao().queryForId("102");
        assertEquals("Soleil Rouge", content.getLabel());
        assertEquals(2021, content.getYear());
        assertFalse(content.getLoadedVersions().isEmpty());
    }
}
