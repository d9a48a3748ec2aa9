/*
 * Tests that syncing deliveries for a logged-in user stores that user's deliveries and updates
 * local download rows. A local row whose content is still in the catalogue but no longer delivered
 * becomes EXPIRED, and a row whose content has left the catalogue becomes NOT_IN_CATALOG.
 */
package com.quadania.playvod.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadania.playvod.CoreTestBase;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.data.model.db.DownloadStatus;

import org.junit.Test;

import java.util.List;
import java.util.stream.Collectors;

public class DeliveriesTest extends CoreTestBase {

    /**
     * Inserts a READY TVOD download row owned by the given user id, as if the download had already
     * completed.
     */
    private void localRow(int id, String userId) throws Exception {
        DBLocalMovieInfo row = new DBLocalMovieInfo();
        row.setId(id);
        row.setStatus(DownloadStatus.READY);
        row.setUploaderId(userId);
        row.setCatalog(DBLocalMovieInfo.Catalog.TVOD);
        row.setDownloadedSize(1000);
        row.setAddingTimestamp(System.currentTimeMillis());
        db.getLocalMovieInfoDao().create(row);
    }

    private DownloadStatus status(int id) throws Exception {
        // Reads the row back by id as a string and returns its current status.
        return db.getLocalMovieInfoDao().queryForId(String.valueOf(id)).getStatus();
    }

    @Test
    public void syncStoresDeliveriesAndMarksExpiredAndNotInCatalog() throws Exception {
        accountManager.loginWithToken("tok-anna-1001");
        waitFor(() -> accountManager.getLoginState() == AccountManager.LoginState.LOGINED);
        // The rows are inserted after login, so the user id matches the logged-in account.
        localRow(103, "1001");   // in the catalogue, no longer delivered
        localRow(999, "1001");   // gone from the catalogue

        // Loading the user's movies runs the delivery sync that updates both rows.
        List<DBLocalMovieInfo> myMovies = contentManager.loadMyMovies().toBlocking().single();

        List<Integer> ids = myMovies.stream().map(DBLocalMovieInfo::getId).collect(Collectors.toList());
        // The id list is the failure message, so a failing run shows which ids came back.
        assertTrue(ids.toString(), ids.contains(101));
        assertTrue(contentManager.isPurchased("101"));
        assertEquals(DownloadStatus.EXPIRED, status(103));
        assertEquals(DownloadStatus.NOT_IN_CATALOG, status(999));
    }
}
