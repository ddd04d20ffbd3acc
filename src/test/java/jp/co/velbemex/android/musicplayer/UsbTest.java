/*
 * Robolectric tests of playback through a USB DAC, driven through the User helpers and checked on
 * the screen and on the music service. The first test plays a track, seeks, plugs in and allows a
 * DAC, and expects the FLAC player at the same position, paused. It then plays tracks to their
 * ends and, after unplugging, expects the NORMAL player back. The second test expects a refused
 * DAC to leave the player and playback as they were.
 */
package jp.co.velbemex.android.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.usb.UsbDevice;
import android.os.PowerManager;
import android.view.View;
import android.widget.SeekBar;

import jp.co.velbemex.android.usb.audio.player.VelbemexPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Playback through a USB DAC (job 13). */
@RunWith(RobolectricTestRunner.class)
public class UsbTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts from a SystemPart of
     * its own.
     */
    private final SystemPart system = new SystemPart(SystemPart.MUSIC);

    @Test
    public void aDacTakesOverAtTheSamePosition_playsHiResFlacAndWavToTheirEnds_andUnpluggingGoesBack() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Aurora");
        View playback = User.screen(main, R.id.fragment_container_);
        // The seek comes before the DAC is plugged in so that the position check after the switch
        // (184400 ms, within 50 ms) shows the position was carried over.
        seek(playback, 184400);
        assertEquals(VelbemexPlayer.VELBEMEX_PLAYER_NORMAL, system.service().whatPlayer());

        UsbDevice dac = system.plugUsb(true);
        assertTrue(system.allowUsb(dac));
        assertEquals(VelbemexPlayer.VELBEMEX_PLAYER_FALC, system.service().whatPlayer());
        // The switch leaves playback paused, which is why the play button is clicked next.
        assertFalse(main.isPlaying);
        assertEquals(View.VISIBLE, playback.findViewById(R.id.tv_usb).getVisibility());
        assertEquals(184400, system.service().getCurrentPosition(false), 50);

        playback.findViewById(R.id.btn_playback_playback).performClick();
        system.idle();
        assertTrue(main.isPlaying);
        // Real time passes here so that the track reaches its end. The idle that follows lets the
        // app act on that before the title is read.
        Thread.sleep(1500);
        system.idle();
        assertEquals("Breeze", User.text(playback, R.id.tv_playback_title));
        // Breeze expects the NON_FLAC player, while the earlier track expected the FLAC one, so
        // the player is chosen track by track.
        assertEquals(VelbemexPlayer.VELBEMEX_PLAYER_NON_FLAC, system.service().whatPlayer());
        assertTrue(main.isPlaying);
        // The seek is 3500 ms into Breeze and then 1200 ms pass, so the title should have moved on
        // to Cascade.
        seek(playback, 3500);
        Thread.sleep(1200);
        system.idle();
        assertEquals("Cascade", User.text(playback, R.id.tv_playback_title)); // a 16-bit FLAC: not for the DAC
        assertEquals(main.getString(R.string.musicservice_error_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isPlaying);
        // The wake lock is read from the service's private wakeLock field, so renaming that field
        // breaks this check.
        assertFalse(ReflectionHelpers.<PowerManager.WakeLock>getField(system.service(), "wakeLock").isHeld());

        playback.findViewById(R.id.btn_playback_next).performClick();
        system.idle();
        // A track tapped while another plays on the DAC plays to its end, and the next track follows.
        // Its stop races the driver's play loop, so a few rounds are tried.
        for (int round = 0; round < 5; round++) {
            User.play(system, main, "Aurora");
            assertTrue(main.isPlaying);
            User.play(system, main, "Echo");
            assertEquals(VelbemexPlayer.VELBEMEX_PLAYER_NON_FLAC, system.service().whatPlayer());
            // The playback view is fetched again: the track list opened by User.play may have left
            // the earlier reference off screen.
            playback = User.screen(main, R.id.fragment_container_);
            // The seek is 1800 ms into Echo and then 600 ms pass, after which the next track,
            // Glow, should be showing.
            seek(playback, 1800);
            Thread.sleep(600);
            system.idle();
            assertEquals("Glow", User.text(playback, R.id.tv_playback_title));
        }
        // Echo is started before unplugging so that the switch back to NORMAL happens while a
        // track plays.
        User.play(system, main, "Echo");
        system.unplugUsb(dac);
        assertEquals(VelbemexPlayer.VELBEMEX_PLAYER_NORMAL, system.service().whatPlayer());
        // The USB label is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, User.screen(main, R.id.fragment_container_).findViewById(R.id.tv_usb).getVisibility());
    }

    @Test
    public void aDacThatIsNotUac2IsNotUsed() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Aurora");
        UsbDevice dac = system.plugUsb(false);
        assertFalse(system.allowUsb(dac));
        assertEquals(VelbemexPlayer.VELBEMEX_PLAYER_NORMAL, system.service().whatPlayer());
        assertTrue(main.isPlaying);
    }

    /** Drags the playback position to this time. */
    private void seek(View playback, int millis) {
        SeekBar position = (SeekBar) playback.findViewById(R.id.seekBarCurrentPosition);
        // SeekBar has no public getter for its listener, so the one the app registered is read
        // through the Robolectric shadow.
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(position).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(position);
        // setProgress reports fromUser as false to onProgressChanged, so only the app's work in
        // onStopTrackingTouch would seek here.
        position.setProgress(millis);
        seeking.onStopTrackingTouch(position);
        system.idle();
    }
}
