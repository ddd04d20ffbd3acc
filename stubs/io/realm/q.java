// Stand-in for Realm (obfuscated name q): an instance on the in-memory store of the default
// configuration; every instance opened on that configuration shares its store.
package io.realm;

import java.io.Closeable;
import java.util.List;

public class q implements Closeable {
    private static aa defaultConfig;

    private final aa config;
    // Transactions this instance has begun and not yet committed.
    private int open;

    private q(aa config) {
        this.config = config;
    }

    public static void b(aa config) {
        defaultConfig = config;
    }

    public static q l() {
        return new q(defaultConfig);
    }

    // Begins a write transaction; it waits while another thread has one open.
    public void b() {
        config.lock.lock();
        open++;
    }

    // Commits the write transaction.
    public void c() {
        config.lock.unlock();
        open--;
    }

    public ah b(Class clazz) {
        return new ah(config.rows(clazz));
    }

    // Creates and stores a new object of the model class.
    public ad a(Class clazz) {
        ad object;
        try {
            object = (ad) clazz.getDeclaredConstructor().newInstance();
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
    public void c(Class clazz) {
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
