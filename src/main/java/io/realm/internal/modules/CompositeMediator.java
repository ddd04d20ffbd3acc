package io.realm.internal.modules;

import io.realm.RealmObject;
import io.realm.internal.Table;
import io.realm.internal.Util;
import io.realm.internal.ColumnInfo;
import io.realm.internal.SharedRealm;
import io.realm.internal.RealmProxyMediator;
import io.realm.Realm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Mediator that delegates calls to multiple Mediators.
 * This allows for mixing objects from multiple modules in the same Realm.
 */
public class CompositeMediator extends RealmProxyMediator {

    // Model class -> Mediator responsible for it
    private final Map mediators;

    /**
     * Creates a new composite Mediator that will combine all the results from the provided Mediators.
     * @param mediatorList list of Mediators backing the Realm.
     */
    public CompositeMediator(RealmProxyMediator... mediatorList) {
        Map map = new HashMap();
        if (mediatorList != null) {
            for (RealmProxyMediator mediator : mediatorList) {
                for (Class clazz : (Set<Class>) mediator.getModelClasses()) {
                    map.put(clazz, mediator);
                }
            }
        }
        mediators = Collections.unmodifiableMap(map);
    }

    private RealmProxyMediator getMediator(Class clazz) {
        RealmProxyMediator mediator = (RealmProxyMediator) mediators.get(clazz);
        if (mediator == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return mediator;
    }

    @Override
    public RealmObject copyOrUpdate(Realm realm, RealmObject object, boolean  update, Map cache) {
        Class clazz = Util.getOriginalModelClass(object.getClass());
        return getMediator(clazz).copyOrUpdate(realm, object, update, cache);
    }

    @Override
    public RealmObject newInstance(Class clazz, ColumnInfo columnInfo) {
        return getMediator(clazz).newInstance(clazz, columnInfo);
    }

    @Override
    public Table createTable(Class clazz, SharedRealm sharedRealm) {
        return getMediator(clazz).createTable(clazz, sharedRealm);
    }

    @Override
    public String getTableName(Class aClass) {
        return getMediator(aClass).getTableName(aClass);
    }

    @Override
    public Set getModelClasses() {
        return mediators.keySet();
    }


    @Override
    public ColumnInfo validateTable(Class clazz, SharedRealm sharedRealm) {
        return getMediator(clazz).validateTable(clazz, sharedRealm);
    }
}
