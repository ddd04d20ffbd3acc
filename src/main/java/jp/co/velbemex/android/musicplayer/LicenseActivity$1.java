/*
 * Scroll listener for the license screen: reaching the top only logs, while reaching the bottom
 * also enables the agree button and recolours its text. Nothing in this listener disables the
 * button again, so it stays enabled once the bottom has been reached.
 */
package jp.co.velbemex.android.musicplayer;

import android.widget.Button;

import jp.co.velbemex.android.musicplayer.util.LogUtil;
import jp.co.velbemex.android.musicplayer.view.CustomScrollView;
import jp.co.velbemex.android.musicplayer.view.CustomScrollView$ScrollToListener;

class LicenseActivity$1 implements CustomScrollView$ScrollToListener {
    final LicenseActivity activity;

    LicenseActivity$1(LicenseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollToTop(CustomScrollView scrollView) {
        LogUtil.logDebug();
    }

    @Override
    public void onScrollToBottom(CustomScrollView scrollView) {
        LogUtil.logDebug();
        // Looks the button up by id twice, once to enable it and once for the text colour.
        activity.findViewById(jp.co.velbemex.android.musicplayer.R.id.btn_agree).setEnabled(true);
        ((Button)activity.findViewById(jp.co.velbemex.android.musicplayer.R.id.btn_agree)).setTextColor(-1);
    }
}
