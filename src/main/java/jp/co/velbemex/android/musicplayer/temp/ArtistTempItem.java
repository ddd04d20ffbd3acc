/*
 * Serializable in-memory artist entry built from the current cursor row or by setters. Only the
 * name and the album and track counts come from the cursor; the artist id stays 0 and the cover
 * path null until set.
 */
package jp.co.velbemex.android.musicplayer.temp;

import android.database.Cursor;

public class ArtistTempItem extends BaseTempItem {

    private long mArtistId;
    private String mArtistName;
    private String mCoverPath;
    private int mNumberOfAlbum;
    private int mNumberOfTracks;
    private boolean mIsSection = false;
    private boolean mIsSearch = false;

    /**
     * Needs the columns artist, number_of_albums and number_of_tracks in the projection, and
     * leaves the cursor position as it is.
     */
    public static ArtistTempItem getInstanceFromCursor(Cursor cursor) {
        ArtistTempItem item = new ArtistTempItem();
        item.setArtistName(cursor.getString(cursor.getColumnIndex("artist")));
        item.setNumberOfAlbum(cursor.getInt(cursor.getColumnIndex("number_of_albums")));
        item.setNumberOfTracks(cursor.getInt(cursor.getColumnIndex("number_of_tracks")));
        return item;
    }

    public long getArtistId() {
        return mArtistId;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public String getCoverPath() {
        return mCoverPath;
    }

    public int getNumberOfAlbum() {
        return mNumberOfAlbum;
    }

    public int getNumberOfTracks() {
        return mNumberOfTracks;
    }

    public boolean isSearch() {
        return mIsSearch;
    }

    public boolean isSection() {
        return mIsSection;
    }

    public void setArtistId(long artistId) {
        this.mArtistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.mArtistName = artistName;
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

    public void setNumberOfAlbum(int numberOfAlbum) {
        this.mNumberOfAlbum = numberOfAlbum;
    }

    public void setNumberOfTracks(int numberOfTracks) {
        this.mNumberOfTracks = numberOfTracks;
    }

}
