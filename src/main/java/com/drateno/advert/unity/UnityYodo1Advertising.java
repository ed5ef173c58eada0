/*
 * A static bridge that Unity calls to drive ads on Android. It passes each request to Yodo1Advert,
 * or to the Yodo1AdvertHelper singleton for native ads, and reports each callback back to Unity as
 * a JSON string. That string goes through UnityPlayer.UnitySendMessage to the game object and
 * method name the caller supplied. initSDK must run first because it stores the Activity every
 * other call depends on. Until then, show calls answer at once with code -1, readiness checks
 * return false, and the other calls do nothing. Show, banner-align, hide and remove-banner
 * requests are posted to the UI thread, while the readiness checks and removeNativeAd run on the
 * calling thread.
 */
package com.drateno.advert.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.sdk.kit.YLog;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityYodo1Advertising {

    private static final String TAG = "[UnityYodo1Advertising] ";
    /**
     * Set only by initSDK. Every public method checks it for null before use, and the runnables
     * posted to the UI thread read it when they run.
     */
    private static Activity activity = null;
    /**
     * Forwards each message to Unity unchanged; unitySendMessage skips sending when this is null.
     */
    private static UnityYodo1MessageListener listener = new UnityYodo1MessageListener() {
        @Override
        public void unitySendMessage(String gameObject, String callbackName, String content) {
            UnityPlayer.UnitySendMessage(gameObject, callbackName, content);
        }
    };

    /**
     * The Activity is stored before the SDK starts so that later calls can use it; calling this
     * again replaces the stored Activity.
     */
    public static void initSDK(Activity activity, String appKey) {
        UnityYodo1Advertising.activity = activity;
        Yodo1Advert.initSDK(activity, appKey);
    }

    public static void setLogEnable(final boolean enable) {
        Yodo1Advert.setOnLog(enable);
    }

    public static void setUserConsent(boolean isGranted) {
        Yodo1Advert.setUserConsent(isGranted);
    }

    public static void setTagForUnderAgeOfConsent(boolean isAgeConstrained) {
        Yodo1Advert.setTagForUnderAgeOfConsent(isAgeConstrained);
    }

    public static void setDoNotSell(boolean isDoNotSell) {
        Yodo1Advert.setDoNotSell(isDoNotSell);
    }

    /**
     * Every callback result passes through here: it logs the target and payload, then hands the
     * JSON string to the listener.
     */
    public static void unitySendMessage(String gameObject, String callbackName, String message) {
        YLog.d(TAG + "GameObject's name is " + gameObject + ", Method's name is " + callbackName);
        YLog.i(TAG + "Android message will send to unity, " + message);
        if (listener != null) {
            listener.unitySendMessage(gameObject, callbackName, message);
        }
    }

    /**
     * Uses the placement id "default".
     */
    public static void showVideo(final String gameObject, final String callbackName) {
        showVideo(gameObject, callbackName, "default");
    }

    /**
     * Status codes sent under FLAG_VIDEO: -1 for no activity or a failed show, 4 for shown, 2 for
     * clicked, 1 for closed after finishing and 0 for closed early. For example, a video watched
     * to the end produces {"resulType":1003,"code":1}.
     */
    public static void showVideo(final String gameObject, final String callbackName, final String placementId) {
        YLog.d(TAG + "Unity calls the android showVideo method ...");
        // Without an activity the failure is reported synchronously on the caller's thread, and
        // nothing is posted.
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_VIDEO, -1, ""));
            return;
        }
        // The show runs on the UI thread. Each callback captures this call's gameObject and
        // callbackName, so concurrent shows report to their own receivers.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showVideo(activity, placementId, new VideoCallback() {
                    @Override
                    public void onVideoClosed(boolean finished) {
                        if (finished) {
                            unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_VIDEO, 1, ""));
                        } else {
                            unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_VIDEO, 0, ""));
                        }
                    }

                    @Override
                    public void onVideoShow() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_VIDEO, 4, ""));
                    }

                    @Override
                    public void onVideoShowFailed(AdErrorCode errorCode) {
                        // The AdErrorCode is dropped, so Unity only sees -1 and gets no reason.
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_VIDEO, -1, ""));
                    }

                    @Override
                    public void onVideoClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_VIDEO, 2, ""));
                    }
                });
            }
        });
    }

    /**
     * Returns false before initSDK instead of querying the SDK.
     */
    public static boolean videoIsReady() {
        YLog.d(TAG + "Unity calls the android videoIsReady method ...");
        if (activity == null) {
            return false;
        }
        return Yodo1Advert.videoIsReady(activity);
    }

    public static void showInterstitial(final String gameObject, final String callbackName) {
        showInterstitial(gameObject, callbackName, "default");
    }

    /**
     * Reports under FLAG_INTERSTITIAL using the same codes as video, except that no 1 is sent:
     * closing always gives 0.
     */
    public static void showInterstitial(final String gameObject, final String callbackName, final String placementId) {
        YLog.d(TAG + "Unity calls the android showInterstitial method ...");
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, -1, ""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showInterstitial(activity, placementId, new InterstitialCallback() {
                    @Override
                    public void onInterstitialShowFailed(AdErrorCode errorCode) {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, -1, ""));
                    }

                    @Override
                    public void onInterstitialClosed() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, 0, ""));
                    }

                    @Override
                    public void onInterstitialShowSucceeded() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, 4, ""));
                    }

                    @Override
                    public void onInterstitialClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_INTERSTITIAL, 2, ""));
                    }
                });
            }
        });
    }

    public static boolean interstitialIsReady() {
        YLog.d(TAG + "Unity calls the android interstitialIsReady method ...");
        if (activity == null) {
            return false;
        }
        return Yodo1Advert.interstitialIsReady(activity);
    }

    /**
     * Argument order differs from the other overload: there placementId comes second and
     * callbackName stays last, and this one supplies "default".
     */
    public static void showNativeAd(final String gameObject, final float x, final float y,
                                    final float width, final float height, final String callbackName) {
        showNativeAd(gameObject, "default", x, y, width, height, callbackName);
    }

    /**
     * Position and size are passed unchanged to Yodo1AdvertHelper. Codes are -1 for failure, 4 for
     * shown, 2 for clicked and 0 for closed, all under FLAG_NATIVE.
     */
    public static void showNativeAd(final String gameObject, final String placementId, final float x, final float y,
                                    final float width, final float height, final String callbackName) {
        YLog.d(TAG + "Unity calls the android showNativeAd method ...");
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_NATIVE, -1, ""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1AdvertHelper.getInstance().showNativeAd(activity, placementId, x, y, width, height, new NativeCallback() {
                    @Override
                    public void onNativeClosed() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_NATIVE, 0, ""));
                    }

                    @Override
                    public void onNativeShow() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_NATIVE, 4, ""));
                    }

                    @Override
                    public void onNativeShowFailed(AdErrorCode errorCode) {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_NATIVE, -1, ""));
                    }

                    @Override
                    public void onNativeClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_NATIVE, 2, ""));
                    }
                });
            }
        });
    }

    /**
     * Unlike the banner hide and remove calls, this one calls the helper directly on the calling
     * thread rather than posting to the UI thread.
     */
    public static void removeNativeAd() {
        YLog.d(TAG + "Unity calls the android removeNativeAd method ...");
        if (activity == null) {
            return;
        }
        Yodo1AdvertHelper.getInstance().removeNativeAd(activity);
    }

    /**
     * Asks the helper whether a native ad has loaded; returns false before initSDK.
     */
    public static boolean nativeIsReady() {
        if (activity == null) {
            return false;
        }
        return Yodo1AdvertHelper.getInstance().nativeAdIsLoaded(activity);
    }

    /**
     * Capitalized alias kept for callers using the older name; it uses the "default" placement.
     */
    @Deprecated
    public static void ShowBanner(final String gameObject, final String callbackName) {
        showBanner(gameObject, callbackName, "default");
    }

    public static void showBanner(final String gameObject, final String callbackName) {
        showBanner(gameObject, callbackName, "default");
    }

    /**
     * Codes under FLAG_BANNER: -1 for failure, 4 for shown, 2 for clicked and 0 for closed.
     */
    public static void showBanner(final String gameObject, final String callbackName, final String placementId) {
        YLog.d(TAG + "Unity calls the android ShowBanner method ...");
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_BANNER, -1, ""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.showBanner(activity, placementId, new BannerCallback() {
                    @Override
                    public void onBannerShowFailed(AdErrorCode errorCode) {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_BANNER, -1, ""));
                    }

                    @Override
                    public void onBannerClosed() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_BANNER, 0, ""));
                    }

                    @Override
                    public void onBannerShow() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_BANNER, 4, ""));
                    }

                    @Override
                    public void onBannerClicked() {
                        unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_BANNER, 2, ""));
                    }
                });
            }
        });
    }

    /**
     * Capitalized alias that forwards to setBannerAlign.
     */
    @Deprecated
    public static void SetBannerAlign(int localtion) {
        setBannerAlign(localtion);
    }

    /**
     * The alignment value goes to Yodo1Advert unchanged on the UI thread, without validation here;
     * no message is sent back to Unity.
     */
    public static void setBannerAlign(final int localtion) {
        YLog.d(TAG + "Unity calls the android SetBannerAlign method ...");
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.setBannerAlign(activity, localtion);
            }
        });
    }

    /**
     * Capitalized alias that forwards to hideBanner.
     */
    @Deprecated
    public static void HideBanner() {
        hideBanner();
    }

    /**
     * Posted to the UI thread; unlike the show calls, it reports nothing back to Unity.
     */
    public static void hideBanner() {
        YLog.d(TAG + "Unity calls the android hideBanner method ...");
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.hideBanner(activity);
            }
        });
    }

    /**
     * Capitalized alias that forwards to removeBanner.
     */
    @Deprecated
    public static void RemoveBanner() {
        removeBanner();
    }

    /**
     * Posted to the UI thread with no callback message to Unity.
     */
    public static void removeBanner() {
        YLog.d(TAG + "Unity calls the android removeBanner method ...");
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Yodo1Advert.removeBanner(activity);
            }
        });
    }

    /**
     * Returns false before initSDK instead of querying the SDK.
     */
    public static boolean bannerIsReady() {
        YLog.d(TAG + "Unity calls the android bannerIsReady method ...");
        if (activity == null) {
            return false;
        }
        return Yodo1Advert.bannerIsReady(activity);
    }

    /**
     * Returns false before initSDK even though the SDK query itself takes no Activity.
     */
    public static boolean isRewardGameEnable() {
        YLog.d(TAG + "Unity calls the android isRewardGameEnable method ...");
        if (activity == null) {
            return false;
        }
        return Yodo1Advert.isRewardGameEnable();
    }

    /**
     * If there is no activity, the error is reported with FLAG_REWARD and code -1. Callback results
     * use FLAG_REWARD with "reward" or "error" fields and no "code".
     */
    public static void showRewardGame(final String gameObject, final String callbackName) {
        YLog.d(TAG + "Unity calls the android showVideo method ...");
        if (activity == null) {
            unitySendMessage(gameObject, callbackName, convertToJsonString(UnityFlag.FLAG_REWARD, -1, ""));
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No placement id is passed for the reward game.
                Yodo1Advert.showRewardGame(activity, new RewardGameCallback() {
                    @Override
                    public void onRewardGameRewarded(String reward) {
                        // A reward string "gold" produces {"resulType":1007,"reward":"gold"}. An
                        // empty or null reward leaves only resulType.
                        unitySendMessage(gameObject, callbackName, convertToRewardJsonString(UnityFlag.FLAG_REWARD, reward, null));
                    }

                    @Override
                    public void onRewardGameShowFailed(String error) {
                        // An empty or null error string also leaves only resulType, so Unity can
                        // tell success from failure only by which field is present.
                        unitySendMessage(gameObject, callbackName, convertToRewardJsonString(UnityFlag.FLAG_REWARD, null, error));
                    }
                });
            }
        });
    }

    /**
     * Only flag and code go into the object; for example, flag 1002 and code 4 give
     * {"resulType":1002,"code":4}. The key is spelled "resulType", and Unity-side parsing must
     * match that spelling.
     */
    private static String convertToJsonString(int flag, int code, String msg) {
        JSONObject jsonObj = new JSONObject();
        // The catch is empty, so if a put failed, the object would be returned with whatever
        // fields were already added.
        try {
            jsonObj.put("resulType", flag);
            jsonObj.put("code", code);
        } catch (JSONException e) {
        }
        return jsonObj.toString();
    }

    /**
     * Each optional field is added only when TextUtils.isEmpty reports it non-empty, so callers
     * pass null for the field they don't use.
     */
    private static String convertToRewardJsonString(int flag, String reward, String err) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("resulType", flag);
            if (!TextUtils.isEmpty(reward)) {
                jsonObj.put("reward", reward);
            }
            if (!TextUtils.isEmpty(err)) {
                jsonObj.put("error", err);
            }
        } catch (JSONException e) {
        }
        return jsonObj.toString();
    }
}
