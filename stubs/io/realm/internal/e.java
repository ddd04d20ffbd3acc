// Stand-in for Realm's internal SharedRealm (obfuscated name e).
package io.realm.internal;

public class e {
}
