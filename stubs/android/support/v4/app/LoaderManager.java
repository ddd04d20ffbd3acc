// Stands in for the Android support library's LoaderManager: a fragment's loaders by id, each
// reporting its results to the callbacks that started it.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.b.n;
import android.util.SparseArray;

public class LoaderManager {
    private final SparseArray<n> mLoaders = new SparseArray<n>();

    /** Starts the loader with this id, or reuses it and hands its last result to the callbacks. */
    public n a(int id, Bundle args, bg callbacks) {
        n loader = mLoaders.get(id);
        if (loader == null) {
            return b(id, args, callbacks);
        }
        loader.registerListener(listener(callbacks));
        loader.startLoading();
        return loader;
    }

    /** Starts a new loader with this id in place of the old one. */
    public n b(int id, Bundle args, bg callbacks) {
        n old = mLoaders.get(id);
        if (old != null) {
            old.reset();
        }
        n loader = callbacks.onCreateLoader(id, args);
        mLoaders.put(id, loader);
        loader.registerListener(listener(callbacks));
        loader.startLoading();
        return loader;
    }

    private static n.OnLoadCompleteListener listener(final bg callbacks) {
        return new n.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(n loader, Object data) {
                callbacks.onLoadFinished(loader, data);
            }
        };
    }

    void destroy() {
        for (int i = 0; i < mLoaders.size(); i++) {
            mLoaders.valueAt(i).reset();
        }
        mLoaders.clear();
    }
}
