/*
 * Stand-in for the Sensors analytics client (not available here): a small working replacement
 * written from the SDK's calls. It keeps super properties, login and anonymous ids, event timers
 * and profile sets, and POSTs each event as JSON to its server URL off the main thread.
 */
package com.sensorsdata.analytics.android.minisdk;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1SensorsDataAPI {
    private static final String TAG = "Yodo1SensorsDataAPI";
    private static Yodo1SensorsDataAPI instance;

    private final String serverUrl;
    private final DebugMode debugMode;
    private final String anonymousId;
    private final JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timers = new HashMap<>();
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    private String loginId;

    public enum DebugMode {
        /** Events are sent, nothing more is logged. */
        DEBUG_OFF,
        /** Each event is logged as well as sent. */
        DEBUG_AND_TRACK
    }

    private Yodo1SensorsDataAPI(Context context, String serverUrl, DebugMode debugMode) {
        this.serverUrl = serverUrl;
        this.debugMode = debugMode;
        String id = context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString("anonymous_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit().putString("anonymous_id", id).apply();
        }
        this.anonymousId = id;
    }

    public static synchronized Yodo1SensorsDataAPI sharedInstance(Context context, String serverUrl, DebugMode debugMode) {
        instance = new Yodo1SensorsDataAPI(context, serverUrl, debugMode);
        return instance;
    }

    public static Yodo1SensorsDataAPI sharedInstance() {
        return instance;
    }

    public void registerSuperProperties(JSONObject properties) throws JSONException {
        merge(superProperties, properties);
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void logout() {
        this.loginId = null;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public String getLoginId() {
        return loginId;
    }

    public void trackTimerStart(String eventName) {
        timers.put(eventName, SystemClock.elapsedRealtime());
    }

    /**
     * Tracks the event with "event_duration", the seconds since its timer started.
     */
    public void trackTimerEnd(String eventName, JSONObject properties) throws JSONException {
        JSONObject all = properties == null ? new JSONObject() : properties;
        Long start = timers.remove(eventName);
        if (start != null) {
            all.put("event_duration", (SystemClock.elapsedRealtime() - start) / 1000.0);
        }
        track(eventName, all);
    }

    public void track(String eventName, JSONObject properties) throws JSONException {
        JSONObject all = new JSONObject();
        merge(all, superProperties);
        merge(all, properties);
        send(new JSONObject().put("type", "track").put("event", eventName).put("properties", all));
    }

    public void profileSet(JSONObject properties) throws JSONException {
        send(new JSONObject().put("type", "profile_set").put("properties", properties));
    }

    private static void merge(JSONObject into, JSONObject from) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            into.put(key, from.get(key));
        }
    }

    private void send(JSONObject event) throws JSONException {
        event.put("time", System.currentTimeMillis());
        event.put("distinct_id", loginId != null ? loginId : anonymousId);
        event.put("anonymous_id", anonymousId);
        final String body = event.toString();
        if (debugMode == DebugMode.DEBUG_AND_TRACK) {
            Log.d(TAG, "event: " + body);
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    Log.d(TAG, "sent, HTTP " + connection.getResponseCode());
                    connection.disconnect();
                } catch (Exception e) {
                    Log.w(TAG, "send failed: " + e);
                }
            }
        });
    }
}
