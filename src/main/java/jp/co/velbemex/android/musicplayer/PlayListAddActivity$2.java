package jp.co.velbemex.android.musicplayer;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import jp.co.velbemex.android.musicplayer.fragment.AbstractFragment;
import jp.co.velbemex.android.musicplayer.fragment.SettingFragment;

class PlayListAddActivity$2 implements FragmentManager.OnBackStackChangedListener {
    final PlayListAddActivity activity;
    final FragmentManager fragmentManager;

    PlayListAddActivity$2(PlayListAddActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onBackStackChanged() {
        Fragment f = this.fragmentManager.findFragmentById(R.id.fragment_container);
        if (this.fragmentManager.getBackStackEntryCount() != 0) {
            activity.mBackButton.setText(activity.getString(2131230747));
            activity.findViewById(R.id.show_bottom_sheet).setVisibility(View.VISIBLE);
        } else {
            activity.mBackButton.setText("");
            activity.findViewById(R.id.show_bottom_sheet).setVisibility(View.INVISIBLE);
        }

        if (f instanceof AbstractFragment || f instanceof SettingFragment) {
            activity.findViewById(R.id.top_space).setVisibility(View.VISIBLE);
        }

        if (f instanceof AbstractFragment) {
            activity.mCurrentTitle.setText(((AbstractFragment)f).getTitle(activity));
        } else {
            activity.mCurrentTitle.setText("");
        }
    }
}
