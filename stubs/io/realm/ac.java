// Stand-in for Realm's RealmMigration (obfuscated name ac).
package io.realm;

public interface ac {
    void migrate(f realm, long oldVersion, long newVersion);
}
