/*
 * Collects ad failures as a JSON array, stored as one string under advert_errors, and uploads them
 * all in one POST. errorCollection appends under the instance lock. reportErrors takes a snapshot
 * of the stored array and posts it with the game key. When the backend accepts it, the success
 * handler drops that many leading entries and keeps any that were appended while the request was
 * in flight. A failed or rejected request leaves the store unchanged.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;

import com.drateno.advert.entity.AdvertType;
import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.nohttp.rest.Response;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each ad failure in Yodo1SharedPreferences and posts them to the backend's "errors" on the
 * next init; the reported ones are cleared once the backend has taken them.
 */
public class Yodo1ReportErrorHelper {
    private static final String TAG = "[Yodo1ReportErrorHelper] ";
    private static final String KEY_ERRORS = "advert_errors";
    private static Yodo1ReportErrorHelper instance;

    public static Yodo1ReportErrorHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1ReportErrorHelper();
        }
        return instance;
    }

    /**
     * A missing or unparsable stored string counts as an empty list, so a corrupt value is
     * replaced on the next append.
     */
    private static JSONArray readErrors(Context context) {
        String saved = Yodo1SharedPreferences.getString(context, KEY_ERRORS);
        try {
            return saved == null ? new JSONArray() : new JSONArray(saved);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Reads, appends and writes back the whole array; synchronized so that two appends cannot read
     * the same old array and lose one. advertType must be non-null because its name() is stored.
     */
    public synchronized void errorCollection(Context context, String advertCode, int type, int errorCode, String errorMsg, AdvertType advertType) {
        JSONArray errors = readErrors(context);
        try {
            errors.put(new JSONObject().put("advertCode", advertCode).put("type", type).put("errorCode", errorCode)
                    .put("errorMsg", errorMsg).put("adType", advertType.name()).put("time", System.currentTimeMillis()));
        } catch (JSONException e) {
            YLog.d(TAG + "errorCollection: " + e.getMessage());
            return;
        }
        Yodo1SharedPreferences.put(context, KEY_ERRORS, errors.toString());
    }

    /**
     * Posts the failures kept so far; does nothing when there are none.
     */
    public void reportErrors(final Activity activity, String appKey) {
        final Context context = activity.getApplicationContext();
        // The length of this snapshot decides how many entries the success handler removes later.
        final JSONArray errors = readErrors(context);
        if (errors.length() == 0) {
            return;
        }
        JSONObject body;
        try {
            body = new JSONObject().put("game_key", appKey).put("errors", errors);
        } catch (JSONException e) {
            return;
        }
        Yodo1HttpManage.getInstance().initHttp(context);
        // The metadata value is joined directly with "errors", so it is expected to end with a
        // slash.
        String url = Yodo1CommonUtils.getMetedataStr(context, "DratenoServerUrl") + "errors";
        Yodo1HttpManage.getInstance().post(url, body, new HttpStringListener() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // A reply that arrives but reports a backend error leaves the store as it is, so
                // the same errors are sent again next time.
                if (!Yodo1HttpManage.getInstance().getResponseObject(what, response).isSuccess()) {
                    return;
                }
                // Locks the same monitor as errorCollection, so no append can land between the
                // re-read and the rewrite.
                synchronized (Yodo1ReportErrorHelper.this) {
                    JSONArray remaining = new JSONArray();
                    JSONArray now = readErrors(context);
                    // Drops the first errors.length() entries, the ones just sent, and keeps the
                    // newer ones; e.g. 3 sent and 5 stored now leaves the last 2.
                    for (int i = errors.length(); i < now.length(); i++) {
                        remaining.put(now.opt(i));
                    }
                    Yodo1SharedPreferences.put(context, KEY_ERRORS, remaining.toString());
                }
            }

            @Override
            public void onFailure(int what, Response<String> response) {
                YLog.d(TAG + "reportErrors failed, the errors are kept for the next init");
            }
        });
    }
}
