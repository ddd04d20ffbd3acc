/*
 * License screen whose result tells the caller whether the user agreed. Agree returns RESULT_OK
 * and finishes. Deny first asks for confirmation; that dialog's positive button
 * (LicenseActivity$2) returns code 0 and finishes. onCreate hooks the scroll view to
 * LicenseActivity$1, which enables agree once the text is scrolled to the bottom.
 */
package jp.co.velbemex.android.musicplayer;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import jp.co.velbemex.android.musicplayer.view.CustomScrollView;

/**
 * ライセンスアクティビティ
 */
public class LicenseActivity extends AppCompatActivity {
    /**
     * 同意ボタン
     */
    public void onClickAgree(View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 同意しないボタン
     */
    public void onClickDeny(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,2131427515);
        builder.setTitle(getString(2131230765));
        builder.setMessage(getString(2131230766));
        builder.setPositiveButton(getString(2131230746), new LicenseActivity$2(this));
        // A null listener means the negative button only dismisses the dialog and the screen stays
        // open.
        builder.setNegativeButton(getString(2131230743), null);

        // Not cancelable, so back or an outside tap cannot close it; the user must pick a button.
        builder.setCancelable(false);
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968601);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setTitle(getString(2131230741));

        ((CustomScrollView)findViewById(R.id.scroll_layout)).setScrollListener(new LicenseActivity$1(this));
    }
}
