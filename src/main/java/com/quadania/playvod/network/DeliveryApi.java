/*
 * Declares Retrofit endpoints of the delivery service, each returning an RxJava Observable. Two
 * share the list path and parse into DveLicenseList. The other two share the order path and parse
 * into DveApiObject.
 */
package com.quadania.playvod.network;

import com.quadania.playvod.network.model.login.DveApiObject;
import com.quadania.playvod.network.model.login.DveLicenseList;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface DeliveryApi {
    String API_ROOT = "https://user.accounthub.example/";

    @GET("/delivery/list")
    Observable<DveLicenseList> deliveryList(
            @Query("user_id") String user_id
    );

    /**
     * Adds content_ref to the list query. If content_ref is passed as null, it is dropped and the
     * request matches deliveryList.
     */
    @GET("/delivery/list")
    Observable<DveLicenseList> checkAccess(
            @Query("user_id") String user_id,
            @Query("content_ref") String content_ref
    );

    /**
     * allow_network is a boxed Integer, so passing null leaves it out of the URL. force_create in
     * deliveryPromoOrder is an int, so it is always sent.
     */
    @GET("/delivery/order")
    Observable<DveApiObject> deliveryOrder(
            @Query("user_id") String user_id,
            @Query("content_ref") String content_ref,
            @Query("order_type") String order_type,
            @Query("transaction_id") String transaction_id,
            @Query("allow_network") Integer allow_network
    );

    @GET("/delivery/order")
    Observable<DveApiObject> deliveryPromoOrder(
            @Query("user_id") String user_id,
            @Query("content_ref") String content_ref,
            @Query("order_type") String order_type,
            @Query("transaction_id") String transaction_id,
            @Query("force_create") int force_create
    );
}
