package jp.co.velbemex.android.musicplayer.realm;

import io.realm.ab;
import io.realm.ah;
import io.realm.ai;
import io.realm.q;

import java.util.ArrayList;
import java.util.Iterator;

import jp.co.velbemex.android.musicplayer.util.FileUtil;

public class RealmHelper {

    /**
     * Id of the one "reserved" list. Ordinary lists take a millisecond timestamp as id, which is
     * far below this value.
     */
    private static final long RESERVED_ID = Long.MAX_VALUE;

    /**
     * Records that the uri has been checked. The path is null when the file is not hi-res, and
     * isHiRes reads that null as "not hi-res".
     */
    private static void addHiRes(q realm, String uri, String path) {
        HiResModel hiResModel = (HiResModel) realm.a(HiResModel.class);
        hiResModel.setUri(uri);
        hiResModel.setPath(path);
    }

    /**
     * Returns the list size after the add. A playlist with this id must exist.
     */
    public static int addMusic(q realm, long id, MusicModel model) {
        realm.b();
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(id));
        ab musicModels = ((PlayListModel) query.b()).getMusicModels();
        musicModels.a(model);
        realm.c();
        return musicModels.size();
    }

    /**
     * The id is the current time in milliseconds, and the new list starts empty.
     */
    public static long addPlayList(q realm, String listName) {
        realm.b();
        PlayListModel playListModel = (PlayListModel) realm.a(PlayListModel.class);
        playListModel.setId(System.currentTimeMillis());
        playListModel.setName(listName);
        ab models = new ab();
        playListModel.setMusicModels(models);
        realm.c();
        return playListModel.getId();
    }

    /**
     * Empties the tracks but keeps the playlist. An unknown id changes nothing.
     */
    public static void clearPlayList(q realm, long playListId) {
        realm.b();
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(playListId));
        ai model = query.a();
        if (model.size() > 0) {
            PlayListModel playListModel = (PlayListModel) model.a(0);
            playListModel.getMusicModels().clear();
        }
        realm.c();
    }

    /**
     * The old reserved list is emptied first, by the same steps removePlayList uses. Then a fresh
     * empty list named "reserved" is written. This always returns RESERVED_ID.
     */
    public static long createSongList(q realm) {
        realm.b();
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(RESERVED_ID));
        ai model = query.a();
        if (model.size() > 0) {
            PlayListModel playListModel = (PlayListModel) model.a(0);
            playListModel.getMusicModels().clear();
            model.b(0);
        }

        realm.c();
        realm.b();
        PlayListModel playListModel = (PlayListModel) realm.a(PlayListModel.class);
        playListModel.setId(RESERVED_ID);
        playListModel.setName("reserved");
        playListModel.setMusicModels(new ab());
        realm.c();

        return playListModel.getId();
    }

    /**
     * Matches by exact uri string. The playlist must exist.
     */
    public static boolean existMusicInPlayList(q realm, long playListId, String uri) {
        ah playListQuery = realm.b(PlayListModel.class);
        playListQuery.a("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) playListQuery.b();
        for (MusicModel musicModel : (Iterable<MusicModel>) model.getMusicModels()) {
            if (musicModel.getUri().equals(uri)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns null when no playlist has this id.
     */
    public static ab<MusicModel> getMusicList(q realm, long playListId) {
        ab musicModels = null;
        ah playListQuery = realm.b(PlayListModel.class);
        playListQuery.a("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) playListQuery.b();
        if (model != null) {
            musicModels = model.getMusicModels();
            musicModels.a().a();
        }
        return musicModels;
    }

    /**
     * Returns the first track whose uri matches, or null if none does. The playlist must exist.
     */
    public static MusicModel getMusicModel(q realm, long playListId, String uri) {
        ah playListQuery = realm.b(PlayListModel.class);
        playListQuery.a("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) playListQuery.b();
        Iterator iterator = model.getMusicModels().iterator();
        while (iterator.hasNext()) {
            MusicModel musicModel = (MusicModel) iterator.next();
            if (musicModel.getUri().equals(uri)) {
                return musicModel;
            }
        }
        return null;
    }

    public static ai getPlayList(q realm) {
        ah query = realm.b(PlayListModel.class);
        query.b("id", Long.valueOf(RESERVED_ID));
        ai models = query.a();
        return models;
    }

    /**
     * Returns an empty string, not null, for an unknown id.
     */
    public static String getPlayListName(q realm, long playListId) {
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) query.b();
        if (model == null) {
            return "";
        }
        return model.getName();
    }

    /**
     * Same steps as getMusicList, and also null for an unknown id.
     */
    public static ab getSongList(q realm, long playListId) {
        ab musicModels = null;
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) query.b();
        if (model != null) {
            musicModels = model.getMusicModels();
            musicModels.a().a();
        }
        return musicModels;
    }

    /**
     * True once the uri has been checked, whether or not it proved hi-res.
     */
    public static boolean isExists(q realm, String uri) {
        ah query = realm.b(HiResModel.class);
        query.a("uri", uri);
        HiResModel model = (HiResModel) query.b();
        return model != null;
    }

    /**
     * The result is kept per uri. The first call checks the file and stores the path, or null if
     * the file is not hi-res. Later calls read only that record, so a file replaced later keeps
     * its first result. The uri must be non-null.
     */
    public static boolean isHiRes(q realm, String uri, String path) {
        boolean hdFlag = false;
        ah query = realm.b(HiResModel.class);
        query.a("uri", uri);
        HiResModel model = (HiResModel) query.b();
        if (model == null) {
            //ハイレゾDB未登録(未チェック)
            if (FileUtil.isHdFile(path)) {
                hdFlag = true;
                addHiRes(realm, uri.toString(), path);
            } else {
                addHiRes(realm, uri.toString(), null);
            }
        } else {
            if (model.getPath() != null) {
                hdFlag = true;
            }
        }
        return hdFlag;
    }

    public static void removeAllPlayList(q realm) {
        realm.b();
        realm.c(MusicModel.class);
        realm.c(PlayListModel.class);
        realm.c();
    }

    /**
     * Removes tracks with this uri and returns the remaining count. The playlist must exist.
     */
    public static int removeMusic(q realm, long playListId, String uri) {
        realm.b();
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(playListId));
        PlayListModel playListModel = (PlayListModel) query.b();
        ab musicModels = playListModel.getMusicModels();
        for (MusicModel t : new ArrayList<MusicModel>(musicModels)) {
            if (t.getUri().equals(uri)) {
                musicModels.remove(t);
            }
        }
        realm.c();
        return musicModels.size();
    }

    /**
     * The tracks are cleared from the list first. An unknown id changes nothing.
     */
    public static void removePlayList(q realm, long playListId) {
        realm.b();
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(playListId));
        ai model = query.a();
        if (model.size() > 0) {
            PlayListModel playListModel = (PlayListModel) model.a(0);
            playListModel.getMusicModels().clear();
            model.b(0);
        }
        realm.c();
    }

    /**
     * The playlist must exist.
     */
    public static void setPlayListName(q realm, long playListId, String name) {
        realm.b();
        ah query = realm.b(PlayListModel.class);
        query.a("id", Long.valueOf(playListId));
        PlayListModel model = (PlayListModel) query.b();
        model.setName(name);
        realm.c();
    }

}
