/*
 * Loads every artist from the media store in the background and sets each one's ID from the _ID
 * column. It adds the sample artist when the sample files exist, then sorts by artist name with
 * Japanese collation. Without storage read permission it returns an empty list.
 */
package jp.co.velbemex.android.musicplayer.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.temp.ArtistTempItem;
import jp.co.velbemex.android.musicplayer.util.FileUtil;

/**
 * アーティスト一覧ローダー
 */
public class ArtistListLoader extends AbstractAsyncTaskLoader<List<ArtistTempItem>> {

    public ArtistListLoader(Context context) {
        super(context);
    }

    @Override
    public List<ArtistTempItem> loadInBackground() {
        List<ArtistTempItem> list = new ArrayList<ArtistTempItem>();

        // 読み取り権限を許可されている場合のみリスト表示
        if (permissionGranted) {
            // All columns are requested. The artist sort from the query is replaced by the
            // collator sort below.
            Cursor c = getContext().getContentResolver().query(
                    MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, null, null, null, "artist ASC");
            while (c != null && c.moveToNext()) {
                ArtistTempItem item = ArtistTempItem.getInstanceFromCursor(c);
                item.setArtistId(c.getLong(c.getColumnIndex(MediaStore.Audio.Artists._ID)));
                list.add(item);
            }
            if (c != null) {
                c.close();
            }

            // 動作確認用楽曲がある場合はリストに追加
            if (FileUtil.hasSampleMusic(getContext())) {
                // Uses SAMPLE_ARTIST_ID, which AlbumListLoader checks in order to show the sample
                // album when this artist is selected.
                ArtistTempItem item = new ArtistTempItem();
                item.setArtistId(Constants.SAMPLE_ARTIST_ID);
                item.setArtistName(Constants.SAMPLE_ARTIST);
                item.setNumberOfAlbum(Constants.SAMPLE_NUMBER_OF_ALBUM);
                item.setNumberOfTracks(Constants.SAMPLE_NUMBER_OF_TRACKS);
                // Points at the artwork file that is copied into the sample folder, the same path
                // AlbumListLoader uses.
                item.setCoverPath(FileUtil.getSampleMusicFolder(getContext()) + "/" + Constants.SAMPLE_FILE_ARTWORK);
                list.add(item);
            }

            // 日本語の並びでソート
            final Collator collator = Collator.getInstance(Locale.JAPANESE);
            // Sorts the device artists and the sample artist together, so the sample entry does
            // not always end up last.
            Collections.sort(list, new Comparator<ArtistTempItem>() {
                @Override
                public int compare(ArtistTempItem a, ArtistTempItem b) {
                    return collator.compare(a.getArtistName(), b.getArtistName());
                }
            });
        }
        return list;
    }
}
