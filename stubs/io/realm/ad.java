// Stand-in for Realm's RealmObject (obfuscated name ad): the base class of stored models.
package io.realm;

public abstract class ad {
}
