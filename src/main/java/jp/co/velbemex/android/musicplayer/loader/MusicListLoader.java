/*
 * Builds the track list for a list screen from the device's external audio library, off the UI
 * thread, as one of the app's asynchronous loaders. The album, artist and playlist IDs and the
 * mode given at construction decide whether the query runs and how it is filtered. Each MediaStore
 * row becomes a MusicTempItem, but only if Realm already knows its URI or its path passes the
 * file-type check. Rows that Realm marks as hi-res take their duration from the file itself. A
 * bundled sample track may be appended, and the finished list is re-sorted by title using Japanese
 * collation.
 */
package jp.co.velbemex.android.musicplayer.loader;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.realm.Realm;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import jp.co.velbemex.android.musicplayer.constants.Constants;
import jp.co.velbemex.android.musicplayer.realm.RealmHelper;
import jp.co.velbemex.android.musicplayer.temp.MusicTempItem;
import jp.co.velbemex.android.musicplayer.util.FileUtil;
import jp.co.velbemex.android.musicplayer.util.LogUtil;

/**
 * 楽曲一覧ローダー
 */
public class MusicListLoader extends AbstractAsyncTaskLoader<List<MusicTempItem>> {

    /**
     * Each of the three IDs uses -1 to mean no selection; any other value narrows the query or
     * changes the branch taken in loadInBackground.
     */
    private long mSelectAlbumId = -1;                                     // アルバムID
    private long mSelectArtistId = -1;                                     // アーティストID
    private long mPlayListId = -1;                                         // プレイリストID
    private int mMode = 0;                                           // モード

    /**
     * コンストラクタ
     *
     * @param context
     */
    public MusicListLoader(Context context, int mode, long albumId, long artistId, long playListId) {
        super(context);
        this.mSelectAlbumId = albumId;
        this.mSelectArtistId = artistId;
        this.mPlayListId = playListId;
        this.mMode = mode;
    }

    @Override
    public List<MusicTempItem> loadInBackground() {
        // 時間計測開始。
        LogUtil.startMeasureMills(MusicListLoader.class.getSimpleName());

        // The list stays empty and is returned as is when read permission is missing, or when a
        // playlist ID is set in MODE_PLAY or MODE_PLAY_PLAYLIST.
        List<MusicTempItem> list = new ArrayList<MusicTempItem>();

        // 読み取り権限を許可されている場合のみリスト表示
        if (permissionGranted) {
            // PLAYLIST以外の処理
            if (mPlayListId == -1L || (mMode != Constants.MODE_PLAY && mMode != Constants.MODE_PLAY_PLAYLIST)) {


                // 条件を設定
                String condition = "";
                // With album 5 and no artist, the selection ends up as "album_id=5 and
                // is_notification= 0 and is_ringtone = 0 and is_alarm = 0". With album 5 and
                // artist 7, "artist_id=7" is joined in between with another "and".
                if (mSelectAlbumId != -1L) {
                    condition = MediaStore.Audio.Media.ALBUM_ID + "=" + mSelectAlbumId;
                }
                if (mSelectArtistId != -1L) {
                    if (TextUtils.isEmpty(condition)) {
                        condition = MediaStore.Audio.Media.ARTIST_ID + "=" + mSelectArtistId;
                    } else {
                        condition = condition + " and " + MediaStore.Audio.Media.ARTIST_ID + "=" + mSelectArtistId;
                    }
                }

                // This " and " is needed only when an album or artist clause exists, so the
                // notification, ringtone and alarm filter always forms a valid selection on its
                // own.
                if (mSelectAlbumId != -1L || mSelectArtistId != -1L) {
                    condition = condition + " and ";
                }

                // 通知音以外のみ抽出
                condition = condition + MediaStore.Audio.Media.IS_NOTIFICATION + "= 0 and " +
                        MediaStore.Audio.Media.IS_RINGTONE + " = 0 and " +
                        MediaStore.Audio.Media.IS_ALARM + " = 0";

                // This SQL ordering is replaced later by the collator sort, which sees the sample
                // track as well.
                String sortOrder = "title ASC";

                // A null projection returns all columns. The cursor may be null, which the loop
                // and the close below both allow for.
                Cursor c = getContext().getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        condition,
                        null,
                        sortOrder);

                // A single Realm transaction covers the RealmHelper lookups for every row. It is
                // committed after the loop, and the finally block closes the instance whether or
                // not the commit is reached.
                Realm realm = Realm.getDefaultInstance();
                try{
                    realm.beginTransaction();
                    while(c!=null && c.moveToNext()){
                        MusicTempItem item = new MusicTempItem();
                        item.setTrackTitle(c.getString(c.getColumnIndex(MediaStore.Audio.Media.TITLE))); // 曲名
                        item.setAlbum(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM))); // アルバム
                        item.setArtist(c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST))); // アーティスト
                        item.setNumberOfTrack(c.getInt(c.getColumnIndex(MediaStore.Audio.Media.TRACK))); // T番
                        long id = c.getLong(c.getColumnIndex(MediaStore.Audio.Media._ID));
                        // The content URI built from _ID is stored on the item and is also the key
                        // for RealmHelper lookups.
                        Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                        item.setUri(trackUri.toString());

