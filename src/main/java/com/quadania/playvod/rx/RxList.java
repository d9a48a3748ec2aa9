/*
 * Bundles two PublishSubjects, one for loaded items and one for integer triggers, with a
 * Subscription. Callers push triggers and observe the loader, and unsubscribe() cancels the stored
 * subscription.
 */
package com.quadania.playvod.rx;

import rx.Subscription;
import rx.subjects.PublishSubject;

public class RxList<T> {
    final PublishSubject<T> loader;
    final PublishSubject<Integer> trigger;

    Subscription subscription;

    public PublishSubject<T> getLoader() {
        return loader;
    }

    public PublishSubject<Integer> getTrigger() {
        return trigger;
    }

    public RxList(PublishSubject<T> loader, PublishSubject<Integer> trigger, Subscription subscription) {
        this.loader = loader;
        this.trigger = trigger;
        this.subscription = subscription;
    }

    public void unsubscribe() {
        subscription.unsubscribe();
    }

}
