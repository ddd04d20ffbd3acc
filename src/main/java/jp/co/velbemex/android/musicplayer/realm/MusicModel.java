/*
 * Realm-stored record of one track: title, artist, album, duration, file path, content URI and two
 * flags that start false. RealmHelper puts these records into PlayListModel lists and finds them
 * inside a list by comparing uri.
 */
package jp.co.velbemex.android.musicplayer.realm;

import io.realm.RealmObject;

public class MusicModel extends RealmObject {

    private String trackTitle;

    private String artistName;

    private String albumName;

    private long duration;

    private String path;

    /**
     * RealmHelper compares this string with equals when it looks up, checks for or removes a track
     * in a playlist, so it acts as the track's identity within a list.
     */
    private String uri;

    /**
     * Hi-res flag; stays false unless setIsHd is called.
     */
    private boolean isHd = false;

    private boolean isSample = false;

    public String getAlbumName() {
        return albumName;
    }

    public String getArtistName() {
        return artistName;
    }

    public long getDuration() {
        return duration;
    }

    public boolean getIsHd() {
        return isHd;
    }

    public boolean getIsSample() {
        return isSample;
    }

    public String getPath() {
        return path;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getUri() {
        return uri;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setIsHd(boolean isHd) {
        this.isHd = isHd;
    }

    public void setIsSample(boolean isSample) {
        this.isSample = isSample;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
