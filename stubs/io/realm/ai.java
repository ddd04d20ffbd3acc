// Stand-in for Realm's RealmResults (obfuscated name ai): the matches of a query.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class ai<E> extends ArrayList<E> {
    // The table or list the matches were taken from.
    private final List<E> source;

    ai(List<E> source) {
        this.source = source;
    }

    public E a(int index) {
        return get(index);
    }

    // Deletes the object at the index from the store and from these results.
    public void b(int index) {
        E object = remove(index);
        synchronized (source) {
            source.remove(object);
        }
    }
}
