/*
 * Every posted event goes through one shared subject to the current observers of a matching type.
 * A subscriber gets an Observable from tObservable, stores the resulting Subscription with
 * addSubscription under a key, and ends all of them at once with unSubscribe on that key. A
 * PublishSubject replays nothing, so events posted before observing are missed.
 */
package com.calvodor.app.rxutil;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;
import rx.subscriptions.CompositeSubscription;

/**
 * Process-wide event bus on RxJava: post an event, observe the events of one type, and keep the
 * subscriptions of a subscriber under a key (its event class) until it unsubscribes.
 */
public class RxBus {
    private static RxBus instance = new RxBus();

    /**
     * Serializing lets post be called from several threads without overlapping deliveries.
     */
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());
    private final Map<Object, CompositeSubscription> subscriptions = new HashMap<>();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> tObservable(Class<T> eventType) {
        // ofType filters and casts, e.g. tObservable(RxForCameraInfoActivity.class) sees only
        // those events.
        return bus.ofType(eventType);
    }

    /**
     * synchronized guards the HashMap; repeated adds under one key collect into a single
     * composite.
     */
    public synchronized void addSubscription(Object key, Subscription subscription) {
        CompositeSubscription composite = subscriptions.get(key);
        if (composite == null) {
            composite = new CompositeSubscription();
            subscriptions.put(key, composite);
        }
        composite.add(subscription);
    }

    public synchronized void unSubscribe(Object key) {
        // Removing the entry before unsubscribing means a later add under the same key gets a
        // fresh composite, not one already unsubscribed.
        CompositeSubscription composite = subscriptions.remove(key);
        if (composite != null) {
            composite.unsubscribe();
        }
    }
}
