package io.realm.rx;

import io.realm.RealmObject;
import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.Realm;

import rx.Observable;

/**
 * Observable factory for producing RxJava Observables.
 */
public class RealmObservableFactory implements RxObservableFactory {

    // Whether RxJava is on the class path.
    private boolean rxJavaAvailable;

    public RealmObservableFactory() {
        try {
            Class.forName("rx.Observable");
            rxJavaAvailable = true;
        } catch (ClassNotFoundException ignored) {
            rxJavaAvailable = false;
        }
    }

    @Override
    public Observable from(DynamicRealm realm, DynamicRealmObject object) {
        checkRxJavaAvailable();
        return createObservable(object);
    }

    @Override
    public Observable from(Realm realm, RealmObject object) {
        checkRxJavaAvailable();
        return createObservable(object);
    }

    // Creates a new Observable using the Observable.OnSubscribe defined in this package.
    private Observable createObservable(RealmObject object) {
        return Observable.create(new RealmObjectOnSubscribe(this, object));
    }

    // Verifies that RxJava is part of the class path.
    private void checkRxJavaAvailable() {
        if (!rxJavaAvailable) {
            throw new IllegalStateException("RxJava seems to be missing from the classpath. Remember to add it as a compile dependency. See https://realm.io/docs/java/latest/#rxjava for more details.");
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof RealmObservableFactory;
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
