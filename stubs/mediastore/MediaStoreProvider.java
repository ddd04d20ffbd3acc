/*
 * Stands in for the Android media store (its content provider for authority "media") and the
 * media scanner that fills it, which Robolectric lacks. One in-memory SQLite table holds the
 * tracks; the album and artist answers are views grouped over it.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaStoreProvider extends ContentProvider {

    private static final Pattern ALBUM_YEAR = Pattern.compile("(.*) \\((\\d{4})\\)");
    private static final Pattern NUMBERED = Pattern.compile("(\\d+) (.+)");

    private SQLiteDatabase mDb;

    @Override
    public boolean onCreate() {
        mDb = SQLiteDatabase.create(null);
        mDb.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, title TEXT, album TEXT, artist TEXT,"
                + " album_id INTEGER, artist_id INTEGER, track INTEGER, year INTEGER, duration INTEGER,"
                + " _data TEXT, is_music INTEGER, is_notification INTEGER, is_ringtone INTEGER,"
                + " is_alarm INTEGER, album_art TEXT)");
        mDb.execSQL("CREATE VIEW media AS SELECT _id, title, album, artist, album_id, artist_id, track,"
                + " year, duration, _data, is_music, is_notification, is_ringtone, is_alarm FROM files");
        mDb.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, artist_id,"
                + " MAX(album_art) AS album_art, COUNT(*) AS numsongs, MIN(year) AS minyear"
                + " FROM files GROUP BY album_id");
        mDb.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks"
                + " FROM files GROUP BY artist_id");
        return true;
    }

    /**
     * Paths are external/audio/{media,albums,artists}[/id] and external/audio/artists/id/albums.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> s = uri.getPathSegments();
        // Only audio media, albums and artists paths are handled, unlike Android's media provider;
        // external/audio/artists/7/albums has five segments, so it reads the albums view filtered
        // by artist_id 7.
        String view = s.size() > 4 ? "albums" : s.get(2);
        if (s.size() > 3) {
            selection = DatabaseUtils.concatenateWhere(selection, s.size() > 4 ? "artist_id=?" : "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {s.get(3)});
        }
        return mDb.query(view, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Adds every audio file found as musicFolder/Artist/Album/NN Title.ext and returns how many.
     */
    public int scan(File musicFolder) {
        int added = 0;
        for (File artistDir : list(musicFolder)) {
            String artist = artistDir.getName();
            for (File albumDir : list(artistDir)) {
                String album = albumDir.getName();
                int year = 0;
                Matcher m = ALBUM_YEAR.matcher(album);
                if (m.matches()) {
                    album = m.group(1);
                    year = Integer.parseInt(m.group(2));
                }
                String cover = null;
                for (File f : list(albumDir)) {
                    if (cover == null && isImage(f)) {
                        cover = f.getAbsolutePath();
                    }
                }
                long artistId = id("artist_id", "artist=?", artist);
                long albumId = id("album_id", "artist=? AND album=?", artist, album);
                for (File f : list(albumDir)) {
                    if (f.isDirectory() || isImage(f)) {
                        continue;
                    }
                    String name = f.getName();
                    int dot = name.lastIndexOf('.');
                    String base = dot > 0 ? name.substring(0, dot) : name;
                    Matcher t = NUMBERED.matcher(base);
                    boolean numbered = t.matches();
                    ContentValues v = new ContentValues();
                    v.put("title", numbered ? t.group(2) : base);
                    v.put("album", album);
                    v.put("artist", artist);
                    v.put("album_id", albumId);
                    v.put("artist_id", artistId);
                    // Title and track come from names like 03 Song.flac (track 3, title Song), not
                    // from the file's tags as Android's scanner reads them.
                    v.put("track", numbered ? Integer.parseInt(t.group(1)) : 0);
                    v.put("year", year);
                    // Length is read only from WAV or FLAC headers, so other formats get 0; a WAV
                    // with byte rate 176400 and 1764000 data bytes gives 10000 ms.
                    v.put("duration", durationMillis(f));
                    v.put("_data", f.getAbsolutePath());
                    // Each file is marked as music and never as notification, ringtone or alarm,
                    // unlike Android's scanner.
                    v.put("is_music", 1);
                    v.put("is_notification", 0);
                    v.put("is_ringtone", 0);
                    v.put("is_alarm", 0);
                    v.put("album_art", cover);
                    mDb.insert("files", null, v);
                    added++;
                }
            }
        }
        return added;
    }

    /**
     * The length from a WAV (data size / byte rate) or FLAC (total samples / sample rate) header,
     * 0 when unknown.
     */
    public static long durationMillis(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] tag = new byte[4];
            in.readFully(tag);
            String kind = new String(tag, StandardCharsets.US_ASCII);
            if (kind.equals("fLaC")) {
                // STREAMINFO comes first: 20 bits rate, 3 channels, 5 bits per sample, 36 samples
                in.seek(18);
                long bits = in.readLong();
                long rate = bits >>> 44;
                return rate == 0 ? 0 : (bits & 0xFFFFFFFFFL) * 1000 / rate;
            }
            if (kind.equals("RIFF")) {
                in.seek(12);
                long byteRate = 0;
                while (in.getFilePointer() + 8 <= in.length()) {
                    in.readFully(tag);
                    long size = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                    long next = in.getFilePointer() + size + (size & 1);
                    String chunk = new String(tag, StandardCharsets.US_ASCII);
                    if (chunk.equals("fmt ")) {
                        in.skipBytes(8);
                        byteRate = Integer.reverseBytes(in.readInt()) & 0xFFFFFFFFL;
                    } else if (chunk.equals("data")) {
                        return byteRate == 0 ? 0 : size * 1000 / byteRate;
                    }
                    in.seek(next);
                }
            }
        } catch (IOException e) {
            // unreadable or short header: the length stays unknown
        }
        return 0;
    }

    /** The id already given to rows matching where, or the next free one. */
    private long id(String column, String where, String... args) {
        return DatabaseUtils.longForQuery(mDb, "SELECT IFNULL((SELECT " + column + " FROM files WHERE "
                + where + " LIMIT 1), (SELECT IFNULL(MAX(" + column + "), 0) + 1 FROM files))", args);
    }

    private static File[] list(File dir) {
        File[] files = dir.listFiles(f -> !f.getName().startsWith("."));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static boolean isImage(File f) {
        String name = f.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg");
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is given, where Android's media provider returns one for its URIs.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are refused here, unlike Android's media provider, so rows arrive only through
        // scan.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
