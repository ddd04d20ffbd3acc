// Stand-in for Realm's RealmSchema: records the classes a migration names.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class RealmSchema {
    private final Map<String, RealmObjectSchema> classes = new HashMap<String, RealmObjectSchema>();

    // Adds the named class to the schema; a class already added is handed back as it is.
    public RealmObjectSchema create(String className) {
        RealmObjectSchema schema = classes.get(className);
        if (schema == null) {
            schema = new RealmObjectSchema();
            classes.put(className, schema);
        }
        return schema;
    }
}
