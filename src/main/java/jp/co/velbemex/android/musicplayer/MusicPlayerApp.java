package jp.co.velbemex.android.musicplayer;

import android.app.Application;

import io.realm.aa;
import io.realm.q;

import jp.co.velbemex.android.musicplayer.util.LogUtil;

public class MusicPlayerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setShowLog("MusicPlayer", false);

        MusicPlayerApp$1 migration = new MusicPlayerApp$1(this);

        q.b(new aa(this)
                .a(1L)
                .a(migration)
                .a());
    }
}
