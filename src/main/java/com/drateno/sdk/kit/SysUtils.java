/*
 * Returns the application's package name read directly from the given Context, with nothing cached
 * between calls.
 */
package com.drateno.sdk.kit;

import android.content.Context;

public class SysUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
