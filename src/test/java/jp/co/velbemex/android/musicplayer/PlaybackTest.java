/*
 * Plays tracks from the MUSIC library through the playback screen, the notification and the player
 * service. It checks the shown title, the elapsed and remaining times, the wake lock, the gain,
 * the repeat and shuffle modes and the error path. Time moves through system.pass, so elapsed
 * times and track ends are reached by passing set numbers of milliseconds. The static helpers
 * reach into the app: mediaPlayer reads the player through private fields to get the gain it was
 * given, and shows compares the bitmap a view draws with a drawable resource. mediaPlayer is used
 * by ControlsTest as well.
 */
package jp.co.velbemex.android.musicplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playback (job 7). */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private final SystemPart system = new SystemPart(SystemPart.MUSIC);

    @Test
    public void tappingATrackPlaysItOnThePlaybackScreen() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Aurora");
        View playback = User.screen(main, R.id.fragment_container_);
        assertEquals("Aurora", User.text(playback, R.id.tv_playback_title));
        assertEquals("Alpha", User.text(playback, R.id.tv_playback_artist));
        // With no picture in the file, the cover falls back to the no-artwork image.
        assertTrue(shows(playback.findViewById(R.id.iv_playback_cover), R.drawable.img_noartwork, main)); // no picture in the file
        system.pass(5500);
        assertEquals("00:05", User.text(playback, R.id.tv_playback_current));
        // After 5.5 s the elapsed time shows 00:05, and the remaining time counts down from the
        // track's length behind a leading minus.
        assertEquals("- 02:59", User.text(playback, R.id.tv_playback_duration));
        assertTrue(main.isPlaying);

        // The wake lock is read from the service's wakeLock field; it is expected to be held while
        // playing and released on pause.
        PowerManager.WakeLock awake = ReflectionHelpers.getField(system.service(), "wakeLock");
        assertTrue(awake.isHeld());

        playback.findViewById(R.id.btn_playback_pause).performClick();
        system.idle();
        assertFalse(main.isPlaying);
        assertFalse(awake.isHeld());
        // Five seconds paused leave the elapsed time at 00:05, and one second after resuming it
        // reads 00:06, so pause keeps the position.
        system.pass(5000);
        assertEquals("00:05", User.text(playback, R.id.tv_playback_current));
        playback.findViewById(R.id.btn_playback_playback).performClick();
        system.pass(1000);
        assertEquals("00:06", User.text(playback, R.id.tv_playback_current));
        assertTrue(awake.isHeld());

        playback.findViewById(R.id.btn_playback_next).performClick();
        system.idle();
        assertEquals("Breeze", User.text(playback, R.id.tv_playback_title));
        system.pass(2000);
        // After 2 s on Breeze, the first previous tap restarts Breeze (position under 100 ms), and
        // only a second tap goes back to Aurora.
        playback.findViewById(R.id.btn_playback_previous).performClick();
        system.idle();
        assertEquals("Breeze", User.text(playback, R.id.tv_playback_title));
        assertTrue(system.service().getCurrentPosition(false) < 100);
        playback.findViewById(R.id.btn_playback_previous).performClick();
        system.idle();
        assertEquals("Aurora", User.text(playback, R.id.tv_playback_title));
    }

    @Test
    public void theSeekBarMovesThePlayback_andTheVolumeBarAndButtonsSetTheVolume() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Aurora");
        View playback = User.screen(main, R.id.fragment_container_);
        SeekBar position = (SeekBar) playback.findViewById(R.id.seekBarCurrentPosition);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(position).getOnSeekBarChangeListener();
        // The start and stop tracking calls frame the progress change the way a drag would;
        // progress is in milliseconds, so 60000 plus 1 s of playback reads 01:01.
        seeking.onStartTrackingTouch(position);
        position.setProgress(60000);
        seeking.onStopTrackingTouch(position);
        system.pass(1000);
        assertEquals("01:01", User.text(playback, R.id.tv_playback_current));

        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = (SeekBar) playback.findViewById(R.id.seekBarVolume);
        volume.setProgress(0);
        // The change is passed to the listener by hand, marked as coming from the user, which is
        // how the bar sets the stream volume.
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 0, true);
        system.idle();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(0f, shadowOf(mediaPlayer(system)).getLeftVolume(), 0);
        assertTrue(shows(playback.findViewById(R.id.btnVolume), R.drawable.ic_volume_0, main));
        playback.findViewById(R.id.volumeUp).performClick();
        playback.findViewById(R.id.volumeUp).performClick();
        system.idle();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The volume bar is expected to follow the stream volume that the buttons change.
        assertEquals(2, volume.getProgress());
        assertTrue(shows(playback.findViewById(R.id.btnVolume), R.drawable.ic_volume_1, main));
        playback.findViewById(R.id.volumeDown).performClick();
        system.idle();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The gain is the stream volume as a whole percentage of the bar's max: with max 15, 100 /
        // 15 is 6, so volume 1 should give 0.06 within 0.01.
        assertEquals(100 / volume.getMax() / 100f, shadowOf(mediaPlayer(system)).getLeftVolume(), 0.01);
    }

    @Test
    public void theRepeatModeDecidesAtTheEndOfATrack_andRepeatAndShuffleShowTheirIcons() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Echo");
        View playback = User.screen(main, R.id.fragment_container_);
        View repeat = main.findViewById(R.id.repeatImageButton);
        // Repeat all is on from the start, so once Echo ends within 2.1 s the next track, Glow,
        // plays.
        system.pass(2100); // repeat all: on to the next track
        assertEquals("Glow", User.text(playback, R.id.tv_playback_title));
        // Each tap moves the repeat mode along all, off, one and back to all: the first tap gives
        // off and the second gives one, and the two taps below go through all to off.
        repeat.performClick();
        system.idle();
        assertTrue(shows(repeat, R.drawable.ic_repeat_off, main));
        repeat.performClick();
        system.idle();
        assertTrue(shows(repeat, R.drawable.ic_repeat_one, main));
        // With repeat one, Glow ends within 3.1 s and starts again.
        system.pass(3100); // repeat one: the same track again
        assertEquals("Glow", User.text(playback, R.id.tv_playback_title));
        assertTrue(main.isPlaying);
        repeat.performClick();
        repeat.performClick();
        system.idle();
        assertTrue(shows(repeat, R.drawable.ic_repeat_off, main));
        system.pass(3100); // repeat off: playback stops at the end of the track
        assertFalse(main.isPlaying);

        User.play(system, main, "Cascade");
        playback = User.screen(main, R.id.fragment_container_);
        // With repeat off, playback stops at the end of Cascade even though other tracks follow
        // it.
        system.pass(4100); // repeat off, not the last track: playback stops too
        assertEquals("Cascade", User.text(playback, R.id.tv_playback_title));
        assertFalse(main.isPlaying);

        View shuffle = main.findViewById(R.id.shuffleImageButton);
        shuffle.performClick();
        system.idle();
        assertTrue(main.mShuffleMode);
        assertTrue(shows(shuffle, R.drawable.ic_shuffle_on, main));
        shuffle.performClick();
        system.idle();
        assertTrue(shows(shuffle, R.drawable.ic_shuffle_off, main));
    }

    @Test
    public void withRepeatOffPrevAndNextStayAtTheEndsOfTheList() throws Exception {
        MainActivity main = User.firstRun(system, false);
        // One tap before playing turns repeat all off.
        main.findViewById(R.id.repeatImageButton).performClick();
        User.play(system, main, "Aurora");
        View playback = User.screen(main, R.id.fragment_container_);
        playback.findViewById(R.id.btn_playback_previous).performClick();
        system.idle();
        // At the first track, previous stays on it; at the last track, next stays on it and keeps
        // playing.
        assertEquals("Aurora", User.text(playback, R.id.tv_playback_title));
        User.play(system, main, "Glow");
        playback = User.screen(main, R.id.fragment_container_);
        playback.findViewById(R.id.btn_playback_next).performClick();
        system.idle();
        assertEquals("Glow", User.text(playback, R.id.tv_playback_title));
        assertTrue(main.isPlaying);
    }

    @Test
    public void theNotificationShowsTheTrackAndItsButtonsWork() throws Exception {
        MainActivity main = User.firstRun(system, false);
        User.play(system, main, "Breeze");
        // Applying the notification's RemoteViews inflates them into a real view tree so its texts
        // can be read.
        View content = system.notification().contentView.apply(main, new FrameLayout(main));
        assertEquals("Breeze", User.text(content, R.id.txt_Title));
        assertEquals("Alpha", User.text(content, R.id.txt_Artist));

        system.tapNotification(R.id.btn_Next);
        assertEquals("Cascade", User.text(User.screen(main, R.id.fragment_container_), R.id.tv_playback_title));
        system.tapNotification(R.id.btn_Prev);
        assertEquals("Breeze", User.text(User.screen(main, R.id.fragment_container_), R.id.tv_playback_title));
        system.tapNotification(R.id.btn_Play);
        assertFalse(main.isPlaying);
        system.tapNotification(R.id.btn_Play);
        assertTrue(main.isPlaying);
        // Exit is expected to remove the notification and stop the service.
        system.tapNotification(R.id.btn_Exit);
        assertEquals(null, system.notification());
        assertEquals(null, system.service());
    }

    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTrackThatCantBePlayedShowsTheErrorAndStops() throws Exception {
        // The library is copied into a temporary folder so the file deleted below leaves the
        // shared MUSIC directory untouched. Files.walk lists each directory before its contents,
        // so every directory is created before files are copied into it.
        File music = new File(folder.getRoot(), "music");
        try (Stream<Path> files = Files.walk(SystemPart.MUSIC.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, music.toPath().resolve(SystemPart.MUSIC.toPath().relativize(file)));
            }
        }
        SystemPart system = new SystemPart(music);
        MainActivity main = User.firstRun(system, false);
        // The file is deleted after the first run has listed it, so the list still offers Cascade
        // but its file is gone when Cascade is played.
        new File(music, "Beta/Second Wind/01 Cascade.flac").delete();
        User.play(system, main, "Cascade");
        assertEquals(main.getString(R.string.musicservice_error_ok), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isPlaying);
    }

    static MediaPlayer mediaPlayer(SystemPart system) {
        // Reads the service's private mVelbemexPlayer and then its mediaPlayer field, so renaming
        // either field breaks every test that checks the gain.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(system.service(), "mVelbemexPlayer"), "mediaPlayer");
    }

    /** Whether the view shows this drawable (as its image or background). */
    static boolean shows(View view, int drawable, Context context) {
        // An ImageView's own drawable is used when it has one, otherwise the view's background, so
        // both image buttons and background-drawn buttons can be checked.
        BitmapDrawable shown = (BitmapDrawable) (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground());
        // sameAs compares size, config and pixels, so the same image matches even from a different
        // drawable object; a drawable that is not a bitmap fails the cast.
        return shown.getBitmap().sameAs(((BitmapDrawable) context.getDrawable(drawable)).getBitmap());
    }
}
