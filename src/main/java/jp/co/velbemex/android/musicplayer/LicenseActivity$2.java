/*
 * Positive-button handler of the deny confirmation: it sets result code 0,
 * Activity.RESULT_CANCELED, and closes the license screen.
 */
package jp.co.velbemex.android.musicplayer;

import android.content.DialogInterface;

class LicenseActivity$2 implements DialogInterface.OnClickListener {
    final LicenseActivity activity;

    LicenseActivity$2(LicenseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(0);
        activity.finish();
    }
}
