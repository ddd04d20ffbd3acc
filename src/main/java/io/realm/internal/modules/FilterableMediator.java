package io.realm.internal.modules;

import io.realm.RealmObject;
import io.realm.internal.Table;
import io.realm.internal.Util;
import io.realm.internal.ColumnInfo;
import io.realm.internal.SharedRealm;
import io.realm.internal.RealmProxyMediator;
import io.realm.Realm;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A Mediator that only expose a subset of the classes in a Mediator.
 */
public class FilterableMediator extends RealmProxyMediator {

    private final RealmProxyMediator originalMediator;
    private final Set allowedClasses;

    /**
     * Creates a new Mediator that only exposes classes that are both in the original
     * Mediator and in the provided list of classes.
     *
     * @param delegate Mediator to expose information from. If {@code null} no class is exposed and
     *                 all calls for a class will throw a {@link IllegalArgumentException}.
     * @param filteredClasses classes to include.
     */
    public FilterableMediator(RealmProxyMediator delegate, Collection filteredClasses) {
        this.originalMediator = delegate;
        Set filteredSet = new HashSet();
        if (delegate != null) {
            Set originalClasses = delegate.getModelClasses();
            for (Class clazz : (Collection<Class>) filteredClasses) {
                if (originalClasses.contains(clazz)) {
                    filteredSet.add(clazz);
                }
            }
        }
        allowedClasses = Collections.unmodifiableSet(filteredSet);
    }

    private void checkSchemaHasClass(Class clazz) {
        if (!allowedClasses.contains(clazz)) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " is not part of the schema for this Realm");
        }
    }

    @Override
    public RealmObject copyOrUpdate(Realm realm, RealmObject object, boolean update, Map cache) {
        Class clazz = Util.getOriginalModelClass(object.getClass());
        checkSchemaHasClass(clazz);
        return originalMediator.copyOrUpdate(realm, object, update, cache);
    }

    @Override
    public RealmObject newInstance(Class clazz, ColumnInfo columnInfo) {
        checkSchemaHasClass(clazz);
        return originalMediator.newInstance(clazz, columnInfo);
    }

    @Override
    public Table createTable(Class clazz, SharedRealm sharedRealm) {
        checkSchemaHasClass(clazz);
        return originalMediator.createTable(clazz, sharedRealm);
    }

    @Override
    public String getTableName(Class aClass) {
        checkSchemaHasClass(aClass);
        return originalMediator.getTableName(aClass);
    }

    @Override
    public Set getModelClasses() {
        return allowedClasses;
    }

    @Override
    public ColumnInfo validateTable(Class clazz, SharedRealm sharedRealm) {
        checkSchemaHasClass(clazz);
        return originalMediator.validateTable(clazz, sharedRealm);
    }
}
