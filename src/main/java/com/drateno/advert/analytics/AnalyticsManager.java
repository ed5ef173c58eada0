/*
 * Sends the ad flow's analytics through ReflectionMethodManager to three sinks.
 * initializeWithPrivacy sets them up in order: the analytics core with the app key and privacy
 * choices, then Sensors, then the Drateno plug-in with the publish code, and then records the app
 * start. trackCore builds each core event's JSON from alternating key and value arguments, so the
 * sdk_* helpers only name the event and its fields. Impression actions build up in a JSONObject
 * that the caller owns and keeps between calls, and reach Sensors only when the close action
 * arrives.
 */
package com.drateno.advert.analytics;

import android.app.Activity;

import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad flow's analytics: custom events go to the analytics core, ad events to the Drateno DMP
 * plug-in and each ad impression, when it closes, to Sensors, all through ReflectionMethodManager.
 */
public class AnalyticsManager {
    private static final String TAG = "[AnalyticsManager] ";

    public enum AdResult {
        SUCCESS, FAIL
    }

    public static void initializeWithPrivacy(Activity activity, String appKey, Yodo1Privacy privacy) {
        ReflectionMethodManager.initAnalyticsCore(activity, appKey, privacy);
        ReflectionMethodManager.initSensor(activity);
        ReflectionMethodManager.initAnalyticsDrateno(activity, Yodo1SdkUtils.getPublishCode(activity));
        ReflectionMethodManager.trackAppStartup();
    }

    public static void eventDrateno(String type, String name, String state) {
        ReflectionMethodManager.trackAnalyticsDrateno(type, name, state);
    }

    /**
     * Reads keysAndValues as key, value, key, value, with each key a String, so it expects an even
     * count; e.g. ("code", 3) gives {"code":3}. A JSONException is only logged, and the fields put
     * before it are still sent.
     */
    private static void trackCore(String name, Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            YLog.d(TAG + name + ": " + e.getMessage());
        }
        ReflectionMethodManager.trackAnalyticsCore(name, json);
    }

    public static void trackOnlineParameter(int code) {
        trackCore("sdk_online_parameter", "code", code);
    }

    public static void trackSetGDPR(boolean userConsent) {
        trackCore("sdk_set_gdpr", "value", userConsent);
    }

    public static void trackSetCOPPA(boolean ageRestrictedUser) {
        trackCore("sdk_set_coppa", "value", ageRestrictedUser);
    }

    public static void trackSetCCPA(boolean doNotSell) {
        trackCore("sdk_set_ccpa", "value", doNotSell);
    }

    public static void trackAdInit(String advertCode, AdvertType type, AdResult result) {
        trackCore("sdk_ad_init", "advertCode", advertCode, "adType", type.name(), "result", result.name());
    }

    public static void trackAdRequest(String advertCode, AdvertType type, AdResult result, long loadTime) {
        trackCore("sdk_ad_request", "advertCode", advertCode, "adType", type.name(), "result", result.name(), "loadTime", loadTime);
    }

    /**
     * Records one action (4 shown, 2 clicked, 5 finished, -1 failed, 0 closed) of an impression;
     * on the close the whole impression goes to Sensors as one event.
     */
    public static void appendImpressionAction4Sensor(String advertCode, AdvertType type, int action, String placementId, JSONObject impression) {
        try {
            // The impression object is changed in place, so the caller's copy carries every action
            // appended so far.
            impression.put("adType", type.name());
            impression.put("placementId", placementId);
            // Reuses the actions array already on this impression, so successive calls append to
            // one list rather than replacing it.
            JSONArray actions = impression.optJSONArray("actions");
            if (actions == null) {
                actions = new JSONArray();
                impression.put("actions", actions);
            }
            actions.put(new JSONObject().put("advertCode", advertCode).put("action", action).put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            YLog.d(TAG + "appendImpressionAction4Sensor: " + e.getMessage());
            // When a put fails, nothing is sent, even for a close action.
            return;
        }
        // Only the close action (0) sends; the shown, clicked, finished and failed actions just
        // accumulate until then.
        if (action == 0) {
            ReflectionMethodManager.trackSensor("sdk_ad_impression", impression);
        }
    }
}
