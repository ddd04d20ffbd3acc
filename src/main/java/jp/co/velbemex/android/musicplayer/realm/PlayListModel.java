/*
 * Realm-stored playlist made of a numeric id, a name and an ordered list of MusicModel tracks, all
 * read and changed through RealmHelper.
 */
package jp.co.velbemex.android.musicplayer.realm;

import io.realm.RealmList;
import io.realm.RealmObject;

public class PlayListModel extends RealmObject {

    /**
     * Set by RealmHelper to the creation time in milliseconds, or to Long.MAX_VALUE for the hidden
     * song list.
     */
    private long id;

    private String name;

    private RealmList musicModels;

    public long getId() {
        return id;
    }

    public RealmList getMusicModels() {
        return musicModels;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMusicModels(RealmList musicModels) {
        this.musicModels = musicModels;
    }

    public void setName(String name) {
        this.name = name;
    }
}
