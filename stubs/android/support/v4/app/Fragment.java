// Stands in for the Android support library's Fragment: a part of an activity's screen with its own
// view and lifecycle, driven by the activity's fragment manager.
package android.support.v4.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    AppCompatActivity mActivity;
    Bundle mArguments;
    int mContainerId;
    View mView;
    boolean mResumed;
    LoaderManager mLoaderManager;

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final AppCompatActivity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    /**
     * With no activity this throws NullPointerException. The support library throws
     * IllegalStateException for a fragment that is not attached.
     */
    public final Resources getResources() {
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public LoaderManager getLoaderManager() {
        if (mLoaderManager == null) {
            mLoaderManager = new LoaderManager();
        }
        return mLoaderManager;
    }

    /**
     * These callbacks are empty and unchecked. The support library throws SuperNotCalledException
     * when an override skips super.
     */
    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }
}
