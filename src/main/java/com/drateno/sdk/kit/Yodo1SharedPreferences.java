/*
 * Thin wrapper that stores and reads string and int values in one app-private preferences file.
 * Writes use apply, so the in-memory values change at once and reach the disk in the background.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All SDK values live in one preferences file.
 */
public class Yodo1SharedPreferences {
    private static final String NAME = "drateno_sdk";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    /**
     * As with SharedPreferences in general, reading with getInt a key that was stored as a string
     * throws ClassCastException.
     */
    public static int getInt(Context context, String key) {
        // A missing key reads as 0, so a stored 0 and an absent value look the same.
        return get(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null.
        return get(context).getString(key, null);
    }
}
