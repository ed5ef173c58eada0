/*
 * Forwards an ad event to an analytics helper found by reflection at run time. trackEvent puts the
 * ad code, result and ad type under the keys AdvertCode, Result and Type. It then calls the first
 * helper's onEventAppsflyer on a new instance, and on any exception tries the second helper's
 * eventAppsflyer instead.
 */
package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AppsflyerUtils {
    private static final String TAG = "[AppsflyerUtils] ";
    private static final String AD_TYPE = "Type";

    public final static String AF_AD_MONETIZED_EVENT_NAME = "Ad_Monetized";
    public final static String AD_TYPE_VIDEO = "video";
    public final static String AD_TYPE_INTERSTITIAL = "interstitial";

    public static void trackEvent(Context context, String key, String adCode, String result, String adType) {
        HashMap<String, Object> eventValues = new HashMap<>();
        eventValues.put("AdvertCode", adCode);
        eventValues.put("Result", result);
        eventValues.put(AD_TYPE, adType);

        try {
            Class<?> clz = Class.forName("com.drateno.analytics.helper.Yodo1AnalyticsHelper");
            Method m = clz.getMethod("onEventAppsflyer", String.class, Map.class);
            m.invoke(clz.newInstance(), key, eventValues);
        } catch (Exception e) {
            YLog.d(TAG + "com.drateno.analytics.helper.Yodo1AnalyticsHelper was not found");

            YLog.d(TAG + "will find com.drateno.android.sdk.helper.Yodo1AnalyticsHelper...");

            try {
                Class<?> clz = Class.forName("com.drateno.android.sdk.helper.Yodo1AnalyticsHelper");
                Method m = clz.getMethod("eventAppsflyer", String.class, Map.class);
                m.invoke(clz.newInstance(), key, eventValues);
            } catch (Exception e2) {
                YLog.d(TAG + "com.drateno.android.sdk.helper.Yodo1AnalyticsHelper was not found");
            }
        }
    }
}
