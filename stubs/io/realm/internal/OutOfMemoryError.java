// Stand-in for Realm's internal OutOfMemoryError.
package io.realm.internal;

public class OutOfMemoryError extends java.lang.OutOfMemoryError {
}
