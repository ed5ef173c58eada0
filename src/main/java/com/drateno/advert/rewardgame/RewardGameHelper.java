/*
 * Holds the reward game's backend state and talks to the backend with HTTP GET. mContext is set
 * only by doCheckAfterOnlineConfig, and get uses it for every request. When the online config's
 * reward game switch is on, that call fetches the current activity and caches its switch, page URL
 * and secret key for the getters. getRewardCollect asks for a finished game's reward and passes
 * the outcome to the game's callback. Both requests go through get, which adds the game key and
 * builds the URL from the DratenoServerUrl metadata.
 */
package com.drateno.advert.rewardgame;

import android.content.Context;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.net.Yodo1SDKResponse;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The reward game's backend side: the activity (its switch, page URL and secret key) and the
 * rewards that a finished game collects.
 */
public class RewardGameHelper {
    private static final String TAG = "[RewardGameHelper] ";
    private static RewardGameHelper instance;

    private Context mContext;
    /**
     * Stays false until a successful activity reply says "on"; a failed request or a config switch
     * that is off leaves the previous values.
     */
    private boolean activitySwitchOn = false;
    /**
     * Null until an activity reply arrives, and an empty string if the reply lacks the key; the
     * same holds for secretKey.
     */
    private String rewardGameUrl;
    private String secretKey;

    public static RewardGameHelper getInstance() {
        if (instance == null) {
            instance = new RewardGameHelper();
        }
        return instance;
    }

    private void get(String path, Map<String, String> params, final ResultListener result) {
        Yodo1HttpManage.getInstance().initHttp(mContext);
        // Writes game_key into the caller's map, so the map must be mutable; both callers pass a
        // fresh LinkedHashMap.
        params.put("game_key", YOnlineConfigUtils.getAppKey(mContext));
        // The metadata value is joined directly with the path, so it is expected to end with a
        // slash.
        String url = Yodo1CommonUtils.getMetedataStr(mContext, "DratenoServerUrl") + path;
        Yodo1HttpManage.getInstance().get(url, params, new HttpStringListener() {
            // Success and failure both go through getResponseObject, so listeners check isSuccess
            // instead of relying on which branch fired.
            @Override
            public void onSucceed(int what, Response<String> response) {
                result.onResult(Yodo1HttpManage.getInstance().getResponseObject(what, response));
            }

            @Override
            public void onFailure(int what, Response<String> response) {
                result.onResult(Yodo1HttpManage.getInstance().getResponseObject(what, response));
            }
        });
    }

    private interface ResultListener {
        void onResult(Yodo1SDKResponse response);
    }

    /**
     * With the config's reward game switch on, asks the backend for the current activity.
     */
    public void doCheckAfterOnlineConfig(Context context) {
        mContext = context.getApplicationContext();
        if (!YOnlineConfigUtils.isRewardGameSwitchOn()) {
            return;
        }
        get("rewardgame/activity", new LinkedHashMap<String, String>(), new ResultListener() {
            @Override
            public void onResult(Yodo1SDKResponse response) {
                if (!response.isSuccess()) {
                    YLog.d(TAG + "rewardgame/activity failed: " + response.getErrorCode() + " " + response.getMessage());
                    return;
                }
                JSONObject activity = response.getResponse();
                // Only the exact string "on" turns the activity on; any other value, or a missing
                // key, turns it off.
                activitySwitchOn = "on".equals(activity.optString("activity_switch"));
                rewardGameUrl = activity.optString("url");
                secretKey = activity.optString("secret_key");
            }
        });
    }

    public boolean isRewardGameActivitySwitchOn() {
        return activitySwitchOn;
    }

    public String getRewardGameUrl() {
        return rewardGameUrl;
    }

    public String getSecretkey() {
        return secretKey;
    }

    /**
     * Collects a finished game's reward; the callback, which is null once the game was closed, is
     * told the reward or the error.
     */
    public void getRewardCollect(final RewardGameCallback callback, String activityId, String rewardCollectId) {
        Map<String, String> params = new LinkedHashMap<>();
        // String.valueOf turns a null id into the text "null" instead of leaving the parameter
        // out.
        params.put("activity_id", String.valueOf(activityId));
        params.put("reward_collect_id", String.valueOf(rewardCollectId));
        get("rewardgame/collect", params, new ResultListener() {
            @Override
            public void onResult(Yodo1SDKResponse response) {
                // With a null callback the request is still made, but its result is dropped.
                if (callback == null) {
                    return;
                }
                if (response.isSuccess()) {
                    callback.onRewardGameRewarded(response.getResponse().optString("reward"));
                } else {
                    // Falls back to the error code when the backend gave no message; e.g. code 7
                    // gives "error 7".
                    callback.onRewardGameShowFailed(response.getMessage() != null ? response.getMessage() : "error " + response.getErrorCode());
                }
            }
        });
    }
}
