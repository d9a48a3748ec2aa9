package com.quadania.playvod.network;

import com.quadania.playvod.network.model.virgowatch.VirgoWatchResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface VirgowatchNewApi {

    // The endpoint picks the action from the "method" query parameter.
    @GET("/")
    Observable<VirgoWatchResponse> getDRMVideo(
            @Query("user_id") String user_id,
            @Query("order_id") String order_id,
            @Query("token_url") String token_url,
            @Query("is_download") String is_download,
            @Query("galaxy_ref") String galaxy_ref,
            @Query("method") String method,
            @Query("kliento") int kliento);
}
