// Stand-in for Realm's DynamicRealm, as handed to a migration.
package io.realm;

public class DynamicRealm {
    private final RealmSchema schema = new RealmSchema();

    // The editable schema.
    public RealmSchema getSchema() {
        return schema;
    }
}
