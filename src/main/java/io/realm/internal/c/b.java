package io.realm.internal.c;

import io.realm.ad;
import io.realm.internal.Table;
import io.realm.internal.Util;
import io.realm.internal.b_2;
import io.realm.internal.e;
import io.realm.internal.m;
import io.realm.q;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A Mediator that only expose a subset of the classes in a Mediator.
 */
public class b extends m {

    private final m a;
    private final Set b;

    /**
     * Creates a new Mediator that only exposes classes that are both in the original
     * Mediator and in the provided list of classes.
     *
     * @param delegate Mediator to expose information from. If {@code null} no class is exposed and
     *                 all calls for a class will throw a {@link IllegalArgumentException}.
     * @param filteredClasses classes to include.
     */
    public b(m delegate, Collection filteredClasses) {
        this.a = delegate;
        Set filteredSet = new HashSet();
        if (delegate != null) {
            Set extending = delegate.a();
            for (Class clazz : (Collection<Class>) filteredClasses) {
                if (extending.contains(clazz)) {
                    filteredSet.add(clazz);
                }
            }
        }
        b = Collections.unmodifiableSet(filteredSet);
    }

    private void d(Class clazz) {
        if (!b.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    @Override
    public ad a(q realm, ad object, boolean update, Map cache) {
        Class clazz = Util.a(object.getClass());
        d(clazz);
        return a.a(realm, object, update, cache);
    }

    @Override
    public ad a(Class clazz, b_2 columnInfo) {
        d(clazz);
        return a.a(clazz, columnInfo);
    }

    @Override
    public Table a(Class clazz, e sharedRealm) {
        d(clazz);
        return a.a(clazz, sharedRealm);
    }

    @Override
    public String a(Class aClass) {
        d(aClass);
        return a.a(aClass);
    }

    @Override
    public Set a() {
        return b;
    }

    @Override
    public b_2 b(Class clazz, e sharedRealm) {
        d(clazz);
        return a.b(clazz, sharedRealm);
    }
}
