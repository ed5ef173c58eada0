/*
 * Process-wide holder of the online config. init records the app key and restores the last cached
 * answer. getOnlineConfig asks the backend and, on success, caches and reloads the new answer
 * before calling the listener. Both paths go through load, which keeps the answer's data object
 * for getConfigParam and its report_fields array for getReportFields. init must run before
 * getOnlineConfig, since the fetch reads the context and app key that init sets.
 */
package com.drateno.onlineconfig;

import android.content.Context;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's online config: the params and report fields of the last good answer of the backend's
 * "config", kept in Yodo1SharedPreferences so that the next launch starts from it.
 */
public class Yodo1OnlineConfig {
    private static final String TAG = "[Yodo1OnlineConfig] ";
    private static final String KEY_APP_KEY = "game_appkey";
    private static final String KEY_CACHE = "online_config_cache";
    private static Yodo1OnlineConfig instance;

    private Context mContext;
    private String mAppKey;
    private JSONObject mData;
    private JSONArray mReportFields;

    /**
     * Creates the single instance on first use.
     */
    public static Yodo1OnlineConfig getInstance() {
        if (instance == null) {
            instance = new Yodo1OnlineConfig();
        }
        return instance;
    }

    /**
     * Stores the app key and loads the config cached by an earlier fetch.
     */
    public void init(Context context, String appKey) {
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        // Stored under game_appkey, the key that YOnlineConfigUtils.getAppKey reads back.
        Yodo1SharedPreferences.put(mContext, KEY_APP_KEY, appKey);
        load(Yodo1SharedPreferences.getString(mContext, KEY_CACHE));
    }

    private void load(String raw) {
        // With no cached answer, the data already loaded stays as it is.
        if (raw == null) {
            return;
        }
        try {
            JSONObject answer = new JSONObject(raw);
            // optJSONObject gives null when data is absent or is not an object; getConfigParam
            // then returns the caller's defaults.
            mData = answer.optJSONObject("data");
            mReportFields = answer.optJSONArray("report_fields");
        } catch (JSONException e) {
            // Text that is not JSON leaves the previous data and report fields in place.
            YLog.d(TAG + "cached config is not JSON: " + e.getMessage());
        }
    }

    /**
     * Fetches "config" for the app key from DratenoServerUrl; a good answer is cached and used.
     */
    public void getOnlineConfig(final Yodo1OnlineConfigListener listener) {
        Yodo1HttpManage.getInstance().initHttp(mContext);
        // The metadata value is used as a base with "config" appended directly, so it must end
        // with a path separator.
        String url = Yodo1CommonUtils.getMetedataStr(mContext, "DratenoServerUrl") + "config";
        // The app key is sent as the app_key parameter.
        Yodo1HttpManage.getInstance().get(url, Collections.singletonMap("app_key", mAppKey), new HttpStringListener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                finish(what, response, listener);
            }

            @Override
            public void onFailure(int what, Response<String> response) {
                // Success and failure both go to finish, which asks getResponseObject whether the
                // answer is good.
                finish(what, response, listener);
            }
        });
    }

    private void finish(int what, Response<String> response, Yodo1OnlineConfigListener listener) {
        Yodo1SDKResponse answer = Yodo1HttpManage.getInstance().getResponseObject(what, response);
        // A failed answer leaves the cache and the loaded config untouched, and reports its error
        // code with null data.
        if (!answer.isSuccess()) {
            YLog.d(TAG + "getOnlineConfig failed, code: " + answer.getErrorCode() + ", " + answer.getMessage());
            listener.getDataFinish(answer.getErrorCode(), null);
            return;
        }
        // Cached before loading, so the next launch's init restores this exact answer; the
        // listener then gets code 0 and the raw text.
        Yodo1SharedPreferences.put(mContext, KEY_CACHE, answer.getRawData());
        load(answer.getRawData());
        listener.getDataFinish(0, answer.getRawData());
    }

    public String getConfigParam(String key, String defaultValue) {
        // Before any config is loaded, or for a key the data lacks, the caller's default is
        // returned.
        if (mData == null || !mData.has(key)) {
            return defaultValue;
        }
        // A non-string value comes back in its string form, so the number 30 becomes "30", which
        // YOnlineConfigUtils.millis then parses.
        return mData.optString(key, defaultValue);
    }

    /**
     * The config's report fields, [{"key":..,"value":..}]; null before any config.
     */
    public JSONArray getReportFields() {
        return mReportFields;
    }
}
