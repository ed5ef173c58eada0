/*
 * Reads the ad flow's switches, intervals and placement lists from Yodo1OnlineConfig's params
 * through param, which falls back to a default when the key is absent or no config is loaded yet.
 * A switch counts as on only for the exact string "on". Intervals are whole seconds, turned into
 * milliseconds by millis. The app key is read from the shared preference that
 * Yodo1OnlineConfig.init writes.
 */
package com.drateno.advert.utils;

import android.content.Context;

import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The online config params the ad flow reads; intervals are configured in seconds and returned in
 * milliseconds.
 */
public class YOnlineConfigUtils {

    /**
     * Every lookup goes through the singleton, so a later fetch that reloads the config changes
     * what these methods return.
     */
    private static String param(String key, String defaultValue) {
        return Yodo1OnlineConfig.getInstance().getConfigParam(key, defaultValue);
    }

    private static boolean isOn(String key) {
        // A missing key reads as "off", and any other value, such as "ON" or "true", also counts
        // as off.
        return "on".equals(param(key, "off"));
    }

    private static long millis(String key, String defaultSeconds) {
        try {
            // Spaces around the number are trimmed, so " 45 " gives 45000; a number too large for
            // a long fails parsing and falls back to the default.
            return Long.parseLong(param(key, defaultSeconds).trim()) * 1000;
        } catch (NumberFormatException e) {
            // A non-integer value such as "2.5" falls back to the default seconds, so every
            // default string passed in must itself be an integer.
            return Long.parseLong(defaultSeconds) * 1000;
        }
    }

    public static String getAppKey(Context context) {
        return Yodo1SharedPreferences.getString(context, "game_appkey");
    }

    /**
     * True when the config keeps ads for China and the device is set to simplified Chinese.
     */
    public static boolean isTrunOnAdForChina(Context context) {
        // Uses the primary locale of the resources' configuration.
        Locale locale = context.getResources().getConfiguration().locale;
        // Matches zh with region CN or with the Hans script, so zh-Hans-SG counts and zh-TW does
        // not.
        boolean simplifiedChinese = "zh".equals(locale.getLanguage())
                && ("CN".equals(locale.getCountry()) || "Hans".equals(locale.getScript()));
        return isOn("Platform_AdForChina") && simplifiedChinese;
    }

    public static boolean isNeedRequestPermission() {
        return isOn("Platform_RequestPermission");
    }

    public static boolean isTestModule(Context context) {
        return isOn("TestMode");
    }

    public static String testDeviceSource(Context context) {
        return param("TestDeviceSource", "");
    }

    /**
     * "default" is always valid; any other placement must be listed in TYPEPlacements.
     */
    public static boolean isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType type, String placementId) {
        // The literal "default" passes without consulting the config.
        if ("default".equals(placementId)) {
            return true;
        }
        try {
            // The list key is the enum constant's name followed by "Placements"; a missing key
            // parses as an empty array and so rejects the placement.
            JSONArray placements = new JSONArray(param(type.name() + "Placements", "[]"));
            for (int i = 0; i < placements.length(); i++) {
                if (placements.getString(i).equals(placementId)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            // A list that is not valid JSON rejects every placement except "default".
            return false;
        }
        return false;
    }

    public static long getIntervalAdvertInterstitial() {
        // Unset, this gives 0 ms.
        return millis("Platform_InterstitialAdInterval", "0");
    }

    public static long getSwitchingCycle() {
        // Unset, the banner cycle is 30 seconds, returned as 30000.
        return millis("Platform_BannerAdSwitchingCycle", "30");
    }

    public static long getIntervalAdvertNative() {
        return millis("Platform_NativeAdInterval", "0");
    }

    public static boolean isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType type) {
        return isOn(type.name() + "Switch");
    }

    /**
     * True when no format's control list names a network.
     */
    public static boolean isEmptyTestAdList() {
        for (Yodo1OnlineConfigAgent.AdvertType type : Yodo1OnlineConfigAgent.AdvertType.values()) {
            // A single non-empty control list ends the loop with false.
            if (!Yodo1OnlineConfigAgent.getAdsControl(type).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRewardGameSwitchOn() {
        return isOn("RewardGame_Switch");
    }
}
