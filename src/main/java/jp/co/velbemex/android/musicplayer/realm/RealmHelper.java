/*
 * Static helpers over a Realm database that manage playlists of MusicModel tracks and a cache of
 * hi-res checks. Playlists are found by their numeric id, and the playlist with the reserved id is
 * a hidden song list that createSongList rebuilds and getPlayList leaves out. Tracks inside a
 * playlist are matched by their URI string. Methods that write open and commit their own
 * transaction, except isHiRes, which writes through addHiRes inside a write transaction the caller
 * must have open.
 */
package jp.co.velbemex.android.musicplayer.realm;

import io.realm.RealmList;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.velbemex.android.musicplayer.util.FileUtil;

public class RealmHelper {

    /**
     * Being the largest long, this id cannot clash with the millisecond timestamps addPlayList
     * uses as ids.
     */
    private static final long RESERVED_ID = Long.MAX_VALUE;

    /**
     * Records that a URI has been checked: a non-null path marks it hi-res and a null path marks
     * it checked and not hi-res, which isHiRes reads back later. Opens no transaction of its own.
     */
    private static void addHiRes(Realm realm, String uri, String path) {
        HiResModel hiResModel = (HiResModel) realm.createObject(HiResModel.class);
        hiResModel.setUri(uri);
        hiResModel.setPath(path);
    }

