/*
 * Stand-in ad network (no real ad network is available here): it loads at once and shows each
 * format as a plain placeholder view, one solid colour per format with a readable label. Tapping the
 * ad reports a click (2); its "Close" button closes it (0). A video reports its reward (5) only when
 * it stays open for VIDEO_LENGTH_MS, so closing earlier is a skip.
 */
package com.drateno.plugin.advert.drateno;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;

public class AdvertAdapterDrateno extends AdapterAdvertBase {
    public static final String ADVERT_CODE = "drateno";
    public static final long VIDEO_LENGTH_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean interInitialized, videoInitialized, bannerInitialized;
    protected boolean interLoaded, videoLoaded, nativeLoaded;
    private int bannerAlign = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private View banner, nativeView;

    /** The code this network reports itself by. */
    protected String code() {
        return ADVERT_CODE;
    }

    @Override
    public void initSdk(Activity activity, Yodo1AdInitializeCallback callback) {
        callback.onInitializeSuccess(code());
    }

    @Override
    public void initInterstitialAd(Activity activity, Yodo1AdInitializeCallback callback) {
        interInitialized = true;
        callback.onInitializeSuccess(code());
    }

    @Override
    public boolean isInterInitialized() {
        return interInitialized;
    }

    @Override
    public void reloadInterstitialAdvert(Activity activity, Yodo1ReloadCallback callback) {
        interLoaded = true;
        callback.onReloadSuccess(code());
    }

    @Override
    public boolean interstitialAdvertIsLoaded(Activity activity) {
        return interLoaded;
    }

    @Override
    public void showIntersititalAdvert(Activity activity, Yodo1AdCallback callback) {
        interLoaded = false;
        showFullScreen(activity, Color.rgb(21, 101, 192), "Drateno interstitial ad", callback, null);
    }

    @Override
    public void initVideoAd(Activity activity, Yodo1AdInitializeCallback callback) {
        videoInitialized = true;
        callback.onInitializeSuccess(code());
    }

    @Override
    public boolean isVideoInitialized() {
        return videoInitialized;
    }

    @Override
    public void reloadVideoAdvert(Activity activity, Yodo1ReloadCallback callback) {
        videoLoaded = true;
        callback.onReloadSuccess(code());
    }

    @Override
    public boolean videoAdvertIsLoaded(Activity activity) {
        return videoLoaded;
    }

    @Override
    public void showVideoAdvert(Activity activity, final Yodo1AdCallback callback) {
        videoLoaded = false;
        Runnable reward = new Runnable() {
            @Override
            public void run() {
                callback.onEvent(5, code());
            }
        };
        showFullScreen(activity, Color.rgb(46, 125, 50), "Drateno rewarded video (5 s)", callback, reward);
        handler.postDelayed(reward, VIDEO_LENGTH_MS);
    }

    @Override
    public void initBannerAd(Activity activity, Yodo1AdInitializeCallback callback) {
        bannerInitialized = true;
        callback.onInitializeSuccess(code());
    }

    @Override
    public boolean isBannerInitialized() {
        return bannerInitialized;
    }

    @Override
    public boolean hasLoadBanner() {
        return bannerInitialized;
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        bannerAlign = align;
        if (banner != null) {
            ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity = align;
            banner.requestLayout();
        }
    }

    @Override
    public void showBanner(Activity activity, Yodo1AdCallback callback) {
        removeBanner(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (320 * density), (int) (50 * density), bannerAlign);
        banner = placeholder(activity, Color.rgb(239, 108, 0), "Drateno banner ad", callback, null);
        content(activity).addView(banner, params);
        callback.onEvent(4, code());
    }

    @Override
    public void hideBanner(Activity activity) {
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        detach(banner);
        banner = null;
    }

    @Override
    public void initNativeAd(Activity activity, Yodo1AdInitializeCallback callback) {
        callback.onInitializeSuccess(code());
    }

    @Override
    public void reloadNativeAdvert(Activity activity, Yodo1ReloadCallback callback) {
        nativeLoaded = true;
        callback.onReloadSuccess(code());
    }

    @Override
    public boolean nativeAdvertIsLoaded(Activity activity) {
        return nativeLoaded;
    }

    @Override
    public void showNativeAdvert(Activity activity, float x, float y, float width, float height, Yodo1AdCallback callback) {
        removeNativeAdvert(activity);
        nativeLoaded = false;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) width, (int) height);
        params.leftMargin = (int) x;
        params.topMargin = (int) y;
        nativeView = placeholder(activity, Color.rgb(106, 27, 154), "Drateno native ad", callback, null);
        content(activity).addView(nativeView, params);
        callback.onEvent(4, code());
    }

    @Override
    public void removeNativeAdvert(Activity activity) {
        detach(nativeView);
        nativeView = null;
    }

    @Override
    public void showSplashAdvert(Activity activity, Yodo1AdCallback callback) {
        showFullScreen(activity, Color.rgb(0, 105, 92), "Drateno splash ad", callback, null);
    }

    private void showFullScreen(Activity activity, int colour, String label, Yodo1AdCallback callback, Runnable pending) {
        View view = placeholder(activity, colour, label, callback, pending);
        content(activity).addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callback.onEvent(4, code());
    }

    /**
     * A solid block with a white label and a "Close" button; closing cancels what is pending.
     */
    private View placeholder(Activity activity, int colour, String label, final Yodo1AdCallback callback, final Runnable pending) {
        final FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(colour);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onEvent(2, code());
            }
        });
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pending != null) {
                    handler.removeCallbacks(pending);
                }
                detach(view);
                callback.onEvent(0, code());
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    private static ViewGroup content(Activity activity) {
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    private static void detach(View view) {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
