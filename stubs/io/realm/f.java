// Stand-in for Realm's DynamicRealm (obfuscated name f), as handed to a migration.
package io.realm;

public class f {
    private final al schema = new al();

    // The editable schema.
    public al k() {
        return schema;
    }
}
