package com.drateno.testing;

import android.app.Activity;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;

/** A network whose answers the test sets; the last show's callback is kept for the test to drive. */
public class ScriptedAdapter extends AdapterAdvertBase {
    public final String code = getClass().getSimpleName().substring("AdvertAdapter".length()).toLowerCase();
    public boolean failShow;
    public int shows;
    public int bannerHides;
    public boolean nativeRemoved;
    public Yodo1AdCallback shown;
    private boolean interInit, videoInit, bannerInit, interLoaded, videoLoaded, nativeLoaded;

    public static ScriptedAdapter of(String code) {
        return (ScriptedAdapter) Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(code);
    }

    private void show(Yodo1AdCallback callback) {
        shows++;
        if (failShow) {
            callback.onAdError(1, "no fill", code);
            return;
        }
        shown = callback;
        callback.onEvent(4, code);
    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
        callback.onInitializeSuccess(code);
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        interInit = true;
        callback.onInitializeSuccess(code);
    }

    @Override
    public boolean isInterInitialized() {
        return interInit;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        interLoaded = true;
        callback.onReloadSuccess(code);
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return interLoaded;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        interLoaded = false;
        show(callback);
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        videoInit = true;
        callback.onInitializeSuccess(code);
    }

    @Override
    public boolean isVideoInitialized() {
        return videoInit;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        videoLoaded = true;
        callback.onReloadSuccess(code);
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return videoLoaded;
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        videoLoaded = false;
        show(callback);
    }

    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
        bannerInit = true;
        callback.onInitializeSuccess(code);
    }

    @Override
    public boolean isBannerInitialized() {
        return bannerInit;
    }

    @Override
    public boolean hasLoadBanner() {
        return bannerInit;
    }

    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        show(callback);
    }

    @Override
    public void hideBanner(Activity activity) {
        bannerHides++;
    }

    @Override
    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
        callback.onInitializeSuccess(code);
    }

    @Override
    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        nativeLoaded = true;
        callback.onReloadSuccess(code);
    }

    @Override
    public boolean nativeAdvertIsLoaded(Activity activity) {
        return nativeLoaded;
    }

    @Override
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, Yodo1AdCallback callback) {
        nativeLoaded = false;
        show(callback);
    }

    @Override
    public void removeNativeAdvert(Activity activity) {
        nativeRemoved = true;
    }

    @Override
    public void showSplashAdvert(Activity activity, Yodo1AdCallback callback) {
        show(callback);
    }
}
