// Stand-in for Realm's internal Util.
package io.realm.internal;

public class Util {
    // The model class of an object's class; with no proxy classes here it is the class itself.
    public static Class getOriginalModelClass(Class clazz) {
        return clazz;
    }
}
