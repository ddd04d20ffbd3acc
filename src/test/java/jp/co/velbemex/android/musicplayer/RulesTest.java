/*
 * Checks the rules beneath the lists and the player with no screen at all: FileUtil's reading of
 * FLAC and WAV headers for hi-res, length and playable format, RealmHelper's storing of one hi-res
 * answer per uri and its removal of repeated playlist entries, and SectionManager's grouping of
 * titles by first character. Files come from the test music folder, or wav writes a short silent
 * WAV into a temporary folder.
 */
package jp.co.velbemex.android.musicplayer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import jp.co.velbemex.android.musicplayer.realm.MusicModel;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.util.FileUtil;
import jp.co.velbemex.android.musicplayer.util.SectionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the lists and the player rest on: hi-res (job 14), playable files, playlists, sections. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final String AURORA = music("Alpha/First Light (2015)/01 Aurora.flac"); // 24-bit 96 kHz stereo
    private static final String CASCADE = music("Beta/Second Wind/01 Cascade.flac"); // 16-bit 44.1 kHz stereo
    private static final String ECHO = music("Beta/Second Wind/03 Echo.wav"); // 24-bit 16 kHz stereo, 2 s

    /**
     * Gives each test its own fresh folder, deleted afterwards, so wav can call newFile as often
     * as it needs.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void flacAndWavHeadersDecideHiResAndLength() throws IOException {
        assertTrue(FileUtil.isHdFile(AURORA));
        // Aurora's header gives 185000 ms; Cascade's gives -1, so a length that can't be read
        // comes back as -1.
        assertEquals(185000, FileUtil.getDuration(AURORA));
        assertFalse(FileUtil.isHdFile(CASCADE));
        assertEquals(-1, FileUtil.getDuration(CASCADE));
        assertTrue(FileUtil.isHdFile(ECHO));
        assertEquals(2000, FileUtil.getDuration(ECHO));
        // At 96 kHz, 16-bit stereo counts as hi-res but 24-bit mono does not, and 48 kHz 16-bit
        // stereo does not either.
        assertTrue(FileUtil.isHdFile(wav(96000, 16, 2)));
        assertFalse(FileUtil.isHdFile(wav(96000, 24, 1)));
        assertFalse(FileUtil.isHdFile(wav(48000, 16, 2)));
    }

    @Test
    public void onlyFilesThePlayerTakesAreListed() throws IOException {
        assertTrue(FileUtil.isValidFileType(AURORA));
        assertTrue(FileUtil.isValidFileType(wav(44100, 16, 2)));
        // The dsf and dff extensions and a file with no extension are refused; WAVs are refused at
        // 8 kHz, 32 bits or three channels.
        assertFalse(FileUtil.isValidFileType(music("Beta/Second Wind/02 Drift.dsf")));
        assertFalse(FileUtil.isValidFileType(folder.newFile("track.dff").getPath()));
        assertFalse(FileUtil.isValidFileType(folder.newFile("track").getPath()));
        assertFalse(FileUtil.isValidFileType(wav(8000, 16, 2)));
        assertFalse(FileUtil.isValidFileType(wav(44100, 32, 2)));
        assertFalse(FileUtil.isValidFileType(wav(44100, 16, 3)));
    }

    @Test
    public void eachTrackIsCheckedForHiResOnce() {
        Realm realm = Realm.getDefaultInstance();
        // The first call for uri 1 reads Aurora's header and stores true, so the later call with
        // Cascade's path still answers true for that uri. For uri 2 the first answer, false from
        // Cascade, sticks even for Aurora's path.
        assertTrue(RealmHelper.isHiRes(realm, "content://media/external/audio/media/1", AURORA));
        assertTrue(RealmHelper.isExists(realm, "content://media/external/audio/media/1"));
        assertTrue(RealmHelper.isHiRes(realm, "content://media/external/audio/media/1", CASCADE));
        assertFalse(RealmHelper.isHiRes(realm, "content://media/external/audio/media/2", CASCADE));
        assertFalse(RealmHelper.isHiRes(realm, "content://media/external/audio/media/2", AURORA));
    }

    @Test
    public void removingATrackFromAPlaylistRemovesEachCopy() {
        Realm realm = Realm.getDefaultInstance();
        long list = RealmHelper.addPlayList(realm, "Mix");
        // Uri a is added twice; removeMusic returns how many entries went, here 2, and b and c
        // stay in their order.
        for (String uri : asList("a", "b", "a", "c")) {
            MusicModel model = new MusicModel();
            model.setUri(uri);
            RealmHelper.addMusic(realm, list, model);
        }
        assertEquals(2, RealmHelper.removeMusic(realm, list, "a"));
        List<String> left = new ArrayList<String>();
        for (MusicModel model : RealmHelper.getMusicList(realm, list)) {
            left.add(model.getUri());
        }
        assertEquals(asList("b", "c"), left);
        assertTrue(RealmHelper.existMusicInPlayList(realm, list, "c"));
        assertFalse(RealmHelper.existMusicInPlayList(realm, list, "a"));
    }

    @Test
    public void sectionsAndIndexGroupByTheFirstCharacter() {
        SectionManager sections = new SectionManager();
        // Latin letters become upper case and a symbol goes under #; katakana goes under its
        // hiragana row, so ガラス is under か, and kanji under 他. getIndexString maps to fewer
        // letters: ガラス to あ, yellow to W, and both や and ヨ to は.
        assertEquals("A", sections.getSectionString("apple"));
        assertEquals("#", sections.getSectionString("☆star"));
        assertEquals("か", sections.getSectionString("ガラス"));
        assertEquals("他", sections.getSectionString("漢字"));
        assertEquals("あ", sections.getIndexString("ガラス"));
        assertEquals("W", sections.getIndexString("yellow"));
        assertEquals("は", sections.getIndexString("やまびこ"));
        assertEquals("は", sections.getIndexString("ヨル"));
    }

    private static String music(String path) {
        // The path is resolved under SystemPart.MUSIC, relative to the working directory.
        return new File(SystemPart.MUSIC, path).getPath();
    }

    /** A WAV file of 0.1 s of silence in this format. */
    private String wav(int rate, int bits, int channels) throws IOException {
        // frame is bytes per sample frame and size is a tenth of a second of frames: at 44100 Hz,
        // 16 bits and 2 channels, frame is 4 and size is 4410 * 4 = 17640 bytes.
        int frame = channels * bits / 8;
        int size = rate / 10 * frame;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte little-endian header: RIFF size 36 plus the data, a 16-byte fmt chunk with
        // format 1 (PCM), channels, rate, byte rate, block align and bits, then the data chunk's
        // size.
        header.put("RIFF".getBytes()).putInt(36 + size).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) channels).putInt(rate).putInt(rate * frame).putShort((short) frame)
                .putShort((short) bits).put("data".getBytes()).putInt(size);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(header.array());
            // The data bytes are all zero, which is silence in PCM.
            out.write(new byte[size]);
        }
        return file.getPath();
    }
}
