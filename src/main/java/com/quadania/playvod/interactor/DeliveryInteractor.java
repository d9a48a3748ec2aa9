/*
 * Wraps the delivery API for ordering content, listing a user's licences and checking access.
 * checkAccess does more than pass the response on. Once the response passes its check, it takes
 * the first licence and writes that licence's DRM end date and order type into the local content
 * table and the local movie info table, then emits the licence. These database calls run inside
 * the Observable's map, so they execute on whatever thread processes that stage of the chain.
 */
package com.quadania.playvod.interactor;

import com.quadania.playvod.data.model.db.DBContent;
import com.quadania.playvod.data.model.db.DBLocalMovieInfo;
import com.quadania.playvod.db.DatabaseHelper;
import com.quadania.playvod.manager.PreferencesManager;
import com.quadania.playvod.network.DeliveryApi;
import com.quadania.playvod.network.VpnApi;
import com.quadania.playvod.network.model.delivery.License;
import com.quadania.playvod.network.model.login.DveApiObject;
import com.quadania.playvod.network.model.login.DveApiObjectChecker;
import com.quadania.playvod.network.model.login.DveLicenseList;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.Date;

import javax.inject.Singleton;

import lombok.Lombok;

import rx.Observable;
import rx.functions.Func1;

@Singleton
public class DeliveryInteractor {

    private final DeliveryApi deliveryApi;
    private final VpnApi vpnApi;
    private final DatabaseHelper helper;
    private final PreferencesManager preferencesManager;

    public DeliveryInteractor(DeliveryApi deliveryApi, VpnApi vpnApi, DatabaseHelper helper, PreferencesManager preferencesManager) {
        this.deliveryApi = deliveryApi;
        this.vpnApi = vpnApi;
        this.helper = helper;
        this.preferencesManager = preferencesManager;
    }

    /**
     * Promo orders ignore ofId, pId and isHd and send fixed values to the promo endpoint. Other
     * orders send isHd as 1 or 0.
     */
    public Observable<DveApiObject> deliveryOrder(String userId, String contentId, String ofId, String pId, boolean isPromo, boolean isHd) {
        if (isPromo) {
            return deliveryApi.deliveryPromoOrder(userId, contentId, "2", "promocode", 1);
        } else {
            return deliveryApi.deliveryOrder(userId, contentId, ofId, pId, isHd ? 1 : 0);
        }
    }

    public Observable<License> checkAccess(String userId, String contentId) {
        return deliveryApi.checkAccess(userId, contentId)
                .map(DveApiObjectChecker.checkOrThrowLicence())
                .map(new Func1<DveLicenseList, License>() {
                    @Override
                    public License call(DveLicenseList licenses) {
                        // This stage runs only after checkOrThrowLicence has let the response
                        // through. An empty licence list leaves license null, touches no rows and
                        // emits null downstream.
                        License license = null;
                        try {
                            if (!licenses.getLicenses().isEmpty()) {
                                license = licenses.getLicenses().get(0);
                                String galaxyId = license.getGalaxyId();
                                // The server's end date is shifted by the stored date difference.
                                // For example, an end of 1000000 ms with a difference of -5000
                                // gives 995000 ms, and that shifted value is what both tables
                                // store.
                                long drmEndDate = license.getEndDrmDate().getTime() + preferencesManager.getDateDiff();
                                //update DRM end date and order type for content
                                UpdateBuilder<DBContent, String> contentBuilder = helper.getContentDao().updateBuilder();
                                contentBuilder.where().idEq(galaxyId);
                                contentBuilder.updateColumnValue("drm_end_date", drmEndDate);
                                contentBuilder.updateColumnValue("order_type", String.valueOf(license.getOrderType()));
                                contentBuilder.update();
                                //update expiration date and order type for local info
                                DBLocalMovieInfo localInfo = helper.getLocalMovieInfoDao().queryForId(galaxyId);
                                if (localInfo != null) {
                                    localInfo.setExpirationDate(new Date(drmEndDate));
                                    localInfo.setOrderType(String.valueOf(license.getOrderType()));
                                    helper.getLocalMovieInfoDao().update(localInfo);
                                }
                            }
                        } catch (SQLException e) {
                            // SQLException is checked and call cannot declare it, so it is
                            // rethrown unchecked; map then delivers it to the subscriber's
                            // onError.
                            throw Lombok.sneakyThrow(e);
                        }
                        return license;
                    }
                });
    }

    public Observable<DveLicenseList> deliveryList(String userId) {
        return deliveryApi.deliveryList(userId);
    }

}
