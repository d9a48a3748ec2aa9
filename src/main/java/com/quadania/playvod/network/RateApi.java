package com.quadania.playvod.network;

import com.quadania.playvod.network.model.rate.RateResponse;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface RateApi {

    @GET("/rating/movie")
    Observable<RateResponse> getMovieRate(
            @Query("movie_id") int movieId);
}
