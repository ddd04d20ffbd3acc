/*
 * Serializable in-memory track entry holding the same track fields as MusicModel, plus search,
 * section and shuffle flags and a track number. getInstanceFromCursor turns one media row into an
 * item, deciding the hi-res flag from the file path and building a content URI from the row id.
 * The other fields keep their defaults until set.
 */
package jp.co.velbemex.android.musicplayer.temp;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import jp.co.velbemex.android.musicplayer.util.FileUtil;

public class MusicTempItem extends BaseTempItem {

    private String mAlbum;

    private String mArtist;

    private long mDuration;

    private boolean mIsHd = false;

    private boolean mIsSample = false;

    private boolean mIsSearch = false;

    private boolean mIsSection = false;

    private boolean mIsShuffle = false;

    private int mNumberOfTrack;

    private String mPath;

    private String mTrackTitle;

    private String mUri;

    /**
     * Reads title, album, artist, _data and _id from the current row. The _data path is used only
     * for the hi-res check and is not stored, so getPath stays null; duration is not read and
     * stays 0.
     */
    public static MusicTempItem getInstanceFromCursor(Cursor cursor) {
        MusicTempItem item = new MusicTempItem();
        item.setTrackTitle(cursor.getString(cursor.getColumnIndex("title")));
        item.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
        item.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
        item.setHdFlag(FileUtil.isHdFile(cursor.getString(cursor.getColumnIndex("_data"))));
        // The row id is appended to the external audio content URI, e.g. id 42 gives that base URI
        // followed by /42.
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        Uri uri = ContentUris.withAppendedId(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        item.setUri(uri.toString());
        return item;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getArtist() {
        return mArtist;
    }

    public long getDuration() {
        return mDuration;
    }

    public boolean getIsSample() {
        return mIsSample;
    }

    public int getNumberOfTrack() {
        return mNumberOfTrack;
    }

    public String getPath() {
        return mPath;
    }

    public String getTrackTitle() {
        return mTrackTitle;
    }

    public String getUri() {
        return mUri;
    }

    public boolean isHd() {
        return mIsHd;
    }

    public boolean isSearch() {
        return mIsSearch;
    }

    public boolean isSection() {
        return mIsSection;
    }

    public boolean isShuffle() {
        return mIsShuffle;
    }

    public void setAlbum(String album) {
        this.mAlbum = album;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setHdFlag(boolean hdFlag) {
        this.mIsHd = hdFlag;
    }

    public void setIsSearch(boolean isSearch) {
        this.mIsSearch = isSearch;
    }

    public void setIsSection(boolean isSection) {
        this.mIsSection = isSection;
    }

    public void setIsShuffle(boolean isShuffle) {
        this.mIsShuffle = isShuffle;
    }

    public void setNumberOfTrack(int numberOfTrack) {
        this.mNumberOfTrack = numberOfTrack;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public void setSampleFlag(boolean sampleFlag) {
        this.mIsSample = sampleFlag;
    }

    public void setTrackTitle(String trackTitle) {
        this.mTrackTitle = trackTitle;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

}
