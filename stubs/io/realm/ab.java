// Stand-in for Realm's RealmList (obfuscated name ab): a plain list of model objects.
package io.realm;

import java.util.ArrayList;

public class ab<E> extends ArrayList<E> {

    public void a(E object) {
        add(object);
    }

    // A query over the items.
    public ah<E> a() {
        return new ah<E>(this);
    }
}
