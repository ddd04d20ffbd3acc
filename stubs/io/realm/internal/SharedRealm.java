// Stand-in for Realm's internal SharedRealm.
package io.realm.internal;

public class SharedRealm {
}