                        // 有効なファイルのみ取り込み
                        String filePath = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA)); // パス
                        // A row is kept when Realm already has an entry for this URI, or when its
                        // DATA path passes FileUtil's type check. Other rows are skipped without
                        // error.
                        if (RealmHelper.isExists(realm, trackUri.toString()) || FileUtil.isValidFileType(filePath)) {

                            // Hi-res status comes from Realm by URI and path, and the same flag
                            // picks the duration source and sets the HD flag.
                            boolean isHiRes = RealmHelper.isHiRes(realm, trackUri.toString(), filePath);

                            // HiRes系のファイルは長さをファイルから取得する。
                            if(isHiRes){
                                item.setDuration(FileUtil.getDuration(filePath));
                            }else{
                                // For non-hi-res rows, the MediaStore DURATION column is used as
                                // is.
                                item.setDuration(c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION))); // 楽曲時間
                            }
                            item.setHdFlag(isHiRes);
                            list.add(item);
                        }
                    }
                    realm.commitTransaction();
                }finally {
                    realm.close();
                };

                if(c != null) {
                    c.close();
                }

                // 動作確認用楽曲がある場合はリストに追加
                if (FileUtil.hasSampleMusic(getContext()) && ((mSelectAlbumId == -1 && mSelectArtistId == -1) || (mSelectAlbumId == Constants.SAMPLE_ALBUM_ID) || (mSelectArtistId == Constants.SAMPLE_ARTIST_ID))) {
                    // The sample track is added when the sample exists and either no filter is set
                    // or the filter matches the sample album or artist ID. It gets a path and a
                    // sample flag instead of a content URI.
                    MusicTempItem item = new MusicTempItem();
                    item.setTrackTitle("REPLAY for VELBEMEX Feat.Ryohei is DEAD"); // 曲名
                    item.setAlbum("REPLAY for VELBEMEX Feat.Ryohei is DEAD"); // アルバム
                    item.setArtist("☆Taku Takahashi (m-flo, block.fm)"); // アーティスト
                    item.setDuration(Constants.SAMPLE_DURATION); // 楽曲時間
                    String path = FileUtil.getSampleMusicFolder(getContext()) + "/REPLAY_for_VELBEMEX.flac";
                    // The HD flag for the sample comes from the file path, not from Realm.
                    item.setHdFlag(FileUtil.isHdFile(path));
                    item.setPath(path); // パス
                    item.setSampleFlag(true); // サンプルフラグ
                    list.add(item);
                }

                // リストをソート
                Collections.sort(list, new Comparator<MusicTempItem>() {
                    @Override
                    public int compare(MusicTempItem a, MusicTempItem b) {
                        // Titles are compared using Japanese-locale collation rather than raw code
                        // points. A new Collator is obtained on every comparison.
                        Collator collator = Collator.getInstance(Locale.JAPANESE);
                        String val1 = a.getTrackTitle();
                        String val2 = b.getTrackTitle();

                        // Any item with a null title compares as equal to every other item.
                        if (val1 == null || val2 == null) {
                            return 0;
                        } else {
                            // 日本語文字列の比較
                            return collator.compare(val1, val2);
                        }
                    }
                });

                // Timing ends only on the branch that actually ran the query; the empty-list paths
                // skip it.
                LogUtil.endMeasureMills(MusicListLoader.class.getSimpleName());
            }
        }

        return list;
    }
}
