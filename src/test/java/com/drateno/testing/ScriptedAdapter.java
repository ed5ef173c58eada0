/*
 * Keeps AdvertAdapterDrateno's init and load behaviour but replaces every show with a counter and
 * an outcome the test sets. Subclasses named AdvertAdapter followed by a name report that name in
 * lower case as their code. of finds the instance among the factory's adapters by that code and
 * gives null when none is registered under it.
 */
package com.drateno.testing;

import android.app.Activity;

import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.plugin.advert.drateno.AdvertAdapterDrateno;

/**
 * A network whose answers the test sets; the last show's callback is kept for the test to drive.
 * Init, load and their flags are the stand-in network's; only the shows are scripted.
 */
public class ScriptedAdapter extends AdvertAdapterDrateno {
    /**
     * AdvertAdapterTesta gives testa; a simple name shorter than "AdvertAdapter" throws
     * StringIndexOutOfBoundsException while the object is built.
     */
    public final String code = getClass().getSimpleName().substring("AdvertAdapter".length()).toLowerCase();
    public boolean failShow;
    public int shows;
    public int bannerHides;
    public boolean nativeRemoved;
    public Yodo1AdCallback shown;

    public static ScriptedAdapter of(String code) {
        return (ScriptedAdapter) Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(code);
    }

    @Override
    protected String code() {
        return code;
    }

    private void show(Yodo1AdCallback callback) {
        // Every show is counted, failed ones included; a failed show keeps no callback, and a
        // successful one then reports event 4.
        shows++;
        if (failShow) {
            callback.onAdError(1, "no fill", code);
            return;
        }
        shown = callback;
        callback.onEvent(4, code);
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        // The loaded flag is cleared as in the parent, so the next show needs a reload first.
        interLoaded = false;
        show(callback);
    }

    @Override
    public void showVideoAdvert(Activity activity, Yodo1AdCallback callback) {
        videoLoaded = false;
        show(callback);
    }

    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        show(callback);
    }

    @Override
    public void hideBanner(Activity activity) {
        // showBanner here never creates a view, so hides are only counted.
        bannerHides++;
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
