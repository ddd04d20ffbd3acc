// Stand-in for Realm's RealmResults: the matches of a query.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    // The table or list the matches were taken from.
    private final List<E> source;

    RealmResults(List<E> source) {
        this.source = source;
    }

    // Deletes the object at the index from the store and from these results.
    public void deleteFromRealm(int index) {
        E object = remove(index);
        synchronized (source) {
            source.remove(object);
        }
    }
}
