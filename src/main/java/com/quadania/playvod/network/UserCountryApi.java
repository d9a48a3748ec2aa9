/*
 * Declares one Retrofit GET with no parameters, which returns its reply as an RxJava Observable of
 * DveApiObject.
 */
package com.quadania.playvod.network;

import com.quadania.playvod.network.model.login.DveApiObject;

import retrofit.http.GET;

import rx.Observable;

public interface UserCountryApi {
    String API_ROOT = "http://api.accounthub.example";

    @GET("/geoip/getCountryByIp")
    Observable<DveApiObject> getCountry();
}
