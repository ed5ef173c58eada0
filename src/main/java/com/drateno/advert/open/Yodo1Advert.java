/*
 * Exposes the SDK as static methods that forward to the Yodo1AdvertHelper singleton. The three
 * privacy setters each change one flag on a single shared Yodo1Privacy, push the whole object to
 * the helper and then pass that one flag on, so every choice made so far travels together.
 * Readiness checks take the activity; show calls also take a placement id and a callback for that
 * format, through which the outcome is reported.
 */
package com.drateno.advert.open;

import android.app.Activity;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * The SDK's public API, called by a game (directly, or by a Unity game through
 * UnityYodo1Advertising).
 */
public class Yodo1Advert {
    /**
     * When false, rewarded videos are loaded only on Wi-Fi.
     */
    public static boolean loadAdForTypeMobile = true;

    /**
     * One object for the life of the class; a value set earlier stays when a later setter changes
     * another field.
     */
    private static final Yodo1Privacy privacy = new Yodo1Privacy();

    public static void initSDK(Activity activity, String appKey) {
        Yodo1AdvertHelper.getInstance().init(activity, appKey);
    }

    public static void setOnLog(boolean onLog) {
        YLog.setOnLog(onLog);
    }

    /**
     * The flag is set on the shared object first, so the helper's setPrivacy already sees the new
     * value.
     */
    public static void setUserConsent(boolean userConsent) {
        privacy.setHasUserConsent(userConsent);
        Yodo1AdvertHelper.getInstance().setPrivacy(privacy);
        Yodo1AdvertHelper.getInstance().setUserConsent(userConsent);
    }

    public static void setTagForUnderAgeOfConsent(boolean ageRestrictedUser) {
        privacy.setAgeRestrictedUser(ageRestrictedUser);
        Yodo1AdvertHelper.getInstance().setPrivacy(privacy);
        Yodo1AdvertHelper.getInstance().setTagForUnderAgeOfConsent(ageRestrictedUser);
    }

    public static void setDoNotSell(boolean doNotSell) {
        privacy.setDoNotSell(doNotSell);
        Yodo1AdvertHelper.getInstance().setPrivacy(privacy);
        Yodo1AdvertHelper.getInstance().setDoNotSell(doNotSell);
    }

    public static void showVideo(Activity activity, String placementId, VideoCallback callback) {
        Yodo1AdvertHelper.getInstance().showVideoAd(activity, placementId, callback);
    }

    public static boolean videoIsReady(Activity activity) {
        return Yodo1AdvertHelper.getInstance().videoAdIsLoaded(activity);
    }

    public static void showInterstitial(Activity activity, String placementId, InterstitialCallback callback) {
        Yodo1AdvertHelper.getInstance().showInterstitialAd(activity, placementId, callback);
    }

    public static boolean interstitialIsReady(Activity activity) {
        return Yodo1AdvertHelper.getInstance().interstitialAdIsLoaded(activity);
    }

    public static void showBanner(Activity activity, String placementId, BannerCallback callback) {
        Yodo1AdvertHelper.getInstance().showBanner(activity, placementId, callback);
    }

    /**
     * align is a set of android.view.Gravity flags.
     */
    public static void setBannerAlign(Activity activity, int align) {
        // The flags are handed on unchanged; combine them with the bitwise OR, e.g. Gravity.BOTTOM
        // | Gravity.CENTER_HORIZONTAL.
        Yodo1AdvertHelper.getInstance().setBannerAlign(activity, align);
    }

    /**
     * Hides the banner and stops its rotation.
     */
    public static void hideBanner(Activity activity) {
        Yodo1AdvertHelper.getInstance().hideBanner1(activity);
    }

    /**
     * Removes the banner and stops its rotation.
     */
    public static void removeBanner(Activity activity) {
        Yodo1AdvertHelper.getInstance().removeBanner1(activity);
    }

    public static boolean bannerIsReady(Activity activity) {
        return Yodo1AdvertHelper.getInstance().bannerAdIsLoaded(activity);
    }

    public static boolean isRewardGameEnable() {
        return Yodo1AdvertHelper.getInstance().isRewardGameEnable();
    }

    public static void showRewardGame(Activity activity, RewardGameCallback callback) {
        Yodo1AdvertHelper.getInstance().showRewardGame(activity, callback);
    }
}
