// Stands in for the Android support library's LoaderManager: a fragment's loaders by id, each
// reporting its results to the callbacks that started it.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.util.SparseArray;

public class LoaderManager {
    private final SparseArray<Loader> mLoaders = new SparseArray<Loader>();

    /** Starts the loader with this id, or reuses it and hands its last result to the callbacks. */
    public Loader initLoader(int id, Bundle args, LoaderCallbacks callbacks) {
        Loader loader = mLoaders.get(id);
        if (loader == null) {
            return restartLoader(id, args, callbacks);
        }
        loader.registerListener(listener(callbacks));
        loader.startLoading();
        return loader;
    }

    /** Starts a new loader with this id in place of the old one. */
    public Loader restartLoader(int id, Bundle args, LoaderCallbacks callbacks) {
        Loader old = mLoaders.get(id);
        if (old != null) {
            old.reset();
        }
        Loader loader = callbacks.onCreateLoader(id, args);
        mLoaders.put(id, loader);
        loader.registerListener(listener(callbacks));
        loader.startLoading();
        return loader;
    }

    private static Loader.OnLoadCompleteListener listener(final LoaderCallbacks callbacks) {
        return new Loader.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(Loader loader, Object data) {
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

    public interface LoaderCallbacks<D> {
        Loader onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader loader, D data);

        void onLoaderReset(Loader loader);
    }
}
