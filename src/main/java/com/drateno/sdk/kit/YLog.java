package com.drateno.sdk.kit;

import android.util.Log;

/**
 * SDK log over android.util.Log. d, i and v print only while the switch is on; e always prints.
 */
public class YLog {
    private static final String TAG = "Drateno";
    /**
     * Off by default, so debug, info and verbose output stays silent until setOnLog(true) is
     * called.
     */
    private static boolean onLog = false;

    public static void setOnLog(boolean onLog) {
        YLog.onLog = onLog;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * The only level that takes a caller's tag; the others use the fixed tag.
     */
    public static void d(String tag, String msg) {
        if (onLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String msg) {
        if (onLog) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (onLog) {
            Log.v(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
