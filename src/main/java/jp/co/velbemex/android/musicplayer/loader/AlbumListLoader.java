/*
 * Loads albums from the device media store in the background, either all albums or one artist's
 * albums. For each album it fills in the track count, first year and total play time. It then
 * appends the built-in sample album when the sample files exist and sorts everything by album name
 * with Japanese collation. Without storage read permission it returns an empty list.
 */
package jp.co.velbemex.android.musicplayer.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.temp.AlbumTempItem;
import jp.co.velbemex.android.musicplayer.util.FileUtil;

/**
 * アルバム一覧ローダー。アーティストID -1で全アルバム、それ以外はそのアーティストのアルバム
 */
public class AlbumListLoader extends AbstractAsyncTaskLoader<List<AlbumTempItem>> {

    /**
     * -1 selects every album. Any other value is used as the artist ID in the content URI and is
     * copied into each item as its selection ID.
     */
    private final long mArtistId;

    public AlbumListLoader(Context context, long artistId) {
        super(context);
        mArtistId = artistId;
    }

    @Override
    public List<AlbumTempItem> loadInBackground() {
        List<AlbumTempItem> list = new ArrayList<AlbumTempItem>();

        // 読み取り権限を許可されている場合のみリスト表示
        if (permissionGranted) {
            Uri uri = mArtistId == -1
                    ? MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI
                    : MediaStore.Audio.Artists.Albums.getContentUri("external", mArtistId);
            // A null projection returns all columns. The album sort requested here is replaced by
            // the collator sort further down.
            Cursor c = getContext().getContentResolver().query(uri, null, null, null, "album ASC");
            // If the query returns a null cursor, no device albums are added, but the sample album
            // can still be appended.
            while (c != null && c.moveToNext()) {
                AlbumTempItem item = AlbumTempItem.getInstanceFromCursor(c);
                item.setArtistSelectionId(mArtistId);
                item.setNumberOfTracks(c.getInt(c.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS)));
                int year = c.getInt(c.getColumnIndex(MediaStore.Audio.Albums.FIRST_YEAR));
                // A year of 0 or less, as stored when the year is unknown, becomes an empty
                // string. A positive year is shown as its digits.
                item.setSince(year > 0 ? String.valueOf(year) : "");
                // Runs one extra query per album, so loading time grows with the number of albums.
                item.setAlbumDuration(getAlbumDuration(item.getAlbumId()));
                list.add(item);
            }
            if (c != null) {
                c.close();
            }

            // 動作確認用楽曲がある場合はリストに追加
            if (FileUtil.hasSampleMusic(getContext()) && (mArtistId == -1 || mArtistId == Constants.SAMPLE_ARTIST_ID)) {
                AlbumTempItem item = new AlbumTempItem();
                item.setAlbumId(Constants.SAMPLE_ALBUM_ID);
                item.setAlbumName(Constants.SAMPLE_ALBUM);
                item.setArtistName(Constants.SAMPLE_ARTIST);
                // Copies the requested selection ID, so the sample entry carries the same value as
                // the device albums in this list.
                item.setArtistSelectionId(mArtistId);
                item.setNumberOfTracks(Constants.SAMPLE_NUMBER_OF_TRACKS);
                item.setAlbumDuration(Constants.SAMPLE_DURATION);
                item.setSince(String.valueOf(Constants.SAMPLE_SINCE));
                item.setCoverPath(FileUtil.getSampleMusicFolder(getContext()) + "/" + Constants.SAMPLE_FILE_ARTWORK);
                list.add(item);
            }

            // 日本語の並びでソート
            final Collator collator = Collator.getInstance(Locale.JAPANESE);
            Collections.sort(list, new Comparator<AlbumTempItem>() {
                @Override
                public int compare(AlbumTempItem a, AlbumTempItem b) {
                    return collator.compare(a.getAlbumName(), b.getAlbumName());
                }
            });
        }
        return list;
    }

    /**
     * アルバムの全曲の再生時間(ミリ秒)
     */
    private long getAlbumDuration(long albumId) {
        // Sums the DURATION column of every media track whose album ID matches. An album with no
        // matching tracks, or a null cursor, gives 0.
        long duration = 0;
        Cursor c = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DURATION}, MediaStore.Audio.Media.ALBUM_ID + "=?",
                new String[]{String.valueOf(albumId)}, null);
        while (c != null && c.moveToNext()) {
            duration += c.getLong(0);
        }
        if (c != null) {
            c.close();
        }
        return duration;
    }
}
