package io.realm.internal.c;

import io.realm.ad;
import io.realm.internal.Table;
import io.realm.internal.Util;
import io.realm.internal.b_2;
import io.realm.internal.e;
import io.realm.internal.m;
import io.realm.q;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Mediator that delegates calls to multiple Mediators.
 * This allows for mixing objects from multiple modules in the same Realm.
 */
public class a extends m {

    // Model class -> Mediator responsible for it
    private final Map a;

    /**
     * Creates a new composite Mediator that will combine all the results from the provided Mediators.
     * @param mediatorList list of Mediators backing the Realm.
     */
    public a(m... mediatorList) {
        Map map = new HashMap();
        if (mediatorList != null) {
            for (m mediator : mediatorList) {
                for (Class clazz : (Set<Class>) mediator.a()) {
                    map.put(clazz, mediator);
                }
            }
        }
        a = Collections.unmodifiableMap(map);
    }

    private m d(Class clazz) {
        m mediator = (m) a.get(clazz);
        if (mediator == null) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
        return mediator;
    }

    @Override
    public ad a(q realm, ad object, boolean  update, Map cache) {
        Class clazz = Util.a(object.getClass());
        return d(clazz).a(realm, object, update, cache);
    }

    @Override
    public ad a(Class clazz, b_2 columnInfo) {
        return d(clazz).a(clazz, columnInfo);
    }

    @Override
    public Table a(Class clazz, e sharedRealm) {
        return d(clazz).a(clazz, sharedRealm);
    }

    @Override
    public String a(Class aClass) {
        return d(aClass).a(aClass);
    }

    @Override
    public Set a() {
        return a.keySet();
    }


    @Override
    public b_2 b(Class clazz, e sharedRealm) {
        return d(clazz).b(clazz, sharedRealm);
    }
}
