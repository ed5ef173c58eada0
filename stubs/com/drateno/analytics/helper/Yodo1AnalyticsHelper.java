/*
 * Stand-in for the analytics helper that forwards ad revenue events (outside code, called by name):
 * logs what it receives.
 */
package com.drateno.analytics.helper;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class Yodo1AnalyticsHelper {
    private static final String TAG = "Yodo1AnalyticsHelper";

    public void onEventAppsflyer(String eventName, Map<String, Object> values) {
        Log.i(TAG, "onEventAppsflyer " + eventName + " " + new JSONObject(values));
    }
}
