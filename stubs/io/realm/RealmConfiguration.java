// Stand-in for Realm's RealmConfiguration and its Builder: the built configuration owns one in-
// memory store, so a new configuration means a new, empty store.
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class RealmConfiguration {
    // Model class -> its stored objects; the write lock serializes transactions.
    private final Map<Class, List> rows = new HashMap<Class, List>();
    final ReentrantLock lock = new ReentrantLock();

    synchronized List rows(Class clazz) {
        List list = rows.get(clazz);
        if (list == null) {
            list = new ArrayList();
            rows.put(clazz, list);
        }
        return list;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        // A new in-memory store starts at the current schema: there is nothing to migrate.
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder migration(RealmMigration migration) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
