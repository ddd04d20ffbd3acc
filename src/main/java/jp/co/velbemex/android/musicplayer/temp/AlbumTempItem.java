/*
 * Serializable in-memory album entry, filled from the current row of a cursor or by setters. The
 * cursor factory reads only the album name, id, artist and cover art path. Duration, track count,
 * since text and the three flags keep their defaults until a caller sets them.
 */
package jp.co.velbemex.android.musicplayer.temp;

import android.database.Cursor;

public class AlbumTempItem extends BaseTempItem {

    private long mAlbumDuration;
    private long mAlbumId;
    private String mAlbumName;
    private String mArtistName;
    /**
     * Starts at -1, and getInstanceFromCursor leaves it there.
     */
    private long mArtistSelectionId = -1;
    private String mCoverPath;
    private int mNumberOfTracks;
    private String mSince;
    private boolean mIsSection = false;
    private boolean mIsSearch = false;
    private boolean mIsShuffle = false;

    /**
     * Reads the row the cursor is on without moving it. The projection must include album, _id,
     * artist and album_art, as getColumnIndex gives -1 for a missing column.
     */
    public static AlbumTempItem getInstanceFromCursor(Cursor cursor) {
        AlbumTempItem item = new AlbumTempItem();
        item.setAlbumName(cursor.getString(cursor.getColumnIndex("album")));
        item.setAlbumId(cursor.getLong(cursor.getColumnIndex("_id")));
        item.setArtistName(cursor.getString(cursor.getColumnIndex("artist")));
        item.setCoverPath(cursor.getString(cursor.getColumnIndex("album_art")));
        return item;
    }

    public long getAlbumDuration() {
        return mAlbumDuration;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public long getArtistSelectionId() {
        return mArtistSelectionId;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public int getNumberOfTracks() {
        return mNumberOfTracks;
    }

    public String getSince() {
        return mSince;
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

    public void setAlbumDuration(long albumDuration) {
        this.mAlbumDuration = albumDuration;
    }

    public void setAlbumId(long albumId) {
        this.mAlbumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.mAlbumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.mArtistName = artistName;
    }

    public void setArtistSelectionId(long artistSelectionId) {
        this.mArtistSelectionId = artistSelectionId;
    }

    public void setCoverPath(String coverPath) {
        this.mCoverPath = coverPath;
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

    public void setNumberOfTracks(int numberOfTracks) {
        this.mNumberOfTracks = numberOfTracks;
    }

    public void setSince(String since) {
        this.mSince = since;
    }

}
