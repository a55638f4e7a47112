/*
 * Writes and reads single values by key in one private SharedPreferences file. Booleans are kept
 * as booleans and everything else as strings, and the type of a read follows the default passed
 * in.
 */
package com.ixdarel.toolkit.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helper. Every Context reads and writes the same file.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    /**
     * Stores a Boolean under key; any other value is stored as its toString(). Written at once
     * (commit), so the value survives an immediate process exit.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else {
            // Numbers are stored as text, so 5 becomes "5" and must be read back with a String
            // default. null is stored as "null".
            editor.putString(key, String.valueOf(object));
        }
        // commit blocks the calling thread until the write has reached disk.
        editor.commit();
    }

    /**
     * Reads the value under key with the type of defaultObject (Boolean or String), which is
     * returned when nothing is stored.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        // A default that is neither Boolean nor String, such as an Integer, throws
        // ClassCastException here. A null default gives null for a missing key.
        return sp.getString(key, (String) defaultObject);
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
