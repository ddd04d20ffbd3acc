package io.realm.rx;

import io.realm.RealmObject;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;

import rx.Observable;

public interface RxObservableFactory {

    /**
     * Returns an Observable for an object of the given {@link DynamicRealm}.
     *
     * @param realm  the {@link DynamicRealm} the object belongs to.
     * @param object the object to be turned into an {@link Observable}.
     * @return an Observable with the object as the source.
     */
    Observable from(DynamicRealm realm, DynamicRealmObject object);

    /**
     * Returns an Observable for an object of the given {@link Realm}.
     *
     * @param realm  the {@link Realm} the object belongs to.
     * @param object the {@link RealmObject} instance to be turned into an {@link Observable}.
     * @return an Observable with the {@link RealmObject} as the source.
     */
    Observable from(Realm realm, RealmObject object);
}
