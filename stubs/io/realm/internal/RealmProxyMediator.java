// Stand-in for Realm's RealmProxyMediator.
package io.realm.internal;

import io.realm.RealmObject;
import io.realm.Realm;

import java.util.Map;
import java.util.Set;

/**
 * Raw-typed abstract hooks only; Realm's own mediator is generic, with concrete helpers.
 */
public abstract class RealmProxyMediator {
    public abstract RealmObject copyOrUpdate(Realm realm, RealmObject object, boolean update, Map cache);

    public abstract RealmObject newInstance(Class clazz, ColumnInfo columnInfo);

    public abstract Table createTable(Class clazz, SharedRealm sharedRealm);

    public abstract String getTableName(Class clazz);

    public abstract Set getModelClasses();

    public abstract ColumnInfo validateTable(Class clazz, SharedRealm sharedRealm);
}
