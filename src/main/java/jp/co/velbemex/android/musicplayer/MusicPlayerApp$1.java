package jp.co.velbemex.android.musicplayer;

import io.realm.RealmMigration;
import io.realm.RealmSchema;
import io.realm.DynamicRealm;

class MusicPlayerApp$1 implements RealmMigration {
    final MusicPlayerApp app;

    MusicPlayerApp$1(MusicPlayerApp app) {
        this.app = app;
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Editable schema of the Realm being migrated
        RealmSchema schema = realm.getSchema();
        // Migrate to version 1
        if (oldVersion == 0L) {
            schema.get("HiResModel").addField("uri", String.class).addField("path", String.class);
            long nextVersion = oldVersion + 1L;
        }
    }
}
