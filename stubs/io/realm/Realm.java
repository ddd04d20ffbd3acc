// Stand-in for Realm: an instance on the in-memory store of the default configuration; every
// instance opened on that configuration shares its store.
package io.realm;

import java.io.Closeable;
import java.util.List;

public class Realm implements Closeable {
    private static RealmConfiguration defaultConfig;

    private final RealmConfiguration config;
    // Transactions this instance has begun and not yet committed.
    private int open;

    private Realm(RealmConfiguration config) {
        this.config = config;
    }

    public static void setDefaultConfiguration(RealmConfiguration config) {
        defaultConfig = config;
    }

    public static Realm getDefaultInstance() {
        return new Realm(defaultConfig);
    }

    // Begins a write transaction; it waits while another thread has one open.
    public void beginTransaction() {
        config.lock.lock();
        open++;
    }

    // Commits the write transaction.
    public void commitTransaction() {
        config.lock.unlock();
        open--;
    }

    public RealmQuery where(Class clazz) {
        return new RealmQuery(config.rows(clazz));
    }

    // Creates and stores a new object of the model class.
    public RealmObject createObject(Class clazz) {
        RealmObject object;
        try {
            object = (RealmObject) clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exc) {
            throw new IllegalArgumentException("Cannot create " + clazz.getName(), exc);
        }
        List list = config.rows(clazz);
        synchronized (list) {
            list.add(object);
        }
        return object;
    }

    // Deletes every object of the model class.
    public void delete(Class clazz) {
        List list = config.rows(clazz);
        synchronized (list) {
            list.clear();
        }
    }

    // Ends any transaction left open on this instance.
    @Override
    public void close() {
        for (; open > 0; open--) {
            config.lock.unlock();
        }
    }
}
