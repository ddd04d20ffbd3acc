package jp.co.velbemex.android.musicplayer.realm;

import io.realm.ab;
import io.realm.ad;

/**
 * Every RealmHelper lookup goes by id. Long.MAX_VALUE is reserved for the list that createSongList
 * builds.
 */
public class PlayListModel extends ad {

    private long id;

    private String name;

    private ab musicModels;

    public long getId() {
        return id;
    }

    public ab getMusicModels() {
        return musicModels;
    }

    public String getName() {
        return name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMusicModels(ab musicModels) {
        this.musicModels = musicModels;
    }

    public void setName(String name) {
        this.name = name;
    }
}
