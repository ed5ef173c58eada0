/*
 * Turns the advert codes in the online config's control lists into adapter instances by reflection
 * and keeps them in one shared map. initAdvertAdapters walks every format's list and then adds the
 * test code. getAdapters returns the map field itself, so a caller holding it also sees adapters
 * created later.
 */
package com.drateno.advert.factory;

import android.content.Context;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Creates one adapter per advert code that a format's control list names, plus the SDK's own test
 * network, keyed by the code. The class is com.drateno.plugin.advert.CODE.AdvertAdapterCode, e.g.
 * drateno gives com.drateno.plugin.advert.drateno.AdvertAdapterDrateno.
 */
public class Yodo1AdvertAdapterFactory {
    private static final String TAG = "[Yodo1AdvertAdapterFactory] ";
    private static final String PACKAGENAME_COMMON = "com.drateno.plugin.advert";
    private static final String CLASSNAME = "AdvertAdapter";
    private static final String TEST_ADVERT_CODE = "drateno";
    private static Yodo1AdvertAdapterFactory instance;
    /**
     * Insertion order follows the walk in initAdvertAdapters, so iteration gives networks in
     * config order, with the test network last unless the config already listed it.
     */
    private final Map<String, AdapterAdvertBase> advertAdapters = new LinkedHashMap<>();

    private Yodo1AdvertAdapterFactory() {
    }

    public static Yodo1AdvertAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AdvertAdapterFactory();
        }
        return instance;
    }

    public Map<String, AdapterAdvertBase> getAdapters() {
        return advertAdapters;
    }

    /**
     * An adapter already created is kept; a code without its class is logged and skipped.
     */
    public void initAdvertAdapters(Context context) {
        for (Yodo1OnlineConfigAgent.AdvertType type : Yodo1OnlineConfigAgent.AdvertType.values()) {
            for (AdsConfigEntity entity : Yodo1OnlineConfigAgent.getAdsControl(type)) {
                createAdapter(entity.getAdvertCode());
            }
        }
        createAdapter(TEST_ADVERT_CODE);
    }

    private void createAdapter(String advertCode) {
        // A null, empty or already-present code is skipped, so a network listed under several
        // formats gets a single shared adapter.
        if (advertCode == null || advertCode.isEmpty() || advertAdapters.containsKey(advertCode)) {
            return;
        }
        // Only the first character is uppercased and the rest is kept as given, so the code must
        // match the class name's case after its first letter.
        String className = PACKAGENAME_COMMON + "." + advertCode + "." + CLASSNAME
                + advertCode.substring(0, 1).toUpperCase() + advertCode.substring(1);
        try {
            Class<?> clz = Class.forName(className);
            // asSubclass throws ClassCastException for a class that does not extend
            // AdapterAdvertBase, and newInstance needs an accessible no-argument constructor;
            // either failure lands in the catch below.
            AdapterAdvertBase adapter = clz.asSubclass(AdapterAdvertBase.class).newInstance();
            advertAdapters.put(advertCode, adapter);
            YLog.d(TAG + "--- 实例化广告SDK: " + className);
        } catch (Exception e) {
            // A failure leaves no map entry, so a later initAdvertAdapters tries this code again.
            YLog.d(TAG + " --- 实例化广告SDK: " + className + " 找不到,初始化失败");
        }
    }
}
