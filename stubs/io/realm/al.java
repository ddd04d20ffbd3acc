// Stand-in for Realm's RealmSchema (obfuscated name al): records the classes a migration names.
package io.realm;

import java.util.HashMap;
import java.util.Map;

public class al {
    private final Map<String, am> classes = new HashMap<String, am>();

    // The schema of the named class, recorded on first use.
    public am a(String className) {
        am schema = classes.get(className);
        if (schema == null) {
            schema = new am();
            classes.put(className, schema);
        }
        return schema;
    }
}
