// Stand-in for Realm's internal ColumnInfo.
package io.realm.internal;

public class ColumnInfo {
}
