/*
 * Stand-in for the Drateno DMP analytics plug-in (outside code, called by name): logs what it
 * receives.
 */
package com.drateno.plugin.dmp.drateno.open;

import android.app.Activity;
import android.util.Log;

public class Yodo1Analytics {
    private static final String TAG = "DratenoDMP";

    public void initSDK(Activity activity, String channel) {
        Log.i(TAG, "initSDK " + channel);
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onEvent(String type, String name, String state) {
        Log.i(TAG, "onEvent " + type + " " + name + " " + state);
    }
}
