// Stand-in for Realm's internal ColumnInfo (obfuscated name b_2).
package io.realm.internal;

public class b_2 {
}
