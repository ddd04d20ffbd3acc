package jp.co.velbemex.android.musicplayer;

import android.app.Application;

import io.realm.RealmConfiguration;
import io.realm.Realm;

import jp.co.velbemex.android.musicplayer.util.LogUtil;

public class MusicPlayerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setShowLog("MusicPlayer", false);

        MusicPlayerApp$1 migration = new MusicPlayerApp$1(this);

        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this)
                .schemaVersion(1L)
                .migration(migration)
                .build());
    }
}