    /**
     * Appends the track to the playlist with this id and returns the list length after the append,
     * e.g. 3 for a list that held 2. Nothing here checks for a track already in the list, so the
     * same URI can appear twice.
     */
    public static int addMusic(Realm realm, long id, MusicModel model) {
        realm.beginTransaction();
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(id));
        RealmList musicModels = ((PlayListModel) query.findFirst()).getMusicModels();
        musicModels.add(model);
        realm.commitTransaction();
        return musicModels.size();
    }

    /**
     * Creates an empty playlist whose id is the current time in milliseconds and returns that id,
     * which the other methods take as playListId.
     */
    public static long addPlayList(Realm realm, String listName) {
        realm.beginTransaction();
        PlayListModel playListModel = (PlayListModel) realm.createObject(PlayListModel.class);
        playListModel.setId(System.currentTimeMillis());
        playListModel.setName(listName);
        playListModel.setMusicModels(new RealmList());
        realm.commitTransaction();
        return playListModel.getId();
    }

    /**
     * Empties the playlist but keeps it; an unknown id changes nothing. Clearing a RealmList drops
     * only the links, so the MusicModel rows stay in the database.
     */
    public static void clearPlayList(Realm realm, long playListId) {
        realm.beginTransaction();
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(playListId));
        RealmResults model = query.findAll();
        if (model.size() > 0) {
            PlayListModel playListModel = (PlayListModel) model.get(0);
            playListModel.getMusicModels().clear();
        }
        realm.commitTransaction();
    }

    /**
     * Replaces the hidden song list with a fresh empty one and returns its id, always RESERVED_ID.
     * The old list is deleted in one transaction and the new one is created in a second.
     */
    public static long createSongList(Realm realm) {
        realm.beginTransaction();
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(RESERVED_ID));
        RealmResults model = query.findAll();
        if (model.size() > 0) {
            PlayListModel playListModel = (PlayListModel) model.get(0);
            playListModel.getMusicModels().clear();
            // Deletes the first match; its track links were cleared on the line before.
            model.deleteFromRealm(0);
        }

        realm.commitTransaction();
        realm.beginTransaction();
        PlayListModel playListModel = (PlayListModel) realm.createObject(PlayListModel.class);
        playListModel.setId(RESERVED_ID);
        playListModel.setName("reserved");
        playListModel.setMusicModels(new RealmList());
        realm.commitTransaction();

        return playListModel.getId();
    }

    public static boolean existMusicInPlayList(Realm realm, long playListId, String uri) {
        RealmQuery playListQuery = realm.where(PlayListModel.class);
        playListQuery.equalTo("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) playListQuery.findFirst();
        // Linear scan comparing URIs with equals; the playlist id must exist.
        for (MusicModel musicModel : (Iterable<MusicModel>) model.getMusicModels()) {
            if (musicModel.getUri().equals(uri)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the playlist's live track list, or null when no playlist has this id; changes made
     * through it need a write transaction.
     */
    public static RealmList<MusicModel> getMusicList(Realm realm, long playListId) {
        RealmList musicModels = null;
        RealmQuery playListQuery = realm.where(PlayListModel.class);
        playListQuery.equalTo("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) playListQuery.findFirst();
        if (model != null) {
            musicModels = model.getMusicModels();
            musicModels.where().findAll();
        }
        return musicModels;
    }

    /**
     * Returns the first track whose URI equals uri, or null if there is none; the playlist id must
     * exist.
     */
    public static MusicModel getMusicModel(Realm realm, long playListId, String uri) {
        RealmQuery playListQuery = realm.where(PlayListModel.class);
        playListQuery.equalTo("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) playListQuery.findFirst();
        Iterator iterator = model.getMusicModels().iterator();
        while (iterator.hasNext()) {
            MusicModel musicModel = (MusicModel) iterator.next();
            if (musicModel.getUri().equals(uri)) {
                return musicModel;
            }
        }
        return null;
    }

    /**
     * Every playlist except the hidden song list.
     */
    public static RealmResults getPlayList(Realm realm) {
        RealmQuery query = realm.where(PlayListModel.class);
        query.notEqualTo("id", Long.valueOf(RESERVED_ID));
        return query.findAll();
    }

    /**
     * Gives an empty string rather than null when the id is unknown.
     */
    public static String getPlayListName(Realm realm, long playListId) {
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) query.findFirst();
        if (model == null) {
            return "";
        }
        return model.getName();
    }

    /**
     * Same lookup as getMusicList with an untyped result; null when the id is unknown.
     */
    public static RealmList getSongList(Realm realm, long playListId) {
        RealmList musicModels = null;
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) query.findFirst();
        if (model != null) {
            musicModels = model.getMusicModels();
            musicModels.where().findAll();
        }
        return musicModels;
    }

    /**
     * True once isHiRes has recorded the URI, whether it was found hi-res or not.
     */
    public static boolean isExists(Realm realm, String uri) {
        RealmQuery query = realm.where(HiResModel.class);
        query.equalTo("uri", uri);
        return query.findFirst() != null;
    }

    /**
     * Checks the file only on the first call per URI. Example: a first call for a URI whose file
     * FileUtil.isHdFile rejects stores the URI with a null path and returns false; later calls
     * find that row and return false without touching the file.
     */
    public static boolean isHiRes(Realm realm, String uri, String path) {
        boolean hdFlag = false;
        RealmQuery query = realm.where(HiResModel.class);
        query.equalTo("uri", uri);
        HiResModel model = (HiResModel) query.findFirst();
        if (model == null) {
            //ハイレゾDB未登録(未チェック)
            if (FileUtil.isHdFile(path)) {
                hdFlag = true;
                addHiRes(realm, uri.toString(), path);
            } else {
                addHiRes(realm, uri.toString(), null);
            }
        } else {
            // A stored path means the first check found the file hi-res.
            if (model.getPath() != null) {
                hdFlag = true;
            }
        }
        return hdFlag;
    }

    /**
     * Deletes every track and every playlist, the hidden song list included; HiResModel rows are
     * kept, so hi-res checks are not repeated.
     */
    public static void removeAllPlayList(Realm realm) {
        realm.beginTransaction();
        realm.delete(MusicModel.class);
        realm.delete(PlayListModel.class);
        realm.commitTransaction();
    }

    /**
     * Removes every entry in the playlist whose URI equals uri and returns how many entries
     * remain; the playlist id must exist.
     */
    public static int removeMusic(Realm realm, long playListId, String uri) {
        realm.beginTransaction();
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(playListId));
        PlayListModel playListModel = (PlayListModel) query.findFirst();
        RealmList musicModels = playListModel.getMusicModels();
        // Loops over a copy so that removing from musicModels does not disturb the iteration; each
        // matching copy entry removes one occurrence, so duplicates all go.
        for (MusicModel t : new ArrayList<MusicModel>(musicModels)) {
            if (t.getUri().equals(uri)) {
                musicModels.remove(t);
            }
        }
        realm.commitTransaction();
        return musicModels.size();
    }

    /**
     * Clears the playlist's track links and then deletes it; an unknown id changes nothing.
     */
    public static void removePlayList(Realm realm, long playListId) {
        realm.beginTransaction();
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(playListId));
        RealmResults model = query.findAll();
        if (model.size() > 0) {
            PlayListModel playListModel = (PlayListModel) model.get(0);
            playListModel.getMusicModels().clear();
            model.deleteFromRealm(0);
        }
        realm.commitTransaction();
    }

    /**
     * Renames the playlist; the id must exist.
     */
    public static void setPlayListName(Realm realm, long playListId, String name) {
        realm.beginTransaction();
        RealmQuery query = realm.where(PlayListModel.class);
        query.equalTo("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) query.findFirst();
        model.setName(name);
        realm.commitTransaction();
    }

}
