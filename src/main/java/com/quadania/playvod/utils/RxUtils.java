/*
 * Small RxJava 1 helpers: one flattens an emitted list into its items, the other turns a Picasso
 * prefetch into a single Boolean result.
 */
package com.quadania.playvod.utils;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class RxUtils {

    private static final Logger log = LoggerFactory.getLogger(RxUtils.class);

    /**
     * For use with flatMap: one List emission becomes one emission per element, in list order.
     */
    public static class FromList<T> implements Func1<List<T>, Observable<T>> {
        @Override
        public Observable<T> call(List<T> items) {
            return Observable.from(items);
        }
    }

    public static Observable<Boolean> loadImage(final Picasso picasso, final String url) {

        // Each subscription starts its own fetch. The result is true on success and false on
        // failure, followed by completion in both cases, so this stream never calls onError.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            private Callback callback;

            @SuppressWarnings("checkstyle:javadocmethod")
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {

                callback = new Callback() {
                    @Override
                    public void onSuccess() {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError() {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                };

                // fetch loads the image into Picasso's cache without any target view.
                picasso.load(url).fetch(callback);
            }
        });

    }
}
