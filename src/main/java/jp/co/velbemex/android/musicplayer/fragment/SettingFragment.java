/*
 * Settings screen with one switch that turns the sample music on or off. The switch starts from
 * the USE_SAMPLE preference. Each change either copies the sample song and its artwork from assets
 * into the sample folder or deletes both files, and then stores the new state.
 */
package jp.co.velbemex.android.musicplayer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import jp.co.velbemex.android.musicplayer.R;
import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.constants.PreferenceKeys;
import jp.co.velbemex.android.musicplayer.util.FileUtil;
import jp.co.velbemex.android.musicplayer.util.PreferenceHelper;

/**
 * 設定画面。サンプル楽曲の使用を切り替える
 */
public class SettingFragment extends Fragment {

    /**
     * Reads the screen title through the given context rather than this fragment's, so it works
     * before the fragment is attached.
     */
    public String getTitle(Context context) {
        return context.getString(R.string.setting_title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        Switch sampleSwitch = (Switch) view.findViewById(R.id.switch_sample);
        // Defaults to off when the preference has never been written.
        sampleSwitch.setChecked(PreferenceHelper.read(getActivity(), PreferenceKeys.USE_SAMPLE, false));
        // The listener is attached after setChecked, so setting the initial state does not copy or
        // delete any files.
        sampleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String folder = FileUtil.getSampleMusicFolder(getActivity());
                if (isChecked) {
                    // サンプルダイアログの「はい」と同じくassetsからコピーする
                    FileUtil.makeDirectory(folder);
                    FileUtil.copyAssets2Local(getActivity(), Constants.SAMPLE_FILE_NAME);
                    FileUtil.copyAssets2Local(getActivity(), Constants.SAMPLE_FILE_ARTWORK);
                } else {
                    // Deletes the same two files the on branch copies, using paths of the form
                    // folder/name.
                    FileUtil.removeFile(folder + "/" + Constants.SAMPLE_FILE_NAME);
                    FileUtil.removeFile(folder + "/" + Constants.SAMPLE_FILE_ARTWORK);
                }
                // Written after the file work. The next visit to this screen shows the switch in
                // this state.
                PreferenceHelper.write(getActivity(), PreferenceKeys.USE_SAMPLE, isChecked);
            }
        });
        return view;
    }
}
