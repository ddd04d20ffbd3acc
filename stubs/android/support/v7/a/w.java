// Stands in for the Android support library's AppCompatActivity / FragmentActivity: an activity
// with a support fragment manager (af). Back pops the back stack before it finishes the activity.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.app.af;

public class w extends Activity {
    private af mSupportFragments;
    private boolean mSupportFragmentsResumed;

    public af getSupportFragmentManager() {
        if (mSupportFragments == null) {
            mSupportFragments = new af(this);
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
        if (getSupportFragmentManager().e() > 0) {
            getSupportFragmentManager().c();
        } else {
            super.onBackPressed();
        }
    }
}
