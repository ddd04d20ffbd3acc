/*
 * Gives each subscriber the RealmObject passed in at construction, through one onNext call. The
 * factory reference is only stored.
 */
package io.realm.rx;

import io.realm.RealmObject;

import rx.Observable;
import rx.Subscriber;

class RealmObjectOnSubscribe implements Observable.OnSubscribe {
    final RealmObservableFactory factory;
    final RealmObject object;

    RealmObjectOnSubscribe(RealmObservableFactory factory, RealmObject object) {
        this.factory = factory;
        this.object = object;
    }

    /**
     * Runs on every subscription. The raw Object parameter is cast to Subscriber before the object
     * is emitted.
     */
    @Override
    public void call(Object subscriber) {
        ((Subscriber) subscriber).onNext(object);
    }
}
