package jp.co.velbemex.android.musicplayer;

import android.view.View;

class PlayListAddActivity$1 implements View.OnClickListener {
    final PlayListAddActivity activity;

    PlayListAddActivity$1(PlayListAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
