package jp.co.velbemex.android.musicplayer;

import android.os.Bundle;
import android.support.v7.a.v;
import android.support.v7.a.w;
import android.support.v7.widget.Toolbar;
import android.view.View;

import jp.co.velbemex.android.musicplayer.view.CustomScrollView;

/**
 * ライセンスアクティビティ
 */
public class LicenseActivity extends w {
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
        v builder = new v(this,2131427515);
        builder.a(getString(2131230765));
        builder.b(getString(2131230766));
        builder.a(getString(2131230746), new LicenseActivity$2(this));
        builder.b(getString(2131230743), null);

        builder.a(false);
        builder.c();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2130968601);

        final Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.b(getString(2131230741));

        ((CustomScrollView)findViewById(R.id.scroll_layout)).setScrollListener(new LicenseActivity$1(this));
    }
}
