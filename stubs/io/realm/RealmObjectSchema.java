// Stand-in for Realm's RealmObjectSchema: records the fields a migration adds to a class.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final Map<String, Class> fields = new LinkedHashMap<String, Class>();

    // Adds a field; returns this schema for chaining.
    public RealmObjectSchema addField(String fieldName, Class type) {
        fields.put(fieldName, type);
        return this;
    }
}
