/*
 * Builds the JSON strings the SDK returns to the reward game page: an ad-state flag, the app and
 * device facts, and a signed timestamp. Each builder catches its JSON (and, for signing, crypto)
 * failures and returns "{}" instead of throwing.
 */
package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON answers that the reward game page receives from the SDK.
 */
public class RewardGameJsonUtil {
    private static final String TAG = "[RewardGameJsonUtil] ";

    /**
     * state 0: the ad is fine, 1: it is not.
     */
    public static String getAdStateJson(int state) {
        try {
            return new JSONObject().put("state", state).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /**
     * The app and device facts a game page needs to attribute a reward.
     */
    public static String getDeviceInfoResultJson(Activity activity, Context context) {
        // Uses the given context when there is one and otherwise the activity's application
        // context; the activity itself must be non-null, since its display metrics are read.
        Context app = context != null ? context : activity.getApplicationContext();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        try {
            return new JSONObject()
                    .put("game_key", YOnlineConfigUtils.getAppKey(app))
                    .put("bundle_id", SysUtils.getPackageName(app))
                    .put("sdk_version", Yodo1SdkUtils.getSdkVersion(app))
                    .put("device_id", Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .put("os", "android")
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("model", Build.MODEL)
                    .put("manufacturer", Build.MANUFACTURER)
                    .put("language", Locale.getDefault().toString())
                    .put("screen_width", metrics.widthPixels)
                    .put("screen_height", metrics.heightPixels)
                    .toString();
        } catch (JSONException e) {
            YLog.d(TAG + "getDeviceInfoResultJson: " + e.getMessage());
            return "{}";
        }
    }

    /**
     * The page's callback name with a timestamp (ms) and "sign", the hex HMAC-SHA256 of app key
     * followed by timestamp, keyed with the activity's secret key.
     */
    public static String getSignResultJson(Context context, String callback, String secretKey) {
        // The same timestamp is both signed and returned, so the reply carries the exact value the
        // sign covers.
        long timestamp = System.currentTimeMillis();
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // String.valueOf turns a null secret key into the text "null" as key bytes.
            mac.init(new SecretKeySpec(String.valueOf(secretKey).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            // The message is the app key followed by the decimal millisecond timestamp; e.g. key
            // "k" at 1000 ms signs "k1000".
            byte[] digest = mac.doFinal((YOnlineConfigUtils.getAppKey(context) + timestamp).getBytes(StandardCharsets.UTF_8));
            StringBuilder sign = new StringBuilder();
            for (byte b : digest) {
                // Two lowercase hex digits per byte, with a negative byte printed as its unsigned
                // value, so the 32-byte digest gives 64 characters.
                sign.append(String.format("%02x", b));
            }
            return new JSONObject().put("callback", callback).put("timestamp", timestamp).put("sign", sign.toString()).toString();
        } catch (Exception e) {
            YLog.d(TAG + "getSignResultJson: " + e.getMessage());
            return "{}";
        }
    }
}
