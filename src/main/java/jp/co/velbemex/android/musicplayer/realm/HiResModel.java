package jp.co.velbemex.android.musicplayer.realm;

import io.realm.RealmObject;

/**
 * Hi-res check result per track uri. The path is null when the file was checked and is not hi-res.
 */
public class HiResModel extends RealmObject {

    private String uri;

    private String path;

    public String getPath() {
        return path;
    }

    public String getUri() {
        return uri;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
