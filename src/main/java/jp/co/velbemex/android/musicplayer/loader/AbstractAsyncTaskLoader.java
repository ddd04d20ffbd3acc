/*
 * Base class for list loaders. It keeps the last delivered result and checks external-storage read
 * permission once, when the loader is constructed.
 */
package jp.co.velbemex.android.musicplayer.loader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.AsyncTaskLoader;

/**
 * ローダーの基底クラス。最後の読み込み結果を保持し、再開時はそれを返す
 */
public abstract class AbstractAsyncTaskLoader<D> extends AsyncTaskLoader<D> {

    /** 読み取り権限(READ_EXTERNAL_STORAGE)が許可されているか */
    protected boolean permissionGranted;

    /**
     * The last result passed to deliverResult. onStartLoading hands it back instead of loading
     * again.
     */
    private D mData;

    public AbstractAsyncTaskLoader(Context context) {
        super(context);
        // Checked only here, so a permission granted later is seen only by a new loader.
        permissionGranted = context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        } else {
            // There is no cached result yet, so loadInBackground runs.
            forceLoad();
        }
    }

    @Override
    public void deliverResult(D data) {
        mData = data;
        super.deliverResult(data);
    }
}
