/*
 * Forwards app lifecycle, event and privacy calls to optional analytics and sensor plugins by
 * looking each target class and method up by name at runtime, so the host builds and runs whether
 * or not a plugin is on the classpath. Each call follows one pattern: Class.forName, then
 * getMethod with exact parameter types, then a new instance from the no-argument constructor, then
 * invoke. A missing class or method is logged at debug level, and any other Exception from the
 * reflective call is printed rather than thrown. initAnalyticsCore stores the Context that
 * trackAnalyticsCore later needs, and sends privacy flags to the plugin before calling its
 * initSDK. trackAnalyticsCore adds app, SDK and online-config fields to the event JSON, then
 * flattens it to a string-valued map before forwarding it.
 */
package com.drateno.advert.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReflectionMethodManager {
    /**
     * Prefix for every log line written here, so output from this class can be filtered.
     */
    private static final String TAG = "[ReflectionMethodManager] ";

    /**
     * Shared static Context, written only by initAnalyticsCore after its argument checks pass and
     * read by trackAnalyticsCore; while it is null, custom events are dropped. initSensor's
     * parameter of the same name shadows it and is not stored.
     */
    private static Context context;

    /**
     * init statistics
     *
     * @param activity
     * @param reportChannelId
     */
    public static void initAnalyticsDrateno(Activity activity, String reportChannelId ) {
        // Forwards the activity and channel id to the plugin's initSDK(Activity, String).
        // getMethod matches parameter types exactly and finds only public methods, so a signature
        // change in the plugin lands in the NoSuchMethodException branch.
        YLog.d(TAG + "initAnalyticsDrateno...");

        String className = "com.drateno.plugin.dmp.drateno.open.Yodo1Analytics";
        String methodName = "initSDK";

        // newInstance uses the no-argument constructor, so the plugin class must expose an
        // accessible one; otherwise the InstantiationException or IllegalAccessException falls to
        // the generic catch.
        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName, Activity.class, String.class);

            //invoke on a new instance
            m.invoke(clz.newInstance(), activity, reportChannelId);

        } catch (ClassNotFoundException e) {
            // A missing plugin is an expected case, so it is only logged at debug level and the
            // call becomes a no-op.
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            // Catches the remaining reflective failures, including an InvocationTargetException
            // wrapping an exception thrown inside the plugin method, and prints the stack trace
            // instead of rethrowing.
            e.printStackTrace();
        }
    }

    /**
     * OnResume statistics
     *
     * @param activity
     */
    public static void resumeAnalyticsDrateno(Activity activity) {
        // Calls onResume(Activity) on the same plugin class. Like the init method it does not pass
        // exceptions on, so it can sit directly in an activity lifecycle callback.
        YLog.d(TAG + "resumeAnalyticsDrateno...");

        String className = "com.drateno.plugin.dmp.drateno.open.Yodo1Analytics";
        String methodName = "onResume";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName, Activity.class);

            //invoke on a new instance
            m.invoke(clz.newInstance(), activity);

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OnPause statistics
     *
     * @param activity
     */
    public static void pauseAnalyticsDrateno(Activity activity) {
        // Reflective onPause(Activity) call with the same failure handling as
        // resumeAnalyticsDrateno.
        YLog.d(TAG + "pauseAnalyticsDrateno...");

        String className = "com.drateno.plugin.dmp.drateno.open.Yodo1Analytics";
        String methodName = "onPause";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName, Activity.class);

            //invoke on a new instance
            m.invoke(clz.newInstance(), activity);

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroy statistics
     *
     * @param activity
     */
    public static void destroyAnalyticsDrateno(Activity activity) {
        // Reflective onDestroy(Activity) call, the last of the lifecycle forwards to this plugin
        // class.
        YLog.d(TAG + "destroyAnalyticsDrateno...");

        String className = "com.drateno.plugin.dmp.drateno.open.Yodo1Analytics";
        String methodName = "onDestroy";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName, Activity.class);

            //invoke on a new instance
            m.invoke(clz.newInstance(), activity);

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Track statistics
     *
     * @param reportEventType
     * @param reportEventName
     * @param reportEventState
     */
    public static void trackAnalyticsDrateno(String reportEventType, String reportEventName, String reportEventState) {
        // Passes the three event strings to onEvent(String, String, String) unchanged; no null or
        // empty checks are made here, so the plugin's own handling of such values applies.
        YLog.d(TAG + "trackAnalyticsDrateno...");

        String className = "com.drateno.plugin.dmp.drateno.open.Yodo1Analytics";
        String methodName = "onEvent";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName, String.class, String.class, String.class);

            //invoke on a new instance
            m.invoke(clz.newInstance(), reportEventType, reportEventName, reportEventState);

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //------------------ Sensor ------------------

    public static void initSensor(Context context) {
        // Targets a separate sensor plugin class. The Context is passed straight through and not
        // kept, so calling this does not enable trackAnalyticsCore.
        YLog.d(TAG + "initSensor...");

        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "init";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName, Context.class);

            //invoke on a new instance
            m.invoke(clz.newInstance(), context);

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands eventName and eventData to track(String, JSONObject) without checking them.
     */
    public static void trackSensor(String eventName, JSONObject eventData) {
        YLog.d(TAG + "trackSensor...");

        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "track";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName, String.class, JSONObject.class);

            //invoke on a new instance
            m.invoke(clz.newInstance(), eventName, eventData);

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The target method takes no arguments, so getMethod gets no parameter types and invoke gets
     * only the instance.
     */
    public static void trackAppStartup() {
        YLog.d(TAG + "trackAppStartup...");

        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "trackAppStartup";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName);

            //invoke on a new instance
            m.invoke(clz.newInstance());

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Counterpart of trackAppStartup, calling the plugin's no-argument trackAppQuit.
     */
    public static void trackAppQuit() {
        YLog.d(TAG + "trackAppQuit...");

        String className = "com.drateno.sensor.Yodo1Sensor";
        String methodName = "trackAppQuit";

        try {
            //load class
            Class<?> clz = Class.forName(className);

            //look up method
            Method m = clz.getMethod(methodName);

            //invoke on a new instance
            m.invoke(clz.newInstance());

        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //---------------- Analytics -------------------

    /**
     * init Analytics
     */
    public static void initAnalyticsCore(Context context, String yodo1GameKey, Yodo1Privacy yodo1Privacy) {
        YLog.d(TAG + "initAnalyticsCore...");

        // A null context or empty game key returns before context is stored and before any privacy
        // flag is sent, so a failed init leaves later trackAnalyticsCore calls silently dropped.
        if (context == null || TextUtils.isEmpty(yodo1GameKey)) {
            return;
        }
        ReflectionMethodManager.context = context;
        // The three privacy setters run before initSDK so the plugin has the flags when it
        // initialises. Each builds its own plugin instance and on its own logs and returns if the
        // class is absent. With a null privacy object no flag is sent.
        if (yodo1Privacy != null) {
            // set user data consent
            ReflectionMethodManager.setUserConsent(yodo1Privacy.isHasUserConsent());
            // set tag for users under the age of consent
            ReflectionMethodManager.setTagForUnderAgeOfConsent(yodo1Privacy.isAgeRestrictedUser());
            // set do not sell flag
            ReflectionMethodManager.setDoNotSell(yodo1Privacy.isDoNotSell());
        }

        // A different class from the one used by the lifecycle methods above; its initSDK takes a
        // Context and the game key rather than an Activity and channel id.
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "initSDK";
        try {
            //load class
            Class<?> clz = Class.forName(className);
            //look up method
            Method m = clz.getMethod(methodName, Context.class, String.class);
            //invoke on a new instance
            m.invoke(clz.newInstance(), context, yodo1GameKey);
        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set user data consent
     */
    private static void setUserConsent(boolean hasUserConsent) {
        // Private and reached only from initAnalyticsCore. The boolean is boxed for invoke and
        // unboxed again to match the primitive boolean.class parameter.
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "setUserConsent";

        try {
            //load class
            Class<?> clz = Class.forName(className);
            //look up method
            Method m = clz.getMethod(methodName, boolean.class);
            //invoke on a new instance
            m.invoke(clz.newInstance(), hasUserConsent);
        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mark whether the user is under the age of consent
     */
    private static void setTagForUnderAgeOfConsent(boolean ageRestrictedUser) {
        // Same reflective call shape as setUserConsent, passing the age-restricted flag.
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "setTagForUnderAgeOfConsent";

        try {
            //load class
            Class<?> clz = Class.forName(className);
            //look up method
            Method m = clz.getMethod(methodName, boolean.class);
            //invoke on a new instance
            m.invoke(clz.newInstance(), ageRestrictedUser);
        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set whether the user's data may not be sold
     */
    private static void setDoNotSell(boolean doNotSell) {
        // Same shape again, passing the do-not-sell flag.
        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "setDoNotSell";

        try {
            //load class
            Class<?> clz = Class.forName(className);
            //look up method
            Method m = clz.getMethod(methodName, boolean.class);
            //invoke on a new instance
            m.invoke(clz.newInstance(), doNotSell);
        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For custom events
     *
     * @param name
     * @param jsonObject {"key":"value"}
     */
    public static void trackAnalyticsCore(String name, JSONObject jsonObject) {
        YLog.d(TAG + "trackAnalyticsCore...");
        // Requires a successful initAnalyticsCore first, since the static context is needed to
        // read app and SDK data; an empty name or null object also drops the event.
        if (context == null || TextUtils.isEmpty(name) || jsonObject == null) {
            return;
        }
        // Mutates the caller's JSONObject in place. The "" + prefix turns each result into a
        // string, so a null from a getter becomes the text "null" rather than a missing key.
        try {
            // add basic app and SDK information to the event
            jsonObject.put("gameKey", "" + YOnlineConfigUtils.getAppKey(context));
            jsonObject.put("gameBundleId", "" + SysUtils.getPackageName(context));
            jsonObject.put("sdkType", "" + Yodo1SdkUtils.getSdkType(context));
            jsonObject.put("sdkVersion", "" + Yodo1SdkUtils.getSdkVersion(context));
            jsonObject.put("publishChannelCode", "" + Yodo1SdkUtils.getPublishCode(context));
        } catch (Exception e) {
            // If one getter throws, the fields after it are skipped, but the event is still
            // enriched with report fields and forwarded.
            e.printStackTrace();
        }
        // Report fields are added after the basic fields, so a configured key such as gameKey
        // overwrites the value set above.
        appendReportFields(jsonObject);
        // Every value becomes a string in the map; for example {"level":3} reaches the plugin as
        // level mapped to "3".
        Map<String, Object> valueMap = jsonObjectToMap(jsonObject);

        YLog.d(TAG + valueMap.toString());

        String className = "com.drateno.analytics.open.Yodo1Analytics";
        String methodName = "onCustomEvent";

        try {
            //load class
            Class<?> clz = Class.forName(className);
            //look up method
            Method m = clz.getMethod(methodName, String.class, Map.class);
            //invoke on a new instance
            m.invoke(clz.newInstance(), name, valueMap);
        } catch (ClassNotFoundException e) {
            YLog.d(TAG + "Class not found exception, " + className);
        } catch (NoSuchMethodException e) {
            YLog.d(TAG + "No such method exception, " + className + " " + methodName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a JSONArray of objects with "key" and "value" from the online config and copies each
     * into properties. An entry with no key or an empty key is skipped. One without a value passes
     * null, which org.json's put treats as removing that key. A malformed entry is printed and the
     * loop moves on.
     */
    private static void appendReportFields(JSONObject properties) {
        JSONArray reportFields = Yodo1OnlineConfig.getInstance().getReportFields();
        // With no configured fields the event keeps only the caller's fields and the basic ones.
        if (reportFields == null)
            return;

        for (int i = 0; i < reportFields.length(); i++) {
            try {
                // getJSONObject throws JSONException for a non-object entry; the has checks keep
                // getString from throwing on an absent field.
                JSONObject reportField = reportFields.getJSONObject(i);
                String key = null;
                if (reportField.has("key")) {
                    key = reportField.getString("key");
                }
                String value = null;
                if (reportField.has("value")) {
                    value = reportField.getString("value");
                }

                if (!TextUtils.isEmpty(key)) {
                    properties.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each top-level key into a new HashMap, using getString so every value is coerced to a
     * string; nested objects and arrays arrive as their JSON text.
     */
    private static Map<String, Object> jsonObjectToMap(JSONObject jsonObject) {
        Map<String, Object> valueMap = new HashMap<>();

        for (Iterator<String> iter = jsonObject.keys(); iter.hasNext(); ) {
            String key = iter.next();
            String value = null;
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            valueMap.put(key, value);
        }

        return valueMap;
    }
}
