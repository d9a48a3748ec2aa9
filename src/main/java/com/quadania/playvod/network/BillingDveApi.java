/*
 * Declares three Retrofit GET calls on the billing service, each returning an RxJava Observable
 * that parses the reply into a DveApiObject. restorePurchase sends a single android_data value.
 * initTransaction sends support, offer and user identifiers. validateTransaction sends those
 * identifiers plus transaction, rebill and extra data.
 */
package com.quadania.playvod.network;

import com.quadania.playvod.network.model.login.DveApiObject;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface BillingDveApi {
    String API_ROOT = "https://billing.mediahub.example";

    @GET("/Getinfo/getusernfofromtransaction.json")
    Observable<DveApiObject> restorePurchase(
            @Query("android_data") String androidData);

    @GET("/Standard/validtransaction")
    Observable<DveApiObject> validateTransaction(
            @Query("email") String email,
            @Query("user_id") String user_id,
            @Query("transaction_id") String transaction_id,
            @Query("broker_transaction_id") String broker_transaction_id,
            @Query("support_id") String support_id,
            @Query("bizoffer_id") String bizoffer_id,
            @Query("date_next_rebill") String date_next_rebill,
            @Query("extradata") String extradata);

    /**
     * The ope_id parameter is written into the path, so Retrofit appends the four query values
     * after it. An argument passed as null is left out of the URL.
     */
    @GET("/Standard/inittransaction?ope_id=FR_ANDROID")
    Observable<DveApiObject> initTransaction(
            @Query("support_id") String support_id,
            @Query("bizoffer_id") String bizoffer_id,
            @Query("email") String email,
            @Query("user_id") String user_id
    );
}
