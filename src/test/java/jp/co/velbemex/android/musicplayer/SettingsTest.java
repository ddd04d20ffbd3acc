/*
 * Turns the sample-track switch on and then off on the settings screen, and checks that each state
 * reaches the sample files, the stored preference and the all-tracks list. settings reopens the
 * screen every time, so the second half reads the switch state as the app restores it.
 */
package jp.co.velbemex.android.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Switch;

import java.io.File;

import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.util.FileUtil;
import jp.co.velbemex.android.musicplayer.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings (job 12). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final SystemPart system = new SystemPart(SystemPart.MUSIC);

    @Test
    public void theSampleSwitchAddsAndRemovesTheSampleTrack() throws Exception {
        MainActivity main = User.firstRun(system, false);
        Switch sample = settings(main);
        assertFalse(sample.isChecked());
        sample.performClick();
        assertTrue(FileUtil.hasSampleMusic(main));
        // The default given is false, so true here proves that a true was stored.
        assertTrue(PreferenceHelper.read(main, "USE_SAMPLE", false));
        assertTrue(tracks(main).contains(Constants.SAMPLE_TITLE));

        // Reopening settings checks that the switch comes back on from what was saved.
        sample = settings(main);
        assertTrue(sample.isChecked());
        sample.performClick();
        assertFalse(FileUtil.hasSampleMusic(main));
        // Turning the switch off also deletes the sample's artwork from the app's files.
        assertFalse(new File(main.getFilesDir(), Constants.SAMPLE_FILE_ARTWORK).exists());
        // The default given is true, so false here proves that a false was stored, not that the
        // key is missing.
        assertFalse(PreferenceHelper.read(main, "USE_SAMPLE", true));
        assertFalse(tracks(main).contains(Constants.SAMPLE_TITLE));
    }

    private Switch settings(MainActivity main) {
        main.findViewById(R.id.btn_menu_setting).performClick();
        system.idle();
        assertEquals(main.getString(R.string.setting_title), User.text(main.findViewById(android.R.id.content), R.id.currentTitle));
        return (Switch) User.screen(main, R.id.fragment_container).findViewById(R.id.switch_sample);
    }

    private java.util.List<String> tracks(MainActivity main) {
        // Switches to the all-tracks tab and reads every row's title.
        main.findViewById(R.id.btn_menu_music).performClick();
        system.idle();
        ViewGroup rows = User.rows(User.screen(main, R.id.fragment_container), R.id.music_recycler_view);
        return User.texts(rows, R.id.title_tv);
    }
}
