// Stands in for the Android support library's LoaderManager.LoaderCallbacks.
package android.support.v4.app;

import android.os.Bundle;
import android.support.v4.b.n;

public interface bg<D> {
    n onCreateLoader(int id, Bundle args);

    void onLoadFinished(n loader, D data);

    void onLoaderReset(n loader);
}
