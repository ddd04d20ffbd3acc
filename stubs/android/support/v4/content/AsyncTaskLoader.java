// Stands in for the Android support library's AsyncTaskLoader: runs loadInBackground off the main
// thread, on the framework's AsyncTask pool, and delivers the result back on the main thread.
package android.support.v4.content;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

public abstract class AsyncTaskLoader<D> extends Loader<D> {
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public AsyncTaskLoader(Context context) {
        super(context);
    }

    public abstract D loadInBackground();

    @Override
    protected void onForceLoad() {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final D data = loadInBackground();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverResult(data);
                    }
                });
            }
        });
    }
}
