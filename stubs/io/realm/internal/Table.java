// Stand-in for Realm's internal Table.
package io.realm.internal;

public class Table {
}
