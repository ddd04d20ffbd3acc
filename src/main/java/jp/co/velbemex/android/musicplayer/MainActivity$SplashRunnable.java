/*
 * Runs once, after the splash delay, on the main activity's handler. It sends users who have not
 * yet agreed to the license to the license screen. Users who agreed but have not seen the sample
 * offer get the sample dialog, and all others go straight to the artist list.
 */
package jp.co.velbemex.android.musicplayer;

import android.content.Intent;

import jp.co.velbemex.android.musicplayer.util.PreferenceHelper;
import jp.co.velbemex.android.musicplayer.util.UIAlphaAnimation;
import jp.co.velbemex.android.musicplayer.util.Utility;

class MainActivity$SplashRunnable implements Runnable {
    final MainActivity mainActivity;

    MainActivity$SplashRunnable(MainActivity mainactivity)
    {
        mainActivity = mainactivity;
    }

    public void run()
    {
        boolean flag;
        // Cleared first so that the activity's back-key handler stops trying to cancel a runnable
        // that has already run.
        mainActivity.mSplashRunnable = null;
        flag = PreferenceHelper.read(mainActivity, "LICENSE_AGREEMENT", false);
        if (!flag) {
            Intent intent = new Intent();
            intent.setClass(mainActivity, LicenseActivity.class);
            mainActivity.startActivityForResult(intent, 1000);
        } else {
            UIAlphaAnimation.startAlpha(mainActivity.findViewById(R.id.splash_screen), 1.0F, 0.0F, 500L);
            boolean flag1 = PreferenceHelper.read(mainActivity, "SHOW_SAMPLE_DIALOG", false);
            if (!flag1)
            {
                mainActivity.showSampleDialog();
            } else
            {
                mainActivity.onMenuArtistListButtonClicked(mainActivity.mMenuArtist);
                Utility.sendCommand(mainActivity.getApplicationContext(), "jp.co.velbemex.android.musicplayer.player.ACTION_REQUEST_INFO");
            }
        }
    }
}
