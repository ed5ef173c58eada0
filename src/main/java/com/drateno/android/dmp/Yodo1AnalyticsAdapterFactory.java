/*
 * Loads the analytics plugins present at run time and keeps one instance per DMPType.
 * initAnalyticsAdapter walks the enum in declaration order, and getChannelClass builds each class
 * name from the Yodo1AnalyticsBuilder constants. It then loads and instantiates the class and
 * records it in a static LinkedHashMap keyed by the enum name; types whose class is absent are
 * only logged. getAdapters hands out that same map, so callers see and can change the shared
 * registry.
 */
package com.drateno.android.dmp;

import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class Yodo1AnalyticsAdapterFactory {

    private static final String TAG = "[Yodo1AnalyticsAdapterFactory] ";
    private static Yodo1AnalyticsAdapterFactory instance;
    private static Map<String, AdapterAnalyzeBase> analyzeAdapters = new LinkedHashMap<String, AdapterAnalyzeBase>();

    private Yodo1AnalyticsAdapterFactory() {

    }

    public static Yodo1AnalyticsAdapterFactory getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsAdapterFactory();
        }
        return instance;
    }

    public Map<String, AdapterAnalyzeBase> getAdapters() {
        return analyzeAdapters;
    }

    public void initAnalyticsAdapter() {
        for (Yodo1AnalyticsBuilder.DMPType type : Yodo1AnalyticsBuilder.DMPType.values()) {
            getChannelClass(type);
        }
    }

    /**
     * The class name is derived from the type, e.g. UMeng gives
     * com.drateno.plugin.dmp.umeng.Yodo1AnalyticsForUMeng; the package part is lower-cased, the
     * class suffix is not.
     */
    private void getChannelClass(Yodo1AnalyticsBuilder.DMPType type) {
        String packageNameChannel = type.name().toLowerCase();
        String className = Yodo1AnalyticsBuilder.CLASSNAME + type.name();
        String pluginClassName = Yodo1AnalyticsBuilder.PACKAGENAME_COMMON + Yodo1AnalyticsBuilder.separator + packageNameChannel + Yodo1AnalyticsBuilder.separator + className;
        YLog.i(TAG + "统计 初始化 ： " +  pluginClassName);
        if (!TextUtils.isEmpty(pluginClassName)) {
            try {
                Class<?>  clz = Class.forName(pluginClassName);
                // The result is discarded because the call serves as a check: it throws
                // ClassCastException for a class that does not extend AdapterAnalyzeBase, and the
                // catch turns that into a skip.
                clz.asSubclass(AdapterAnalyzeBase.class);
                AdapterAnalyzeBase adapterBase = (AdapterAnalyzeBase) (clz.newInstance());

                // A repeat run replaces the instance for a key but keeps the key in its first
                // position in iteration order.
                analyzeAdapters.put(type.name(), adapterBase);
                YLog.d(TAG + "--- 实例化统计SDK: " + className + ", 地址 = " + adapterBase + ", 版本 = " + adapterBase.getSDKVesion());
            } catch (Exception e) {
                YLog.d(TAG + " --- 实例化统计SDK: " + packageNameChannel + " 找不到,初始化失败");
            }
        }
    }


}
