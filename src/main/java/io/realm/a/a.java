package io.realm.a;

import io.realm.ad;
import io.realm.f;
import io.realm.g;
import io.realm.q;

import rx.Observable;

/**
 * Observable factory for producing RxJava Observables.
 */
public class a implements c {

    // Whether RxJava is on the class path.
    private boolean a;

    public a() {
        try {
            Class.forName("rx.Observable");
            a = true;
        } catch (ClassNotFoundException ignored) {
            a = false;
        }
    }

    @Override
    public Observable a(f realm, g object) {
        a();
        return a(object);
    }

    @Override
    public Observable a(q realm, ad object) {
        a();
        return a(object);
    }

    // Creates a new Observable using the Observable.OnSubscribe defined in this package.
    private Observable a(ad object) {
        return Observable.create(new b(this, object));
    }

    // Verifies that RxJava is part of the class path.
    private void a() {
        if (!a) {
            throw new IllegalStateException("RxJava seems to be missing from the classpath. Remember to add it as a compile dependency. See https://realm.io/docs/java/latest/#rxjava for more details.");
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof a;
    }

    @Override
    public int hashCode() {
        return 37;
    }
}
