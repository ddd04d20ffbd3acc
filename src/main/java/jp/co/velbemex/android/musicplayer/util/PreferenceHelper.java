/*
 * Reads and writes single values in the app's default SharedPreferences, with one read and one
 * write overload per stored type. Writes use apply, which updates the in-memory copy at once and
 * saves to disk in the background, so a read right after a write sees the new value.
 */
package jp.co.velbemex.android.musicplayer.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Set;

/**
 * 共通設定Preferenceへの書き込み／読み込みユーティリティ
 */
public class PreferenceHelper {

    /**
     * Overloads are picked by the default's type: read(ctx, key, 0) calls this int version, so a
     * long key must pass 0L. A null default is ambiguous between the String and Set versions and
     * needs a cast.
     */
    public static int read(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(key, defValue);
    }

    public static long read(Context context, String key, long defValue) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getLong(key, defValue);
    }

    public static String read(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(key, defValue);
    }

    /**
     * The returned set should not be changed in place; write a new set instead.
     */
    public static Set<String> read(Context context, String key, Set<String> defValues) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getStringSet(key, defValues);
    }

    public static boolean read(Context context, String key, boolean defValue) {
        SharedPreferences sharedPreferences
                = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defValue);
    }

    /**
     * Reading a key with a type other than the one it was written with makes SharedPreferences
     * throw ClassCastException.
     */
    public static void write(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static void write(Context context, String key, long value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).apply();
    }

    public static void write(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void write(Context context, String key, Set<String> values) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet(key, values).apply();
    }

    public static void write(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
