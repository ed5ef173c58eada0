package com.drateno.advert;

import android.app.Activity;

import com.drateno.sdk.kit.Yodo1Privacy;

/**
 * One ad network. Every format hook has a default that leaves the format unavailable (not
 * initialized, nothing loaded), so an adapter overrides only the formats its network serves;
 * initSdk is the one method each adapter must supply.
 */
public abstract class AdapterAdvertBase {
    /**
     * Null until setPrivacy is called, so getPrivacy returns null before that.
     */
    private Yodo1Privacy privacy;

    /**
     * Called before initSdk with the user's privacy choices.
     */
    public void setPrivacy(Yodo1Privacy privacy, Activity activity) {
        this.privacy = privacy;
    }

    public Yodo1Privacy getPrivacy() {
        return privacy;
    }

    /**
     * The only hook with no default. Every adapter class must implement it to be instantiated.
     */
    public abstract void initSdk(Activity activity, Yodo1AdInitializeCallback callback);

    // Interstitial

    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    /**
     * These false defaults make a format an adapter does not override read as never initialized
     * and never loaded.
     */
    public boolean isInterInitialized() {
        return false;
    }

    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
    }

    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return false;
    }

    /**
     * An override must use this exact name, showIntersititalAdvert. Otherwise this no-op runs
     * instead.
     */
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
    }

    // Rewarded video

    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public boolean isVideoInitialized() {
        return false;
    }

    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
    }

    public boolean videoAdvertIsLoaded(Activity activity) {
        return false;
    }

    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
    }

    // Banner

    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public boolean isBannerInitialized() {
        return false;
    }

    /**
     * The banner's loaded check takes no Activity, unlike the other formats' checks.
     */
    public boolean hasLoadBanner() {
        return false;
    }

    /**
     * align is a set of android.view.Gravity flags.
     */
    public void setBannerAlign(Activity activity, int align) {
    }

    public void showBanner(Activity activity, Yodo1AdCallback callback) {
    }

    /**
     * hideBanner and removeBanner do nothing unless the adapter overrides them.
     */
    public void hideBanner(Activity activity) {
    }

    public void removeBanner(Activity activity) {
    }

    // Native

    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
    }

    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
    }

    public boolean nativeAdvertIsLoaded(Activity activity) {
        return false;
    }

    /**
     * Shows the native ad at (x, y) with the given size, in pixels.
     */
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, Yodo1AdCallback callback) {
    }

    public void removeNativeAdvert(Activity activity) {
    }

    // Splash

    public void showSplashAdvert(Activity activity, Yodo1AdCallback callback) {
    }
}
