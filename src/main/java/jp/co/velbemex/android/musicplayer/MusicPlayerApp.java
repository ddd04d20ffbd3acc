/*
 * Application start-up that turns logging off and installs the default Realm configuration at
 * schema version 1, with a migration. When the stored database is at version 0, the migration
 * creates HiResModel with string fields uri and path. A database at any other old version is left
 * unchanged.
 */
package jp.co.velbemex.android.musicplayer;

import android.app.Application;

import io.realm.DynamicRealm;
import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

import jp.co.velbemex.android.musicplayer.util.LogUtil;

public class MusicPlayerApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.setShowLog("MusicPlayer", false);

        // Later Realm.getDefaultInstance() calls, such as those in PlayListAddActivity, open the
        // database with this configuration.
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder(this)
                .schemaVersion(1L)
                .migration(new SchemaMigration())
                .build());
    }

    private static class SchemaMigration implements RealmMigration {
        @Override
        public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
            // Editable schema of the Realm being migrated
            RealmSchema schema = realm.getSchema();
            // Migrate to version 1
            if (oldVersion == 0L) {
                schema.create("HiResModel").addField("uri", String.class).addField("path", String.class);
            }
        }
    }
}
