/*
 * Checks the three browsing lists (artists, albums and tracks) through the rows they show after
 * User.firstRun, and opens deeper screens by clicking rows and menu buttons. After each click,
 * system.idle lets queued work run before the next screen is read. The lists mix section header
 * rows in with item rows, and header rows count toward the row positions the tests use. Cover
 * widths are read through coverWidth, which waits for the image loader instead of reading the view
 * at once.
 */
package jp.co.velbemex.android.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.SearchView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The artist, album and track lists (jobs 4 to 6). */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final SystemPart system = new SystemPart(SystemPart.MUSIC);

    @Test
    public void theArtistListShowsCountsCoversAndSections_andItsSearchFiltersWhileTyping() throws Exception {
        MainActivity main = User.firstRun(system, true);
        View screen = User.screen(main, R.id.fragment_container);
        ViewGroup rows = User.rows(screen, R.id.list_view);
        // The titles include the section headers: Latin letters first, then kana, then '#' for the
        // rest, with the sample's artist last.
        assertEquals(asList("A", "Alpha", "B", "Beta", "か", "こだま", "#", "☆Taku Takahashi (m-flo, block.fm)"),
                User.texts(rows, R.id.title));
        // Row 0 holds the search view and has no title, so each title sits one row further down:
        // Alpha is the second title and is in row 2, and the eighth title, the sample's artist, is
        // in row 8.
        View alpha = rows.getChildAt(2);
        assertEquals("1 albums", User.text(alpha, R.id.number_of_album));
        assertEquals("2 tracks", User.text(alpha, R.id.number_of_tracks));
        // This artist's art is expected 64 pixels wide and the sample's 128, once each has been
        // decoded.
        assertEquals(64, coverWidth(alpha, R.id.cover_iv));
        assertEquals(128, coverWidth(rows.getChildAt(8), R.id.cover_iv)); // the sample

        SearchView search = (SearchView) rows.getChildAt(0).findViewById(R.id.search_view);
        // Typing in two steps checks that filtering after each change keeps the same search view
        // in row 0 with its query, instead of rebuilding the header and losing the text.
        search.setQuery("a", false);
        search.setQuery("al", false);
        assertSame(search, rows.getChildAt(0).findViewById(R.id.search_view));
        assertEquals("al", search.getQuery().toString());
        assertEquals(asList("A", "Alpha"), User.texts(rows, R.id.title));
        // An empty query brings back all eight titles.
        search.setQuery("", false);
        assertEquals(8, User.texts(rows, R.id.title).size());

        View window = main.getWindow().getDecorView();
        // The second value User.banner gives for the bottom banner is expected to equal the window
        // height.
        assertEquals(window.getHeight(), User.banner(main, R.id.bottom_banner_layout)[1]);
    }

    @Test
    public void theIndexStripJumpsToASection() throws Exception {
        MainActivity main = User.firstRun(system, true);
        main.findViewById(R.id.btn_menu_music).performClick();
        system.idle();
        View screen = User.screen(main, R.id.fragment_container);
        View list = screen.findViewById(R.id.music_recycler_view);
        ViewGroup rows = User.rows(screen, R.id.music_recycler_view);
        View index = screen.findViewById(R.id.layout_list_index);
        View buttonG = index.findViewById(R.id.btn_index_8); // "G"
        // A single down event at the centre of the G button, sent to the index strip, is expected
        // to be enough to jump.
        float x = buttonG.getX() + buttonG.getWidth() / 2f;
        float y = buttonG.getY() + buttonG.getHeight() / 2f;
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        system.idle();
        // G's header is fourth from the end of the track rows in this library with the sample
        // installed.
        View sectionG = rows.getChildAt(rows.getChildCount() - 4);
        assertEquals("G", User.text(sectionG, R.id.title_tv));
        assertTrue(list.getScrollY() > 0);
        // The list scrolls to the header's top unless that is past the furthest it can scroll:
        // with a header top of 900, rows 1000 high and a list 400 high, the expected scroll is
        // 600.
        assertEquals(Math.min(sectionG.getTop(), rows.getHeight() - list.getHeight()), list.getScrollY());
    }

    @Test
    public void anArtistOpensItsAlbums_andAllItsTracks() throws Exception {
        MainActivity main = User.firstRun(system, false);
        ViewGroup rows = User.rows(User.screen(main, R.id.fragment_container), R.id.list_view);
        rows.getChildAt(2).performClick(); // Alpha
        system.idle();
        View albums = User.screen(main, R.id.fragment_container);
        // The title bar shows the artist's name while its albums are open and goes back to the
        // artists title after two back presses.
        assertEquals("Alpha", User.text(main.findViewById(android.R.id.content), R.id.currentTitle));
        assertEquals(asList("First Light"), User.texts(User.rows(albums, R.id.music_list), R.id.title_tv));

        // The all-albums row opens every track of the artist in one list with section headers.
        albums.findViewById(R.id.artist_all_album_list_item).performClick();
        system.idle();
        ViewGroup tracks = User.rows(User.screen(main, R.id.container), R.id.music_recycler_view);
        assertEquals(asList("A", "Aurora", "B", "Breeze"), User.texts(tracks, R.id.title_tv));

        main.onBackPressed();
        main.onBackPressed();
        system.idle();
        assertEquals(main.getString(R.string.artist_title), User.text(main.findViewById(android.R.id.content), R.id.currentTitle));
    }

    @Test
    public void anAlbumShowsItsDetailAndTracks_andShufflePlaysThemShuffled() throws Exception {
        MainActivity main = User.firstRun(system, false);
        main.findViewById(R.id.btn_menu_album_list).performClick();
        system.idle();
        ViewGroup rows = User.rows(User.screen(main, R.id.fragment_container), R.id.music_list);
        assertEquals(asList("F", "First Light", "S", "Second Wind", "T", "Third Wave"), User.texts(rows, R.id.title));
        View firstLight = rows.getChildAt(2);
        assertEquals("Alpha", User.text(firstLight, R.id.artist));
        assertEquals("2 tracks, 3 min", User.text(firstLight, R.id.number_of_tracks_and_duration));
        assertEquals(64, coverWidth(firstLight, R.id.cover_artwork));

        firstLight.performClick();
        // The first shuffle tap lands before the album's tracks have loaded; the test checks that
        // the detail still fills in afterwards and that the later tap starts playback.
        User.screen(main, R.id.fragment_container).findViewById(R.id.button_shuffle).performClick(); // before the tracks are in
        system.idle();
        View detail = User.screen(main, R.id.fragment_container);
        assertEquals("First Light", User.text(detail, R.id.album_name));
        assertEquals("Alpha", User.text(detail, R.id.artist_name_text));
        assertEquals("2 tracks, 3 min", User.text(detail, R.id.number_of_tracks_text));
        assertEquals("2015", User.text(detail, R.id.since_text));
        assertEquals(64, coverWidth(detail, R.id.album_artwork));
        assertEquals(asList("Aurora", "Breeze"), User.texts(User.rows(detail, R.id.music_list), R.id.title_tv));

        detail.findViewById(R.id.button_shuffle).performClick();
        system.idle();
        assertTrue(main.isPlaying);
        // With shuffle, the first track played may be either of the album's two tracks, so both
        // are accepted.
        assertTrue(asList("Aurora", "Breeze").contains(User.text(User.screen(main, R.id.fragment_container_), R.id.tv_playback_title)));
    }

    @Test
    public void theTrackListHasSectionsAShuffleRowAndTheHdMark_andLeavesDsdOut() throws Exception {
        MainActivity main = User.firstRun(system, false);
        main.findViewById(R.id.btn_menu_music).performClick();
        system.idle();
        ViewGroup rows = User.rows(User.screen(main, R.id.fragment_container), R.id.music_recycler_view);
        assertEquals(asList("A", "Aurora", "B", "Breeze", "C", "Cascade", "E", "Echo", "G", "Glow"),
                User.texts(rows, R.id.title_tv));
        // Row 1 is the shuffle row, so track rows start further down: Aurora is row 3, Breeze row
        // 5 and Echo row 9.
        assertTrue(rows.getChildAt(1).findViewById(R.id.shuffle_root_layout) != null);
        // The HD mark is shown for Aurora and Echo and set to GONE for Breeze, so it takes no
        // space there.
        assertEquals(View.VISIBLE, rows.getChildAt(3).findViewById(R.id.hd_iv).getVisibility()); // Aurora
        assertEquals(View.GONE, rows.getChildAt(5).findViewById(R.id.hd_iv).getVisibility()); // Breeze
        assertEquals(View.VISIBLE, rows.getChildAt(9).findViewById(R.id.hd_iv).getVisibility()); // Echo
        // Drift is expected to be left out of the list entirely.
        assertFalse(User.texts(rows, R.id.title_tv).contains("Drift"));
    }

    /** The width of the cover the view shows, once the image loader has loaded it in the background. */
    private int coverWidth(View row, int id) {
        ImageView cover = (ImageView) row.findViewById(id);
        // Polls in 200 ms steps at most 50 times, 10 seconds in all; if no bitmap has arrived by
        // then, the cast below fails the test.
        for (int i = 0; i < 50 && !(cover.getDrawable() instanceof BitmapDrawable); i++) {
            system.pass(200);
        }
        return ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth();
    }
}
