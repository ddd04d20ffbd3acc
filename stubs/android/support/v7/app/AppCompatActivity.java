// Stands in for the Android support library's AppCompatActivity: an activity with a support
// fragment manager. Back pops the back stack before it finishes the activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {
    private FragmentManager mSupportFragments;
    private boolean mSupportFragmentsResumed;

    public FragmentManager getSupportFragmentManager() {
        if (mSupportFragments == null) {
            mSupportFragments = new FragmentManager(this);
        }
        return mSupportFragments;
    }

    /** True while the activity is resumed, so fragments added now are resumed at once. */
    public boolean isFragmentsResumed() {
        return mSupportFragmentsResumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mSupportFragmentsResumed = true;
        getSupportFragmentManager().dispatchResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSupportFragmentsResumed = false;
        getSupportFragmentManager().dispatchPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getSupportFragmentManager().dispatchDestroy();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }
}
