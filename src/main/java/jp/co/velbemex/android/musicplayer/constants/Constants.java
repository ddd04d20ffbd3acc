/*
 * Shared constants: the DSD file extensions, the fixed metadata of a bundled sample track with its
 * artwork, the list modes that fragments pass to loaders and adapters, and fixed ids for the
 * sample's album and artist.
 */
package jp.co.velbemex.android.musicplayer.constants;

public class Constants {
    public static final String EXTENSION_DSD_DSF = ".dsf";
    public static final String EXTENSION_DSD_DFF = ".dff";

    public static final String SAMPLE_FILE_NAME = "REPLAY_for_VELBEMEX.flac";
    public static final String SAMPLE_FILE_ARTWORK = "REPLAY_for_VELBEMEX.png";
    public static final long SAMPLE_FILE_SIZE = 9714211;
    public static final String SAMPLE_TITLE = "REPLAY for VELBEMEX Feat.Ryohei is DEAD";
    public static final String SAMPLE_ALBUM = "REPLAY for VELBEMEX Feat.Ryohei is DEAD";
    public static final String SAMPLE_ARTIST = "☆Taku Takahashi (m-flo, block.fm)";
    public static final String SAMPLE_MIMETYPE = "audio/flac";
    public static final long SAMPLE_DURATION = 19923;
    public static final int SAMPLE_SINCE = 2015;
    public static final String SAMPLE_GENRE = "Techno";
    public static final int SAMPLE_NUMBER_OF_TRACKS = 1;
    public static final int SAMPLE_NUMBER_OF_ALBUM = 1;

    /**
     * Fragments start in MODE_PLAY and switch to MODE_ADD_PLAYLIST when PlayListAddActivity hosts
     * them.
     */
    public static final int MODE_PLAY = 0;
    public static final int MODE_ADD_PLAYLIST = 1;
    public static final int MODE_PLAY_PLAYLIST = 2;

    /**
     * These ids are negative, so they differ from the -1 that fragments use as the default for an
     * absent id.
     */
    public static final long SAMPLE_ALBUM_ID = -10L;
    public static final long SAMPLE_ARTIST_ID = -20L;

}
