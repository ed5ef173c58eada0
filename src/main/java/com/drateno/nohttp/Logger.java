/*
 * Logs throwables at error level under the NoHttp tag, with an empty message.
 */
package com.drateno.nohttp;

import android.util.Log;

public class Logger {
    private static final String TAG = "NoHttp";

    public static void e(Throwable e) {
        Log.e(TAG, "", e);
    }
}
