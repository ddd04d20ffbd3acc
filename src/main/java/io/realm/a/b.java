package io.realm.a;

import io.realm.ad;

import rx.Observable;
import rx.Subscriber;

class b implements Observable.OnSubscribe {
    final a b;
    final ad a;

    b(a factory, ad object) {
        this.b = factory;
        this.a = object;
    }

    @Override
    public void call(Object subscriber) {
        ((Subscriber) subscriber).onNext(a);
    }
}
