/*
 * Drives the app through the broadcasts and callbacks the platform would send: media-button key
 * events, the becoming-noisy intent, the volume-changed intent, audio-focus changes and the
 * notification's content intent. It then checks the playback state, the shown title and the
 * player's gain that result. Each test starts from User.firstRun on a fresh SystemPart over the
 * MUSIC library and plays a track before sending events. The press helper sends one key-down per
 * call and then lets queued work run, so each assertion sees the handled event.
 */
package jp.co.velbemex.android.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import jp.co.velbemex.android.musicplayer.fragment.PlaybackFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Media buttons, headset, volume, the DAC's touches, audio focus and the notification (jobs 8, 9, 16). */
@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private final SystemPart system = new SystemPart(SystemPart.MUSIC);

    @Test
    public void mediaButtonsSendTheirCommands_unpluggingPauses_andAVolumeChangeSetsTheGain() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Aurora");
        press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("Breeze", title(main));
        press(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals("Aurora", title(main));
        // Three seconds of playback before pausing let the position check below show that pause
        // and play resume where playback stopped instead of restarting.
        system.pass(3000);
        press(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(main.isPlaying);
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(main.isPlaying);
        assertTrue(system.service().getCurrentPosition(false) >= 3000);
        // Fast forward is expected to leave playback running, and the headset hook below toggles
        // between pause and play.
        press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertTrue(main.isPlaying);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(main.isPlaying);
        press(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(main.isPlaying);
        // Unplugging headphones arrives as ACTION_AUDIO_BECOMING_NOISY, which the test expects to
        // pause like the pause key.
        system.app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        system.idle();
        assertFalse(main.isPlaying);
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        // Stop is expected to end playback and also remove the notification, which a pause leaves
        // in place.
        press(KeyEvent.KEYCODE_MEDIA_STOP);
        assertFalse(main.isPlaying);
        assertEquals(null, system.notification());

        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(main.isPlaying);
        int max = ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The broadcast carries the new and previous stream values under the platform's extra
        // names, halving the volume from its max.
        system.app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
                .putExtra("android.media.EXTRA_VOLUME_STREAM_VALUE", max / 2)
                .putExtra("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", max));
        system.idle();
        // The expected gain is the new volume as a whole percentage of the max, in integer steps:
        // with max 15, 7 * 100 / 15 is 46, so the left volume should be 0.46 within 0.01.
        assertEquals((max / 2) * 100 / max / 100f, shadowOf(PlaybackTest.mediaPlayer(system)).getLeftVolume(), 0.01);
    }

    @Test
    public void theDacsTouchesCount_oneTogglesTwoGoOnThreeGoBack() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Breeze");
        // From Breeze, one touch pauses and another resumes, two touches move on to Cascade and
        // three go back to Breeze.
        touches(1);
        assertFalse(main.isPlaying);
        touches(1);
        assertTrue(main.isPlaying);
        touches(2);
        assertEquals("Cascade", title(main));
        touches(3);
        assertEquals("Breeze", title(main));
    }

    @Test
    public void losingAudioFocusPauses_duckingPlaysAtGainFive_andGainingPlaysAgain() throws Exception {
        MainActivity main = User.firstRun(system, false);
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        // Full stream volume first, so the normal gain is 1 and both the ducked 0.05 and the
        // restored 1 are measured against it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        User.play(system, main, "Aurora");
        // Takes the listener the app registered with its focus request, so the test can send focus
        // changes as the platform would.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        system.idle();
        assertFalse(main.isPlaying);
        press(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(main.isPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        system.idle();
        assertTrue(main.isPlaying);
        assertEquals(0.05f, shadowOf(PlaybackTest.mediaPlayer(system)).getLeftVolume(), 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        system.idle();
        assertTrue(main.isPlaying);
        assertEquals(1f, shadowOf(PlaybackTest.mediaPlayer(system)).getLeftVolume(), 0.001);
    }

    @Test
    public void tappingTheNotificationOpensTheAppOnThePlaybackScreen() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Cascade");
        // Backing out of the app leaves playback and its notification running; tapping the
        // notification is expected to reopen the playback screen on the same track.
        main.onBackPressed();
        system.idle();
        MainActivity opened = system.openNotification();
        assertTrue(opened.getSupportFragmentManager().findFragmentById(R.id.fragment_container_) instanceof PlaybackFragment);
        assertEquals("Cascade", title(opened));
    }

    private void press(int keyCode) {
        system.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
        system.idle();
    }

    /** Taps on the DAC, counted over one second. */
    private void touches(int count) {
        // Each count is sent as that many play-pause presses, then one second passes so the
        // touches are counted as one group before the next call.
        for (int i = 0; i < count; i++) {
            press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
        system.pass(1000);
    }

    private static String title(MainActivity main) {
        return User.text(User.screen(main, R.id.fragment_container_), R.id.tv_playback_title);
    }
}
