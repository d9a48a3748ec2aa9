package com.quadania.playvod.network;

import com.quadania.playvod.network.model.smartconfig.SmartConfigDate;
import com.quadania.playvod.network.model.smartconfig.SmartConfigResponse;
import com.quadania.playvod.network.model.smartconfig.SmartConfigUpdateResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

// The module adds the login, password and application id to every request.
public interface SmartConfigApi {

    @GET("/configuration/getall")
    Observable<SmartConfigResponse> getAll();

    @GET("/configuration/update")
    Observable<SmartConfigUpdateResponse> usePromoCode(
            @Query(value = "key", encodeValue = false) String key,
            @Query("action") String action);

    @GET("/configuration/getdate")
    Observable<SmartConfigDate> getDate();
}
