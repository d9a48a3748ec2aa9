/*
 * Base RxJava Subscriber: it ignores completion, logs errors and prints their stack trace, and
 * logs each item at debug level. Subclasses override only what they need.
 */
package com.quadania.playvod.rx;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

public class PlayvodSubscriber<T> extends Subscriber<T> {
    private final static Logger LOGGER = LoggerFactory.getLogger(PlayvodSubscriber.class);

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        LOGGER.error(e.getMessage());
        e.printStackTrace();
    }

    @Override
    public void onNext(T t) {
        LOGGER.debug("onNext(): " + t);
    }

}
