/*
 * Builds a per-format summary of the online config's control lists and shows it in a dialog over
 * the given activity.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.AlertDialog;

import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;

/**
 * Test mode: a plain dialog listing, per format, the networks the online config names.
 */
public class Yodo1TestHelper {

    public static void showTestWindow(Activity activity) {
        StringBuilder text = new StringBuilder();
        for (Yodo1OnlineConfigAgent.AdvertType type : Yodo1OnlineConfigAgent.AdvertType.values()) {
            // Strips the Platform_ prefix, so Platform_VideoAd becomes "VideoAd:" followed by its
            // codes; a format with an empty list still gets its line.
            text.append(type.name().replace("Platform_", "")).append(":");
            for (AdsConfigEntity entity : Yodo1OnlineConfigAgent.getAdsControl(type)) {
                text.append(" ").append(entity.getAdvertCode());
            }
            text.append("\n");
        }
        // trim drops the final newline; the null listener makes OK simply dismiss the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("Drateno test mode")
                .setMessage(text.toString().trim())
                .setPositiveButton("OK", null)
                .show();
    }
}
