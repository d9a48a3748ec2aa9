/*
 * Wraps the smart config API and the content API and copies parts of their answers into
 * PreferencesManager. getSmartConfigOptions returns the raw request, and its response has to be
 * passed to saveCommonParams to store product, version, discount and coupon settings.
 * checkPromoRubric and saveDateDifference each store a single preference from a server answer,
 * while usePromoCode returns the raw request. Apart from the injected dependencies the class keeps
 * no state.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.data.galaxypublishing.GalaxyApiObject;
import com.quadania.playvod.data.galaxypublishing.GalaxyItem;
import com.quadania.playvod.data.galaxypublishing.ResponseData;
import com.quadania.playvod.network.ContentApi;
import com.quadania.playvod.network.SmartConfigApi;
import com.quadania.playvod.network.model.smartconfig.SmartConfigResponse;
import com.quadania.playvod.network.model.smartconfig.SmartConfigUpdateResponse;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Singleton
public class SmartConfigManager {
    private static final Logger log = LoggerFactory.getLogger(SmartConfigManager.class);

    private final SmartConfigApi api;
    private final ContentApi contentApi;
    private final PreferencesManager preferencesManager;

    @Inject
    public SmartConfigManager(SmartConfigApi api,
                              ContentApi contentApi,
                              PreferencesManager preferencesManager) {
        this.api = api;
        this.contentApi = contentApi;
        this.preferencesManager = preferencesManager;
    }

    /**
     * True only for a non-empty sequence made wholly of digits: "123" gives true, "" and "-1" give
     * false; Character.isDigit also accepts digits from other scripts.
     */
    private static boolean isNumeric(CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return false;
        }
        int sz = cs.length();
        for (int i = 0; i < sz; i++) {
            if (Character.isDigit(cs.charAt(i)) == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Not subscribed here; the caller subscribes and hands the response to saveCommonParams.
     */
    public Observable<SmartConfigResponse> getSmartConfigOptions() {
        return api.getAll();
    }

    public void saveCommonParams(SmartConfigResponse smartConfigResponse){
        // Both a code of "200" and an error of 0 are required; any other response saves nothing.
        if(smartConfigResponse.getCode().equals("200")&&smartConfigResponse.getError()==0){
            // The boolean tells the two product slots apart: false for the standard product, true
            // for the discount product.
            preferencesManager.saveProductConfig(smartConfigResponse.getCommonConfig().getStandardProduct(), false);
            preferencesManager.saveProductConfig(smartConfigResponse.getCommonConfig().getDiscountProduct(),true);
            preferencesManager.saveForceUpdateMinVersion(smartConfigResponse.getCommonConfig().getForceUpdateMinVersion());
            preferencesManager.saveDiscountMap(smartConfigResponse.getCommonConfig().getPromoPriceToInfos());
            Map<String,String> couponsArray = smartConfigResponse.getCommonConfig().getCouponsArray();
            // A null or empty coupon map skips the save, so codes stored earlier are not
            // overwritten.
            if(couponsArray!=null&&!couponsArray.isEmpty()){
                preferencesManager.savePromoCodeMap(couponsArray);
            }
        }
    }

    public Observable<SmartConfigUpdateResponse> usePromoCode(String promoCode){
        // The promo code is appended to a fixed path prefix, e.g. "ABC" becomes
        // "couponsArray/ABC"; the second argument is passed as it stands.
        return api.usePromoCode("couponsArray/"+promoCode, "desc");
    }

    public Observable<GalaxyApiObject<GalaxyItem>> checkPromoRubric(final int rubricId) {
        return contentApi.getPromoList(String.valueOf(rubricId), true, 9968, null, null)
                .doOnNext(galaxyApiObject -> {
                    ResponseData<GalaxyItem> data = galaxyApiObject.getData();
                    // A non-empty item list stores the rubric id; no data or no items stores 0
                    // instead.
                    if (data != null && !data.getItems().isEmpty()) {
                        preferencesManager.savePromoRubricId(rubricId);
                    } else {
                        preferencesManager.savePromoRubricId(0);
                    }
                })
                .onErrorResumeNext(throwable -> Observable.empty())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread());
    }
    public void saveDateDifference(){
        // Subscribed here and not kept, so this request cannot be cancelled.
        api.getDate()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(smartConfigDate ->{
                    if(smartConfigDate.getCode().equals("200")&&smartConfigDate.getError()==0){
                        // Stores device time minus server time in milliseconds: device 1,000,500
                        // and server 1,000,000 give 500, positive when the device clock runs
                        // ahead.
                        preferencesManager.saveDateDiff(new Date().getTime() - smartConfigDate.getData().getDate().getTime());
                    }
                },throwable -> log.debug("error"));
    }
}
