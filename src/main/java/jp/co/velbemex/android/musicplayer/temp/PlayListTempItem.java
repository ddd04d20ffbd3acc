/*
 * Serializable in-memory playlist entry holding an id, a name, a list of tracks and a search flag.
 */
package jp.co.velbemex.android.musicplayer.temp;

import java.util.ArrayList;
import java.util.List;

public class PlayListTempItem extends BaseTempItem {

    private long id;

    private String name;

    /**
     * Starts as an empty ArrayList so a fresh item never returns a null list. getMusicModels hands
     * back this same list, not a copy.
     */
    private List musicModels = new ArrayList();

    private boolean mIsSearch = false;
    
    private boolean mIsShuffle = false;

    public long getId() {
        return id;
    }

    public List getMusicModels() {
        return musicModels;
    }

    public String getName() {
        return name;
    }

    public boolean isSearch() {
        return mIsSearch;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsSearch(boolean isSearch) {
        this.mIsSearch = isSearch;
    }

    public void setMusicModels(List musicModels) {
        this.musicModels = musicModels;
    }

    public void setName(String name) {
        this.name = name;
    }
}
