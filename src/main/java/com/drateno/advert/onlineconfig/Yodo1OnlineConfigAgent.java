package com.drateno.advert.onlineconfig;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad formats' online config params, named by the format: TYPESwitch, TYPEControl,
 * TYPEPlacements.
 */
public class Yodo1OnlineConfigAgent {
    private static final String TAG = "[Yodo1OnlineConfigAgent] ";

    public enum AdvertType {
        Platform_InterstitialAd, Platform_VideoAd, Platform_BannerAd, Platform_NativeAd, Platform_SplashAd
    }

    /**
     * The networks of TYPEControl, in config order, as a new list on each call.
     */
    public static List<AdsConfigEntity> getAdsControl(AdvertType type) {
        List<AdsConfigEntity> list = new ArrayList<>();
        // For example, Platform_VideoAd reads the param Platform_VideoAdControl. An absent param
        // reads as "".
        String control = Yodo1OnlineConfig.getInstance().getConfigParam(type.name() + "Control", "");
        if (control.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(control);
            for (int i = 0; i < array.length(); i++) {
                // A non-object item throws and ends the parse. Entries read before it are kept,
                // and missing fields become "".
                JSONObject item = array.getJSONObject(i);
                list.add(new AdsConfigEntity(item.optString("advertCode"), item.optString("ratio"), item.optString("maxShowTimes")));
            }
        } catch (JSONException e) {
            YLog.d(TAG + type + "Control is not a JSON array: " + e.getMessage());
        }
        return list;
    }
}
