package jp.co.velbemex.android.musicplayer;

import io.realm.ac;
import io.realm.al;
import io.realm.f;

class MusicPlayerApp$1 implements ac {
    final MusicPlayerApp app;

    MusicPlayerApp$1(MusicPlayerApp app) {
        this.app = app;
    }

    @Override
    public void migrate(f realm, long oldVersion, long newVersion) {
        // Editable schema of the Realm being migrated
        al schema = realm.k();
        // Migrate to version 1
        if (oldVersion == 0L) {
            schema.a("HiResModel").a("uri", String.class).a("path", String.class);
            long nextVersion = oldVersion + 1L;
        }
    }
}
