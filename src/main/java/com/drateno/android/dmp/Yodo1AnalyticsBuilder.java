/*
 * Holds settings shared by the analytics plugins, plus the naming parts the factory uses to find
 * them. The single instance from getInstance keeps lists of GA custom dimensions, resource
 * currencies and item types, and an Appsflyer user ID. Each is null until set. The setters keep
 * the caller's list object rather than a copy, so later changes to that list show through the
 * getter.
 */
package com.drateno.android.dmp;

import java.util.ArrayList;

public class Yodo1AnalyticsBuilder {
    private static Yodo1AnalyticsBuilder instance;
    private ArrayList<String> gaCustomDimensions01;
    private ArrayList<String> gaCustomDimensions02;
    private ArrayList<String> gaCustomDimensions03;
    private ArrayList<String> gaResourceCurrencies;
    private ArrayList<String> gaResourceItemTypes;
    private String appsflyerCustomUserID;

    /**
     * PACKAGENAME_COMMON, separator and CLASSNAME combine with a DMPType name to give the plugin
     * class name.
     */
    public final static String PACKAGENAME_COMMON = "com.drateno.plugin.dmp";
    public final static String CLASSNAME = "Yodo1AnalyticsFor";
    public static final String separator = ".";

    private Yodo1AnalyticsBuilder() {
    }

    public static Yodo1AnalyticsBuilder getInstance() {
        if (instance == null) {
            instance = new Yodo1AnalyticsBuilder();
        }
        return instance;
    }

    public ArrayList<String> getGaCustomDimensions01() {
        return gaCustomDimensions01;
    }

    public void setGaCustomDimensions01(ArrayList<String> gaCustomDimensions01) {
        this.gaCustomDimensions01 = gaCustomDimensions01;
    }

    public ArrayList<String> getGaCustomDimensions02() {
        return gaCustomDimensions02;
    }

    public void setGaCustomDimensions02(
            ArrayList<String> gaCustomDimensions02) {
        this.gaCustomDimensions02 = gaCustomDimensions02;
    }

    public ArrayList<String> getGaCustomDimensions03() {
        return gaCustomDimensions03;
    }

    public void setGaCustomDimensions03(
            ArrayList<String> gaCustomDimensions03) {
        this.gaCustomDimensions03 = gaCustomDimensions03;
    }

    public ArrayList<String> getGaResourceCurrencies() {
        return gaResourceCurrencies;
    }

    public void setGaResourceCurrencies(
            ArrayList<String> gaResourceCurrencies) {
        this.gaResourceCurrencies = gaResourceCurrencies;
    }

    public ArrayList<String> getGaResourceItemTypes() {
        return gaResourceItemTypes;
    }

    public void setGaResourceItemTypes(
            ArrayList<String> gaResourceItemTypes) {
        this.gaResourceItemTypes = gaResourceItemTypes;
    }

    public String getAppsflyerCustomUserID() {
        return appsflyerCustomUserID;
    }

    public void setAppsflyerCustomUserID(String appsflyerCustomUserID) {
        this.appsflyerCustomUserID = appsflyerCustomUserID;
    }

    /**
     * The factory uses each name twice: lower-cased for the package and as written for the class
     * suffix. For example, TalkingDataAdTrack gives
     * com.drateno.plugin.dmp.talkingdataadtrack.Yodo1AnalyticsForTalkingDataAdTrack. Renaming a
     * constant changes the class looked up, and the order here sets the adapter iteration order.
     */
    public enum DMPType {
        Swrve, UMeng, TalkingData, Google, TalkingDataAdTrack, FaceBook, GameAnalytics, Drateno, Toutiao, Soomla, Appsflyer
    }
}
