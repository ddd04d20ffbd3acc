// Stand-in for Realm's DynamicRealmObject (obfuscated name g).
package io.realm;

public class g extends ad {
}
