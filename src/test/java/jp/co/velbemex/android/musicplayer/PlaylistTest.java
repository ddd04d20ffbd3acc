/*
 * Drives the playlist screens of MainActivity and PlayListAddActivity on Robolectric, with one
 * SystemPart that fills the media store from the test music folder and runs the app to idle after
 * each tap. Most tests put a playlist Road straight into Realm through openedRoad, open it from
 * the playlist list, sometimes play a row through played, then open the editor. Each test checks
 * both the rows the screens show and, through titles, what RealmHelper reads back. Every helper
 * shares the system field, and a view is read only after system.idle() has let the app finish the
 * tap.
 */
package jp.co.velbemex.android.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Playlists (jobs 10 and 11). */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Built fresh for each test instance: its constructor fills the media store from
     * SystemPart.MUSIC and clears the image loader, so every test starts from the same tracks.
     */
    private final SystemPart system = new SystemPart(SystemPart.MUSIC);

    @Test
    public void aNewPlaylistNeedsAName_getsItsTracksFromTheThreeTabs_andDoneShowsThem() throws Exception {
        MainActivity main = User.firstRun(system, false);
        main.findViewById(R.id.btn_menu_play_list).performClick();
        system.idle();
        View playlists = User.screen(main, R.id.fragment_container);
        playlists.findViewById(R.id.create_button).performClick();
        // An empty name is refused with the not_playlist_name toast and no activity starts, so the
        // create button has to be tapped again to get a new dialog.
        name("");
        assertEquals(main.getString(R.string.not_playlist_name), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).peekNextStartedActivity());
        playlists.findViewById(R.id.create_button).performClick();
        name("Road");
        // openStarted builds whichever activity the app asked for last, here the add screen for
        // the new playlist.
        PlayListAddActivity add = system.openStarted(main);
        assertEquals("Add to Road", User.text(add.findViewById(android.R.id.content), R.id.playlist_title));
        // The first value User.banner returns must equal the content view's y in the window.
        int[] contentAt = new int[2];
        add.findViewById(android.R.id.content).getLocationInWindow(contentAt);
        assertEquals(contentAt[1], User.banner(add, R.id.top_banner)[0]);

        ViewGroup tracks = User.rows(User.screen(add, R.id.fragment_container), R.id.music_recycler_view);
        // The title check guards the row index before the tap, since the tap itself is not checked
        // by title.
        View aurora = tracks.getChildAt(2);
        assertEquals("Aurora", User.text(aurora, R.id.title_tv));
        aurora.findViewById(R.id.add_btn).performClick();
        // Once added, the row's add button is disabled, which is how the album list below marks
        // Aurora as already in.
        assertFalse(aurora.findViewById(R.id.add_btn).isEnabled());

        add.findViewById(R.id.btn_menu_album).performClick();
        system.idle();
        User.rows(User.screen(add, R.id.fragment_container), R.id.music_list).getChildAt(2).performClick(); // First Light
        system.idle();
        View album = User.screen(add, R.id.fragment_container);
        ViewGroup albumTracks = User.rows(album, R.id.music_list);
        // Child 1 is Aurora, already added, so its button is off; child 2 is Breeze, still open to
        // add.
        assertEquals(asList("Aurora", "Breeze"), User.texts(albumTracks, R.id.title_tv));
        assertFalse(albumTracks.getChildAt(1).findViewById(R.id.add_btn).isEnabled());
        assertTrue(albumTracks.getChildAt(2).findViewById(R.id.add_btn).isEnabled());
        // Add all puts in the rest of the album; Aurora is not added a second time, as the final
        // list of three shows.
        album.findViewById(R.id.button_add_all).performClick();
        system.idle();

        add.findViewById(R.id.btn_menu_artist).performClick();
        system.idle();
        User.rows(User.screen(add, R.id.fragment_container), R.id.list_view).getChildAt(4).performClick(); // Beta
        system.idle();
        User.rows(User.screen(add, R.id.fragment_container), R.id.music_list).getChildAt(1).performClick(); // Second Wind
        system.idle();
        // The artist's album opens into content_frame rather than fragment_container, so its rows
        // are read from there.
        ViewGroup betaTracks = User.rows(User.screen(add, R.id.content_frame), R.id.music_list);
        assertEquals("Cascade", User.text(betaTracks.getChildAt(1), R.id.title_tv));
        betaTracks.getChildAt(1).findViewById(R.id.add_btn).performClick();

        // Done sets a result on the add screen; returnResult hands it to MainActivity, which then
        // shows Road with its tracks in the order they were added.
        add.findViewById(R.id.done_btn).performClick();
        system.returnResult(add, main);
        assertEquals("Road", User.text(main.findViewById(android.R.id.content), R.id.currentTitle));
        ViewGroup road = User.rows(User.screen(main, R.id.fragment_container), R.id.music_recycler_view);
        assertEquals(asList("Aurora", "Breeze", "Cascade"), User.texts(road, R.id.title_tv));
    }

    @Test
    public void thePlaylistListSearchesAndOpensAPlaylist() throws Exception {
        MainActivity main = User.firstRun(system, false);
        Realm realm = Realm.getDefaultInstance();
        // Seeded into Realm after launch and before the playlist screen opens, so that screen
        // reads all three writes.
        long road = RealmHelper.addPlayList(realm, "Road");
        RealmHelper.addPlayList(realm, "Rain");
        RealmHelper.addMusic(realm, road, track("Glow", "content://media/external/audio/media/6"));
        main.findViewById(R.id.btn_menu_play_list).performClick();
        system.idle();
        ViewGroup rows = User.rows(User.screen(main, R.id.fragment_container), R.id.recycler_view);
        // The list keeps the order the playlists were added in, not alphabetical order.
        assertEquals(asList("Road", "Rain"), User.texts(rows, R.id.title_tv));
        ((SearchView) rows.getChildAt(0).findViewById(R.id.search_sv)).setQuery("ai", false);
        // The search view sits in row 0; "ai" leaves only Rain, and clearing the query brings both
        // back so that row 1 is Road for the tap below.
        assertEquals(asList("Rain"), User.texts(rows, R.id.title_tv));
        ((SearchView) rows.getChildAt(0).findViewById(R.id.search_sv)).setQuery("", false);

        rows.getChildAt(1).performClick();
        system.idle();
        assertEquals("Road", User.text(main.findViewById(android.R.id.content), R.id.currentTitle));
        assertEquals(asList("Glow"), User.texts(User.rows(User.screen(main, R.id.fragment_container), R.id.music_recycler_view), R.id.title_tv));
    }

    @Test
    public void aPlaylistPlays_isEditedWithDragDeleteAndRename_andEditingOutThePlayingTrackStopsIt() throws Exception {
        MainActivity main = User.firstRun(system, false);
        long road = openedRoad(main);
        played(main, 1); // Aurora
        assertTrue(main.isPlaying);
        View edit = editor(main);
        ViewGroup rows = User.rows(edit, R.id.recycler_view);
        // Dragging row 2 onto row 0 moves Cascade to the top and shifts Aurora and Breeze down
        // one.
        drag(edit.findViewById(R.id.recycler_view), rows.getChildAt(2), rows.getChildAt(0)); // Cascade to the top
        assertEquals(asList("Cascade", "Aurora", "Breeze"), User.texts(rows, R.id.title_tv));
        // Deleting takes two taps: delete_btn reveals the row's confirm button, and only that
        // button removes the track.
        rows.getChildAt(1).findViewById(R.id.delete_btn).performClick();
        View confirm = rows.getChildAt(1).findViewById(R.id.delete_confirm_btn);
        confirm.performClick(); // Aurora, the playing track
        confirm.performClick(); // a quick second tap
        // The quick second tap must not remove a further track, so two remain.
        assertEquals(asList("Cascade", "Breeze"), User.texts(rows, R.id.title_tv));
        // Pausing, stopping and resuming the activity must keep the unsaved edits on screen.
        system.leaveAndReturn(main);
        assertEquals(asList("Cascade", "Breeze"), User.texts(rows, R.id.title_tv));
        edit.findViewById(R.id.rename_button).performClick();
        name("Trip");
        // The new name shows in the title at once, before Done.
        assertEquals("Trip", User.text(main.findViewById(android.R.id.content), R.id.currentTitle));
        edit.findViewById(R.id.done_button).performClick();
        system.idle();

        // Done writes the new order and the deletion to Realm; the playlist keeps its id through
        // the rename.
        assertEquals(asList("Cascade", "Breeze"), titles(road));
        assertEquals(asList("Cascade", "Breeze"),
                User.texts(User.rows(User.screen(main, R.id.fragment_container), R.id.music_recycler_view), R.id.title_tv));
        // Aurora was removed while it played, so playback has stopped.
        assertFalse(main.isPlaying);
    }

    @Test
    public void editingKeepsTheTrackPlaying_whenItStaysInTheList() throws Exception {
        MainActivity main = User.firstRun(system, false);
        long road = openedRoad(main);
        played(main, 1); // Aurora, hi-res
        View edit = editor(main);
        ViewGroup rows = User.rows(edit, R.id.recycler_view);
        // Editor rows start at 0 (Aurora, Breeze, Cascade), so child 2 is Cascade and the playing
        // Aurora stays in the list.
        rows.getChildAt(2).findViewById(R.id.delete_btn).performClick();
        rows.getChildAt(2).findViewById(R.id.delete_confirm_btn).performClick();
        edit.findViewById(R.id.done_button).performClick();
        system.idle();
        assertEquals(asList("Aurora", "Breeze"), titles(road));
        assertTrue(main.isPlaying);
    }

    @Test
    public void clearingAndDeletingAskFirst_andDeletingThePlayingListStopsIt() throws Exception {
        MainActivity main = User.firstRun(system, false);
        long road = openedRoad(main);
        View screen = User.screen(main, R.id.fragment_container);
        played(main, 2); // Breeze

        screen.findViewById(R.id.btn_play_list_clear).performClick();
        // The negative answer leaves all three tracks in Realm.
        User.answer(system, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, titles(road).size());
        screen.findViewById(R.id.btn_play_list_clear).performClick();
        // Confirming empties the list in Realm and on screen, and stops Breeze, which was playing.
        User.answer(system, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, titles(road).size());
        assertEquals(0, User.rows(screen, R.id.music_recycler_view).getChildCount());
        assertFalse(main.isPlaying);

        // After the playlist is deleted, looking up the name for its id gives an empty string, and
        // the back stack is emptied, leaving the playlist screen.
        screen.findViewById(R.id.btn_play_list_delete).performClick();
        User.answer(system, DialogInterface.BUTTON_POSITIVE);
        assertEquals("", RealmHelper.getPlayListName(Realm.getDefaultInstance(), road));
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    /** A playlist "Road" with Aurora, Breeze and Cascade, opened from the playlist list. */
    private long openedRoad(MainActivity main) {
        // Tracks get content uris ending in 1 to 3, and only the first, Aurora, is marked hi-res
        // because i == 0.
        Realm realm = Realm.getDefaultInstance();
        long road = RealmHelper.addPlayList(realm, "Road");
        String[] titles = {"Aurora", "Breeze", "Cascade"};
        for (int i = 0; i < titles.length; i++) {
            MusicModel model = track(titles[i], "content://media/external/audio/media/" + (i + 1));
            model.setIsHd(i == 0);
            RealmHelper.addMusic(realm, road, model);
        }
        main.findViewById(R.id.btn_menu_play_list).performClick();
        system.idle();
        // Row 0 of the playlist list holds the search view, so row 1 is the first playlist, Road
        // when it was added first.
        User.rows(User.screen(main, R.id.fragment_container), R.id.recycler_view).getChildAt(1).performClick();
        system.idle();
        return road;
    }

    /** Plays the opened playlist's track in this row, then goes back from the playback screen. */
    private void played(MainActivity main, int row) {
        // In music_recycler_view the tracks start at row 1, so row 1 is the first track.
        User.rows(User.screen(main, R.id.fragment_container), R.id.music_recycler_view).getChildAt(row).performClick();
        system.idle();
        // Back leaves the playback screen so the playlist screen is on top again for the next
        // step.
        main.onBackPressed();
        system.idle();
    }

    private View editor(MainActivity main) {
        User.screen(main, R.id.fragment_container).findViewById(R.id.btn_play_list_edit).performClick();
        system.idle();
        // The editor is read from R.id.container, not from fragment_container.
        return User.screen(main, R.id.container);
    }

    /**
     * A bare MusicModel with only a title and a uri set; its other fields keep their defaults.
     */
    private static MusicModel track(String title, String uri) {
        MusicModel model = new MusicModel();
        model.setTrackTitle(title);
        model.setUri(uri);
        return model;
    }

    /**
     * Reads the playlist's titles from Realm in stored order, apart from what any screen shows.
     */
    private static List<String> titles(long playListId) {
        List<String> titles = new ArrayList<String>();
        for (MusicModel model : RealmHelper.getMusicList(Realm.getDefaultInstance(), playListId)) {
            titles.add(model.getTrackTitle());
        }
        return titles;
    }

    /** Types a name into the dialog on screen and taps OK. */
    private void name(String name) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(name);
        // The text is set on the dialog's own view first, then the positive button stands for OK.
        User.answer(system, DialogInterface.BUTTON_POSITIVE);
    }

    /** Drags a row by its handle onto another row's place. */
    private void drag(View list, View row, View onto) {
        View handle = row.findViewById(R.id.handle);
        // x is the handle's horizontal centre so the touch lands on the handle; from and to are
        // the two rows' vertical centres.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float from = row.getTop() + row.getHeight() / 2f;
        float to = onto.getTop() + onto.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, two moves and up, 10 ms apart; for rows 100 px tall with tops 200 and 0, from is
        // 250, the middle move is at 150 and to is 50.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, to, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, to, 0));
        // The list settles its new order before the caller reads rows.
        system.idle();
    }
}
