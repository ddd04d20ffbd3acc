package io.realm.a;

import io.realm.ad;
import io.realm.f;
import io.realm.g;
import io.realm.q;

import rx.Observable;

public interface c {

    /**
     * Returns an Observable for an object of the given {@link f}.
     *
     * @param realm  the {@link f} the object belongs to.
     * @param object the object to be turned into an {@link Observable}.
     * @return an Observable with the object as the source.
     */
    Observable a(f realm, g object);

    /**
     * Returns an Observable for an object of the given {@link q}.
     *
     * @param realm  the {@link q} the object belongs to.
     * @param object the {@link ad} instance to be turned into an {@link Observable}.
     * @return an Observable with the {@link ad} as the source.
     */
    Observable a(q realm, ad object);
}
