// Stands in for the Android support library's Loader: loads data for a LoaderManager and delivers
// each result to its listener.
package android.support.v4.content;

import android.content.Context;

public class Loader<D> {
    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(Loader<D> loader, D data);
    }

    private final Context mContext;
    private OnLoadCompleteListener<D> mListener;
    private boolean mReset;

    public Loader(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void registerListener(OnLoadCompleteListener<D> listener) {
        mListener = listener;
    }

    public final void startLoading() {
        mReset = false;
        onStartLoading();
    }

    protected void onStartLoading() {
    }

    public void forceLoad() {
        onForceLoad();
    }

    protected void onForceLoad() {
    }

    /** Hands a result to the listener, unless the loader was reset meanwhile. */
    public void deliverResult(D data) {
        if (!mReset && mListener != null) {
            mListener.onLoadComplete(this, data);
        }
    }

    public void reset() {
        mReset = true;
        mListener = null;
    }
}
