// Stand-in for Realm's RealmQuery: filters the objects of a store table or a list by field values,
// read from the model's declared fields.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E> {
    private final List<E> source;
    private final List<Object[]> conditions = new ArrayList<Object[]>();

    RealmQuery(List<E> source) {
        this.source = source;
    }

    // Equal to.
    public RealmQuery<E> equalTo(String field, Long value) {
        conditions.add(new Object[] {field, value, true});
        return this;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(new Object[] {field, value, true});
        return this;
    }

    // Not equal to.
    public RealmQuery<E> notEqualTo(String field, Long value) {
        conditions.add(new Object[] {field, value, false});
        return this;
    }

    // First match, or null.
    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    // All matches.
    public RealmResults<E> findAll() {
        // The matches are gathered once, at this call; Realm's own RealmResults are live and
        // follow later changes to the data.
        RealmResults<E> results = new RealmResults<E>(source);
        synchronized (source) {
            for (E object : source) {
                if (matches(object)) {
                    results.add(object);
                }
            }
        }
        return results;
    }

    private boolean matches(Object object) {
        for (Object[] condition : conditions) {
            boolean equal = Objects.equals(read(object, (String) condition[0]), condition[1]);
            if (equal != (Boolean) condition[2]) {
                return false;
            }
        }
        return true;
    }

    private static Object read(Object object, String name) {
        for (Class c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(object);
            } catch (NoSuchFieldException exc) {
                // look in the superclass
            } catch (IllegalAccessException exc) {
                throw new IllegalStateException(exc);
            }
        }
        throw new IllegalArgumentException("Field '" + name + "' does not exist in " + object.getClass().getSimpleName());
    }
}
