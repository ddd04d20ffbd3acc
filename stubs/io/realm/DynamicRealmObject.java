// Stand-in for Realm's DynamicRealmObject.
package io.realm;

public class DynamicRealmObject extends RealmObject {
}
