/*
 * Stand-in for the analytics core plug-in (outside code, called by name): logs what it receives.
 */
package com.drateno.analytics.open;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class Yodo1Analytics {
    private static final String TAG = "Yodo1Analytics";

    public void initSDK(Context context, String gameKey) {
        Log.i(TAG, "initSDK " + gameKey);
    }

    public void setUserConsent(boolean consent) {
        Log.i(TAG, "setUserConsent " + consent);
    }

    public void setTagForUnderAgeOfConsent(boolean ageRestricted) {
        Log.i(TAG, "setTagForUnderAgeOfConsent " + ageRestricted);
    }

    public void setDoNotSell(boolean doNotSell) {
        Log.i(TAG, "setDoNotSell " + doNotSell);
    }

    public void onCustomEvent(String name, Map<String, Object> values) {
        Log.i(TAG, "onCustomEvent " + name + " " + new JSONObject(values));
    }
}
