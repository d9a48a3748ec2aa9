/*
 * Asks a country API where the user is, stores a changed two-letter code and reports the result
 * over the bus. checkCountry makes the request and handles the reply off the main thread. A failed
 * request posts an ERROR CountryEvent and ends quietly, code 200 posts SUCCESS, and any other code
 * posts ERROR. The class also reads a code from its own preferences file and accepts only "FR" as
 * supported.
 */
package com.quadania.playvod.manager;

import android.content.Context;

import com.quadania.playvod.events.CountryChanged;
import com.quadania.playvod.events.CountryEvent;
import com.quadania.playvod.network.UserCountryApi;
import com.quadania.playvod.utils.AppLangUtils;
import com.squareup.otto.Bus;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.schedulers.Schedulers;

@Singleton
public class LocaleManager {
    private static final Logger log = LoggerFactory.getLogger(LocaleManager.class);
    private static final String ST_COUNTRY = "country";

    private Context context;
    private UserCountryApi userCountryApi;
    private Bus bus;

    @Inject
    public LocaleManager(Context context, UserCountryApi userCountryApi, Bus bus) {
        this.context = context;
        this.userCountryApi = userCountryApi;
        this.bus = bus;
    }

    public void checkCountry() {
        userCountryApi.getCountry().subscribeOn(Schedulers.newThread())
        .observeOn(Schedulers.newThread())
        .onErrorResumeNext(t -> {
            log.error("err", t);
            bus.post(new CountryEvent("err", CountryEvent.Status.ERROR));
            return Observable.empty();
        })
        .subscribe(apiResponse -> {
            // For example, "FR" with "DE" last saved is stored through AppLangUtils and posts
            // CountryChanged, then SUCCESS. A value like "fr" fails the pattern and is not stored,
            // but it is still sent in the SUCCESS event.
            if (apiResponse.getCode().equals("200")) {
                String countryCode = (String) apiResponse.getData().get("success");
                if (countryCode.matches("[A-Z]{2}")) {
                    if (!countryCode.equals(AppLangUtils.getLastCountryCode(context))) {
                        AppLangUtils.saveCountryCode(context, countryCode);
                        bus.post(new CountryChanged(countryCode));
                    }
                }
                bus.post(new CountryEvent(countryCode, CountryEvent.Status.SUCCESS));
            } else {
                bus.post(new CountryEvent("err", CountryEvent.Status.ERROR));
            }
        }, t -> log.error(t.getLocalizedMessage()));
    }

    /**
     * The preferences file is named after this class; a missing key gives the empty string.
     */
    public String getLastCountryCode() {
        return context.getSharedPreferences(LocaleManager.class.getCanonicalName(), Context.MODE_PRIVATE)
                .getString(ST_COUNTRY, "");
    }

    public boolean isCountrySupported(String countryCode) {
        // The constant comes first, so a null code returns false.
        return "FR".equals(countryCode);
    }

    private void saveCountryCode(String countryCode) {
        context.getSharedPreferences(LocaleManager.class.getCanonicalName(), Context.MODE_PRIVATE)
                .edit()
                .putString(ST_COUNTRY, countryCode)
                .apply();
    }
}
