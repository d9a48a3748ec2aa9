/*
 * Fetches a movie's rating from the rate API and reduces the response to its first rate entry. The
 * request is subscribed on a new thread and the mapping runs on the main thread; nothing is sent
 * until the returned Observable is subscribed.
 */
package com.quadania.playvod.manager;

import com.quadania.playvod.network.RateApi;
import com.quadania.playvod.network.model.rate.RateResponse;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Singleton
public class RateManager {
    private static final Logger log = LoggerFactory.getLogger(RateManager.class);

    private final RateApi api;

    @Inject
    public RateManager(RateApi api) {
        this.api = api;
    }

    public Observable<RateResponse.Rate> getMovieRate(int movieId) {
        // observeOn comes before map, so the mapping and the subscriber both run on the main
        // thread.
        return api.getMovieRate(movieId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<RateResponse, RateResponse.Rate>() {
                    @Override
                    public RateResponse.Rate call(RateResponse rate) {

                        // Only the exact code "ok" counts as success; a null code throws inside
                        // map and reaches the subscriber as an error.
                        if(rate.getCode().equals("ok")) {
                            if(rate.getData() !=null && !rate.getData().isEmpty()){
                                // Only the first entry is used; any further entries are dropped.
                                return rate.getData().get(0);
                            }
                        }
                        // Emits a null item, not an empty stream, when the code is not ok or the
                        // list is missing or empty, so subscribers must check for null.
                        return null;
                    }
                });

    }
}
