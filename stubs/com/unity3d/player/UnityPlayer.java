/*
 * Stand-in for the Unity engine's player (Unity is not available here): it shows each message that
 * the SDK sends to the game, on standard output and in the log.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        String line = "[Unity] " + gameObject + "." + methodName + "(" + message + ")";
        System.out.println(line);
        Log.i("Unity", line);
    }
}
