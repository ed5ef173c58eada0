/*
 * Reports whether the device has a connected active network and what type it is. Both answers come
 * from one shared lookup of the active NetworkInfo, and each missing step (no service, no active
 * network, not connected) ends as false or -1.
 */
package com.drateno.sdk.kit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Yodo1NetWorkUtils {

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager gives null, which both public methods treat as having no
        // network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // An active network that is still connecting counts as not connected.
        return info != null && info.isConnected();
    }

    /**
     * The ConnectivityManager TYPE_ value of the connected network, or -1 when there is none.
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() ? info.getType() : -1;
    }
}
