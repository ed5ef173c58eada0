/*
 * Reads one entry of the application's manifest meta-data and returns it as text.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Yodo1CommonUtils {

    /**
     * The application meta-data value as text, whatever type aapt stored it as; null when absent.
     */
    public static String getMetedataStr(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // A missing meta-data bundle and a missing key both give null, so callers never
            // receive the text "null" that String.valueOf(null) would produce.
            if (bundle == null || bundle.get(key) == null) {
                return null;
            }
            // String.valueOf turns any stored type into text; an integer entry 5 comes back as
            // "5", a boolean true as "true".
            return String.valueOf(bundle.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package gives the same null as an absent key.
            return null;
        }
    }
}
