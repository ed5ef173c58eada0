/*
 * Stand-in for the Sensors analytics client's JSON helper (not available here): a small working
 * replacement written from the SDK's calls.
 */
package com.sensorsdata.analytics.android.minisdk.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * The JSON object text indented for reading; text that is not a JSON object comes back as it is.
     */
    public static String formatJson(String json) {
        try {
            return new JSONObject(json).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }
}
