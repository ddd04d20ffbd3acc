// Stand-in for Realm's RealmList: a plain list of model objects.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    // A query over the items.
    public RealmQuery<E> where() {
        return new RealmQuery<E>(this);
    }
}
