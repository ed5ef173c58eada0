/*
 * Builds per-format ad playlists from the online config, then drives showing, fallback, reloading
 * and reordering of interstitial, rewarded video, banner, native and splash ads across the network
 * adapters that Yodo1AdvertAdapterFactory holds. init fetches the config, and its callback builds
 * the playlists before it starts each adapter SDK, because an SDK's success callback only sets up
 * the formats whose playlist already contains its code. Each show call starts at the first
 * playlist entry and, on error, walks down the list through an anonymous callback that keeps its
 * own index. After a counted show, showEnd raises play counts and sortAdvert rebuilds that
 * playlist in place, so under-served networks move to the front. The splash playlist is built
 * apart from the others, by onCreateApplication, from show counts kept in shared preferences.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.TextUtils;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.Yodo1AdCallback;
import com.drateno.advert.Yodo1AdInitializeCallback;
import com.drateno.advert.Yodo1ReloadCallback;
import com.drateno.advert.analytics.AnalyticsManager;
import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.entity.AdvertType;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.onlineconfig.AdsConfigEntity;
import com.drateno.advert.onlineconfig.Yodo1OnlineConfigAgent;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.rewardgame.AdImpressionCallBack;
import com.drateno.advert.rewardgame.RewardGameHelper;
import com.drateno.advert.rewardgame.Yodo1RewardGameHelper;
import com.drateno.advert.utils.AppsflyerUtils;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.onlineconfig.Yodo1OnlineConfigListener;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.Yodo1PermissonUtils;
import com.drateno.sdk.kit.Yodo1Privacy;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All playlists, counters and flags live in the one instance returned by getInstance, so every
 * caller and every adapter callback reads and changes the same state.
 */
public class Yodo1AdvertHelper {
    private static final String TAG = "[" + Yodo1AdvertHelper.class.getSimpleName() + "] ";

    /**
     * Read only when a rewarded video closes. It may stay null, and then that step is skipped.
     */
    private AdImpressionCallBack adImpressionCallBack;
    /**
     * Current play order of interstitial ad codes. initAdvertList fills it and sortAdvert clears
     * and refills it in place, so the field always points at the same list object.
     */
    private ArrayList<String> interstitialAdList = new ArrayList<>();
    /**
     * One bean per configured interstitial code, holding its cap, share and play count. sortAdvert
     * derives the order of interstitialAdList from these beans.
     */
    private ArrayList<AdvertBean> interstitialAdBeans = new ArrayList<>();
    /**
     * Counted interstitial shows since the playlists were built. It is the denominator sortAdvert
     * uses for each network's played share.
     */
    private int interstitialPlayTimes = 0;
    /**
     * Wall-clock milliseconds of the last displayed interstitial. Because it starts at 0, the
     * first show in a process always passes the interval check.
     */
    private long interstitialShowTimes = 0;

    /**
     * Rewarded video playlist. It is rebuilt in place by sortAdvert after each finished view.
     */
    private ArrayList<String> videoAdList = new ArrayList<>();
    private ArrayList<AdvertBean> videoAdBeans = new ArrayList<>();
    /**
     * Counts only finished video views, because showEnd is called for video on event 5.
     */
    private int videoPlayTimes = 0;

    /**
     * Banner playlist. It is also the set of adapters that hideBanner, removeBanner and
     * setBannerAlign act on.
     */
    private ArrayList<String> bannerAdList = new ArrayList<>();
    private ArrayList<AdvertBean> bannerAdBeans = new ArrayList<>();
    /**
     * Raised once each time a banner adapter reports a display.
     */
    private int bannerPlayTimes = 0;

    /**
     * Native playlist. It is reordered only when a native ad closes.
     */
    private ArrayList<String> nativeAdList = new ArrayList<>();
    private ArrayList<AdvertBean> nativeAdBeans = new ArrayList<>();
    private int nativePlayTimes = 0;
    /**
     * Time of the last native display, used like interstitialShowTimes for the native interval.
     */
    private long nativeShowTimes = 0;

    /**
     * Filled once by initSplashAds with under-served networks first. Nothing in this class
     * reorders it afterwards.
     */
    private ArrayList<String> splashAdList = new ArrayList<>();
    /**
     * Total splash shows loaded from preferences at initSplashAds. showSplashAd writes this loaded
     * value plus one back on each display.
     */
    private int splashShowAllTimes = 0;
    /**
     * Set on the first playlist build so the append-only list setup cannot run twice.
     */
    private boolean initPlayList = false;
    /**
     * Set before the online config request starts, and never cleared.
     */
    private boolean isInitialized = false;
    /**
     * Starts as a fresh Yodo1Privacy, so adapters get a privacy object even if setPrivacy is never
     * called. A null set later makes initializeAllSdks skip setPrivacy on the adapters.
     */
    private Yodo1Privacy privacy = new Yodo1Privacy();

    private Yodo1AdvertHelper() {
    }

    /**
     * The JVM loads SingletonHolder on the first getInstance call, so the instance is created
     * once, on first use, with no explicit locking.
     */
    private static class SingletonHolder {
        private static Yodo1AdvertHelper singleTon = new Yodo1AdvertHelper();
    }

    /**
     * Get Singleton
     *
     * @return Yodo1AdvertHelper object
     */
    public static Yodo1AdvertHelper getInstance() {
        return SingletonHolder.singleTon;
    }

    /**
     * Privacy statement
     *
     * @param privacy
     */
    public void setPrivacy(Yodo1Privacy privacy) {
        // Read in init's config callback and in initializeAllSdks, so a value set after those have
        // run does not reach analytics or the adapters.
        this.privacy = privacy;
    }

    /**
     * Set for EU GDPR
     *
     * @param isUserConsent true if the user has consented, false otherwise.
     */
    public void setUserConsent(boolean isUserConsent) {
        // Only records the choice through AnalyticsManager. This method does not touch the
        // adapters or the Yodo1Privacy object handed to them.
        AnalyticsManager.trackSetGDPR(isUserConsent);
    }

    /**
     * Set for USA COPPA
     *
     * @param isAgeRestrictedUser true if the user is age restricted, false otherwise.
     */
    public void setTagForUnderAgeOfConsent(boolean isAgeRestrictedUser){
        // Like setUserConsent, this passes the flag to analytics only.
        AnalyticsManager.trackSetCOPPA(isAgeRestrictedUser);
    }

    /**
     * Set for USA CCPA
     *
     * @param doNotSell true if the user's data must not be sold, false otherwise.
     */
    public void setDoNotSell(boolean doNotSell) {
        // Analytics only; the privacy object sent to adapters is unchanged.
        AnalyticsManager.trackSetCCPA(doNotSell);
    }

    /**
     * The callback is stored and invoked on rewarded video close with the finish flag and the
     * impression JSON built during that show.
     */
    public void setAdImpressionCallBack(AdImpressionCallBack adImpressionCallBack) {
        this.adImpressionCallBack = adImpressionCallBack;
    }

    /**
     * This method is just initialize splash ads.
     * Must call it in the method Application.onCreate()
     *
     * @param activity
     */
    public void onCreateApplication(final Context activity) {
        // The splash playlist is built only by this call; init does not build it. It reads the
        // config cached by the previous launch and needs the adapters, so both are set up first.
        Yodo1OnlineConfig.getInstance().init(activity, Yodo1SharedPreferences.getString(activity, "game_appkey"));
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(activity);
        initSplashAds(activity);
    }

    /**
     * Initialize Drateno advertisement.
     *
     * @param activity
     * @param appKey
     */
    public void init(final Activity activity, String appKey) {
        // Repeated calls are ignored once the flag is set, including calls made while the first
        // config request is still pending.
        if (isInitialized) {
            YLog.d(TAG + "Drateno Ad core has been initialized");
            return;
        }

        // Invalid arguments return before the flag is set, so a later call with a valid activity
        // and key can still initialize.
        if (activity == null || TextUtils.isEmpty(appKey)) {
            YLog.e(TAG + "Drateno Ad initialization failed, activity is null or appKey is null, please check your code.");
            return;
        }

        // The flag is never reset, so if the config comes back empty or is skipped, later init
        // calls cannot retry the setup.
        isInitialized = true;

        // 保存启动类名称
        String mainClassName = activity.getClass().getName();
        Yodo1SharedPreferences.put(activity, "DRATENO_MAIN_CLASS", mainClassName);

        // The app key is passed to the config client here and stored in no preference.
        // onCreateApplication reads "game_appkey" from preferences on its own.
        Yodo1OnlineConfig.getInstance().init(activity, appKey);
        // Analytics starts and the config code is tracked before any early return, so these run
        // for every result. Setup order matters later in this callback: playlists are built before
        // SDKs start, because each SDK's success handler checks playlist membership to decide
        // which formats to initialize.
        Yodo1OnlineConfig.getInstance().getOnlineConfig(new Yodo1OnlineConfigListener() {
            @Override
            public void getDataFinish(int code, String result) {
                YLog.d(TAG + "getOnlineConfig code: " + code);
                // Privacy is read from the field when the callback fires, not when init was
                // called.
                AnalyticsManager.initializeWithPrivacy(activity, appKey, privacy);
                AnalyticsManager.trackOnlineParameter(code);

                // With no config, no playlists are built. Show calls that get past the placement
                // and network checks then report ADVERT_ERROR_NO_ADLIST.
                if (TextUtils.isEmpty(result)) {
                    YLog.d(TAG + "在线参数没拿到");
                    return;
                }

                // When this returns true, everything after it is skipped, including playlists and
                // SDK startup.
                if (YOnlineConfigUtils.isTrunOnAdForChina(activity)) {
                    YLog.v(TAG + "Drateno ad have been configured for simplified Chinese users only.");
                    return;
                }

                // The permission request runs before SDK startup in this same callback.
                if (YOnlineConfigUtils.isNeedRequestPermission()) {
                    YLog.v(TAG + "Drateno Ad will request the necessary permissions");
                    Yodo1PermissonUtils.requestPermisson(activity);
                }

                // 错误收集
                Yodo1ReportErrorHelper.getInstance().reportErrors(activity, appKey);
                // 如果是测试模式,并且在线参数来自PA,展示测试结果
                if (YOnlineConfigUtils.isTestModule(activity) && "PA".equals(YOnlineConfigUtils.testDeviceSource(activity))) {
                    // The test window opens only when test mode is on and the reported test source
                    // is exactly "PA". Other sources skip it.
                    Yodo1TestHelper.showTestWindow(activity);
                }
                // 奖励游戏检查
                RewardGameHelper.getInstance().doCheckAfterOnlineConfig(activity.getApplicationContext());
                // 初始化播放列表
                initializeAllPlayList(activity);
                // 初始化SDK
                initializeAllSdks(activity);
            }
        });
    }

    /**
     * Initialize all the ads playlists.
     *
     * @param activity
     */
    private void initializeAllPlayList(final Context activity) {
        // initAdvertList only appends to the lists, so a second build would duplicate every code
        // and bean.
        if (initPlayList) {
            YLog.d(TAG + "Drateno Ad list have been loaded");
            return;
        }

        initPlayList = true;
        YLog.d(TAG + "Initialize play list...");

        // The adapter map must be filled before initAdvertList, because codes with no adapter are
        // dropped from each playlist.
        Yodo1AdvertAdapterFactory.getInstance().initAdvertAdapters(activity);

        // 初始化的时候，初始化可播放的广告列表
        interstitialPlayTimes = 0;
        // Totals restart at zero with the fresh playlists. sortAdvert divides by these, but only
        // after showEnd has raised them to at least one.
        videoPlayTimes = 0;
        bannerPlayTimes = 0;
        nativePlayTimes = 0;

        // 初始化插屏列表
        initAdvertList(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd);
        // 初始化媒体列表
        initAdvertList(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd);
        // 初始化Banner列表
        initAdvertList(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd);
        // 初始化Native列表
        initAdvertList(activity, Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd);
    }

    /**
     * Initialize all the ads SDK, the ad formats are initialized when a SDK initializes successfully.
     *
     * @param activity
     */
    private void initializeAllSdks(final Activity activity) {
        // The try surrounds the whole loop, so an exception from one adapter ends the loop and
        // later adapters in the map are not started.
        try {
            for (final Map.Entry<String, AdapterAdvertBase> adapter : Yodo1AdvertAdapterFactory.getInstance().getAdapters().entrySet()) {
                // A code registered with a null adapter is skipped and never initialized.
                if (adapter.getValue() == null) {
                    continue;
                }

                // Privacy is pushed to each adapter before its initSdk call, so the SDK starts
                // with the current settings.
                if (privacy != null){
                    adapter.getValue().setPrivacy(privacy,activity);
                }

                // Ad formats are set up only from the success path. A failed SDK start is ignored,
                // so its formats stay uninitialized and the show chains skip that code through the
                // isInterInitialized and isVideoInitialized checks.
                adapter.getValue().initSdk(activity, new Yodo1AdInitializeCallback() {

                    @Override
                    public void onInitializeSuccess(String advertCode) {
                        // The advert code given by the adapter decides which playlists include
                        // this network.
                        initializeAllAdFormats(activity, adapter.getValue(), advertCode);
                    }

                    @Override
                    public void onInitializeFailed(int type, int errorCode, String errorMsg, String advertCode) {
                    }
                });
            }
        } catch (Exception e) {
            YLog.v(TAG + "initializeAllSdks exception");
        }
    }

    /**
     * Initialize all the ads formats, will auto cache ads when initialize success.
     *
     * @param activity
     * @param adapterBase
     * @param advertCode
     */
    private void initializeAllAdFormats(final Activity activity, final AdapterAdvertBase adapterBase, String advertCode) {

        // Interstitial
        if (interstitialAdList.contains(advertCode.toLowerCase())) {
            // Playlist membership uses the lower-cased SDK code against codes stored as in the
            // config, so a network joins a format here only when its config spelling is lower
            // case. A network missing from the interstitial config never gets its interstitial
            // initialized.
            AnalyticsManager.eventDrateno("InterstitialAdInitChannel", advertCode, "");
            adapterBase.initInterstitialAd(activity, new Yodo1AdInitializeCallback() {

                @Override
                public void onInitializeSuccess(String advertCode) {
                    // A successful format init starts the first load at once.
                    // reloadInterstitialAdvert itself skips the load when there is no network or
                    // an ad is already cached.
                    reloadInterstitialAdvert(adapterBase, activity, advertCode);
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Interstitial, AnalyticsManager.AdResult.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int type, int errorCode, String errorMsg, String advertCode) {
                    // Failures are collected with the adapter's own type and error code, and no
                    // retry is scheduled here.
                    Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, type, errorCode, errorMsg, AdvertType.Interstitial);
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Interstitial, AnalyticsManager.AdResult.FAIL);
                }
            });
        }

        // Video
        if (videoAdList.contains(advertCode.toLowerCase())) {
            // Same gate as interstitial: only codes in the video playlist get their video format
            // started.
            AnalyticsManager.eventDrateno("VideoAdInitChannel", advertCode, "");
            adapterBase.initVideoAd(activity, new Yodo1AdInitializeCallback() {

                @Override
                public void onInitializeSuccess(String advertCode) {
                    // The first video load also obeys reloadVideoAdvert's Wi-Fi rule, so on mobile
                    // data nothing preloads unless loadAdForTypeMobile is set.
                    reloadVideoAdvert(adapterBase, activity, advertCode);
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Video, AnalyticsManager.AdResult.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int type, int errorCode, String errorMsg, String advertCode) {
                    Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, type, errorCode, errorMsg, AdvertType.Video);
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Video, AnalyticsManager.AdResult.FAIL);
                }
            });
        }

        // Native
        if (nativeAdList.contains(advertCode.toLowerCase())) {
            AnalyticsManager.eventDrateno("NativeAdInitChannel", advertCode, "");
            adapterBase.initNativeAd(activity, new Yodo1AdInitializeCallback() {

                @Override
                public void onInitializeSuccess(String advertCode) {
                    // Native init success starts a load but sends no trackAdInit event, unlike
                    // interstitial, video and banner.
                    reloadNativeAdvert(adapterBase, activity, advertCode);
                }

                @Override
                public void onInitializeFailed(int type, int errorCode, String errorMsg, String advertCode) {
                    Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, type, errorCode, errorMsg, AdvertType.Native);
                }
            });
        }

        // Banner
        if (bannerAdList.contains(advertCode.toLowerCase())) {
            AnalyticsManager.eventDrateno("BannerAdInitChannel", advertCode, "");
            adapterBase.initBannerAd(activity, new Yodo1AdInitializeCallback() {

                @Override
                public void onInitializeSuccess(String advertCode) {
                    // Banner success starts no load from this class. showBannerAdByChannel later
                    // requires hasLoadBanner to be true before it shows.
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Banner, AnalyticsManager.AdResult.SUCCESS);
                }

                @Override
                public void onInitializeFailed(int type, int errorCode, String errorMsg, String advertCode) {
                    Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, type, errorCode, errorMsg, AdvertType.Banner);
                    AnalyticsManager.trackAdInit(advertCode, AdvertType.Banner, AnalyticsManager.AdResult.FAIL);
                }
            });
        }
    }

    /**
     * ***************************************Interstitial Ad***************************************
     **/
    /**
     * Show interstitial ads
     *
     * @param activity
     * @param callback
     */
    public boolean showInterstitialAd(final Activity activity, final InterstitialCallback callback) {
        YLog.d(TAG + "showInterstitialAd call ...");
        // The no-placement overload uses the placement name "default", which must pass
        // isValidityPlacement like any other name.
        return showInterstitialAd(activity,"default",callback);
    }

    /**
     * Show interstitial ads
     *
     * @param activity
     * @param placementID
     * @param callback
     */
    public boolean showInterstitialAd(final Activity activity,final String placementID, final InterstitialCallback callback) {
        YLog.d(TAG + "showInterstitialAd call ... placementId: " + placementID);
        // The checks run in a fixed order: placement, network, non-empty list, then interval. Each
        // failure reports through the callback and returns false at once, so only one failure code
        // reaches the caller.
        AnalyticsManager.eventDrateno("InterstitialAdShow", "", "");

        if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_InterstitialAd,placementID)){
            AnalyticsManager.eventDrateno("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        // 判断网络
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show interstitial ad failed, the network is unavailable.");
            AnalyticsManager.eventDrateno("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        // 顺序播放列表为空
        if (interstitialAdList.size() == 0) {
            YLog.v(TAG + "Show interstitial ad failed, ad list is empty");
            AnalyticsManager.eventDrateno("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        // 未达到配置的时间间隔
        long interval = YOnlineConfigUtils.getIntervalAdvertInterstitial();
        // Example: an interval of 30000 ms with the last display at t makes a call at t + 10000
        // fail, because 10000 < 30000. A call at t + 30000 passes. The clock starts at display,
        // not at close.
        if (System.currentTimeMillis() - interstitialShowTimes < interval) {
            YLog.v(TAG + "Show interstitial ad failed, ad interval not completed.");
            AnalyticsManager.eventDrateno("InterstitialAdShow", "", "fail");
            callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        // The chain always starts at the head of the current order, which sortAdvert may have
        // changed since the last call.
        final String firstCode = interstitialAdList.get(0);
        YLog.d(TAG + "The interstitial ads list: " + interstitialAdList.toString() + ", first ad code: " + firstCode);

        // One JSON object serves the whole chain, so actions from failed networks and from the one
        // that finally shows pile up in the same record.
        final JSONObject impressionJsonObj = new JSONObject();
        showInterstitialAdByChannel(activity, firstCode, new Yodo1AdCallback() {

            // Position in interstitialAdList of the network being tried. Every retry passes this
            // same object on as the callback, so all attempts share and advance this counter.
            private int index = 0;

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d(TAG + "showInterstitialAd onEvent, event code: " + event + ", advert code: " + advertCode);
                // Outer event codes map to the caller's callback: 0 is close, 2 is click and 4 is
                // display. Event 5 is only recorded for analytics, and other codes are ignored.
                switch (event) {
                    case 0:
                        callback.onInterstitialClosed();
                        AnalyticsManager.eventDrateno("InterstitialAdShow", "", "close");
                        AppsflyerUtils.trackEvent(activity, AppsflyerUtils.AF_AD_MONETIZED_EVENT_NAME, advertCode, "close", AppsflyerUtils.AD_TYPE_INTERSTITIAL);
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial, 0, placementID, impressionJsonObj);
                        break;
                    case 2:
                        callback.onInterstitialClicked();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial, 2, placementID, impressionJsonObj);
                        break;
                    case 4:
                        YLog.d(TAG + "Display [" + advertCode + "] interstitial ad successfully");
                        // The interval clock is set on display, so a chain in which every network
                        // fails leaves the previous timestamp in place.
                        interstitialShowTimes = System.currentTimeMillis();
                        callback.onInterstitialShowSucceeded();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial, 4, placementID, impressionJsonObj);
                        break;
                    case 5:
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial, 5, placementID, impressionJsonObj);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String s, String advertCode) {
                YLog.d(TAG + "showInterstitialAd onEvent, error code: " + errorCode + ",errorMsg:" + s + ", advert code: " + advertCode);
                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Interstitial, -1, placementID, impressionJsonObj);

                // Example with list [a, b, c]: a fails, index becomes 1 and b is tried. If b
                // fails, index becomes 2 and c is tried. If c fails, 2 < 2 is false, so the caller
                // gets onInterstitialShowFailed(ADVERT_ERROR_LOADED_FAILED). The list size is read
                // live on each error.
                if (index < interstitialAdList.size() - 1) {
                    YLog.i(TAG + "onAdError,播放下一顺位的广告");
                    index++;
                    String nextCode = interstitialAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] interstitial ad failed,will try to play [" + nextCode + "] interstitial ad.");
                    showInterstitialAdByChannel(activity, nextCode, this);
                } else {
                    YLog.i(TAG + "onAdError,callback onInterstitialShowFailed.");
                    AnalyticsManager.eventDrateno("InterstitialAdShow", "", "fail");
                    if (callback != null) {
                        callback.onInterstitialShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }

            }
        });
        // True only means a chain started. Whether an ad actually shows arrives later through the
        // callback.
        return true;
    }

    /**
     * Three checks run in turn (adapter present, interstitial initialized, ad cached). Each
     * reports error 11 through the callback at once, which advances the caller's fallback chain
     * within the same call.
     */
    private void showInterstitialAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG + "showInterstitialAdByChannel call ... advertCode:" + advertCode);

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.v(TAG + "Try to show [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isInterInitialized()) {
            YLog.v(TAG + "Try to show [" + advertCode + "] interstitial ad failed, tThe interstitial ad initialization is not complete.");
            callback.onAdError(11, "The interstitial ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.interstitialAdvertIsLoaded(activity)) {
            YLog.v(TAG + "Try to show [" + advertCode + "] interstitial ad failed, The interstitial ad has not been cached.");
            callback.onAdError(11, "The interstitial ad has not been cached", advertCode);
            return;
        }

        try {
            AnalyticsManager.eventDrateno("InterstitialAdShowChannel", advertCode, "");
            // This call runs on the caller's thread, while the video, banner, native and splash
            // paths post their show to the UI thread.
            adapter.showIntersititalAdvert(activity, new Yodo1AdCallback() {

                @Override
                public void onEvent(int event, String advertCode) {
                    YLog.d(TAG + "showInterstitialAdByChannel onEvent, event code: " + event + ", ad code: " + advertCode);
                    // Events go to the outer chain first, so the caller's callback and its
                    // timestamps fire before the counters change and before the reload.
                    callback.onEvent(event, advertCode);

                    switch (event) {
                        case 2:
                            AnalyticsManager.eventDrateno("InterstitialAdShowResultChannel", advertCode, "click");
                            break;
                        case 0:
                            YLog.d(TAG + "Show [" + advertCode + "] interstitial ad successfully, will preloading it again");
                            AnalyticsManager.eventDrateno("InterstitialAdShowResultChannel", advertCode, "close");
                            // An interstitial is counted only on close. showEnd re-sorts the
                            // playlist before the next load starts, so the following show call may
                            // begin with a different network.
                            showEnd(AdvertType.Interstitial, advertCode);
                            reloadInterstitialAdvert(adapter, activity, advertCode);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onAdError(int errorCode, String errorMsg, String advertCode) {
                    YLog.d(TAG + "showInterstitialAdByChannel onAdError, [" + advertCode + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                    callback.onAdError(errorCode, errorMsg, advertCode);

                    AnalyticsManager.eventDrateno("InterstitialAdShowResultChannel", advertCode, "fail");
                    // A failed show also requests a fresh ad from the same network, so it can
                    // serve a later chain.
                    reloadInterstitialAdvert(adapter, activity, advertCode);
                }
            });
        } catch (Exception e) {
            // Any exception from the adapter's show becomes error 11, and the chain moves on to
            // the next network.
            callback.onAdError(11, "try catch", advertCode);
        }
    }

    /**
     * Reload interstitial advert
     *
     * @param activity
     */
    private void reloadInterstitialAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {
        // The network check runs on the calling thread. The adapter checks and the load run later
        // on the UI thread.
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Load interstitial ad failed, the network is unavailable.");
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // An adapter that is not yet initialized is skipped without logging.
                // initializeAllAdFormats calls this method again once the format's init succeeds.
                if (!adapterBase.isInterInitialized()) {
                    return;
                }

                if (!adapterBase.interstitialAdvertIsLoaded(activity)) {
                    YLog.d(TAG + "loading [" + advertCode + "] interstitial ad");
                    AnalyticsManager.eventDrateno("InterstitialAdReloadChannel", advertCode, "");
                    // The start time is captured for each request to report latency. A request
                    // started at 1000 ms that succeeds at 3500 ms records a loadTime of 2500.
                    final long requestStartTime = System.currentTimeMillis();
                    adapterBase.reloadInterstitialAdvert(activity, new Yodo1ReloadCallback() {

                        @Override
                        public void onReloadSuccess(String advertCode) {
                            long loadTime = System.currentTimeMillis() - requestStartTime;
                            AnalyticsManager.eventDrateno("InterstitialAdReloadResultChannel", advertCode, "success");
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Interstitial, AnalyticsManager.AdResult.SUCCESS, loadTime);
                            YLog.d(TAG + "Load [" + advertCode + "] interstitial ad successfully");
                        }

                        @Override
                        public void onReloadFailed(int type, int errorCode, String errorMsg, String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] interstitial ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                            long loadTime = System.currentTimeMillis() - requestStartTime;
                            AnalyticsManager.eventDrateno("InterstitialAdReloadResultChannel", advertCode, "fail");
                            Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, type, errorCode, errorMsg, AdvertType.Interstitial);
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Interstitial, AnalyticsManager.AdResult.FAIL, loadTime);
                        }
                    });
                } else {
                    YLog.d(TAG + "[" + advertCode + "] interstitial ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * Check interstitial ads is loaded
     *
     * @param activity
     */
    public boolean interstitialAdIsLoaded(final Activity activity) {
        // An empty playlist returns false before any adapter is checked or reloaded.
        if (interstitialAdList.size() == 0) {
            YLog.v(TAG + "No cached interstitial ads, ad list is empty.");
            return false;
        }

        boolean isLoaded = false;
        // The walk follows playlist order and returns true at the first initialized adapter with a
        // cached ad. Earlier initialized adapters with no ad each get a reload, and later entries
        // are never checked. The method returns true only through this early exit.
        for (int i = 0; i < interstitialAdList.size(); i++) {
            final String advertCode = interstitialAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);

            if (adapter == null) {
                YLog.d(TAG + "Try to load [" + advertCode + "] interstitial ad failed, the network adapter is not exist.");
            } else {
                if (adapter.isInterInitialized()) {
                    if (adapter.interstitialAdvertIsLoaded(activity)) {
                        YLog.d(TAG + "[" + advertCode + "] interstitial ad has been loaded");
                        return true;
                    } else {
                        YLog.d(TAG + "[" + advertCode + "] interstitial ad preloading failed, will reload it again.");
                        reloadInterstitialAdvert(adapter, activity, advertCode);
                    }
                }
            }
        }

        return isLoaded;
    }


    /**
     * ***************************************Video Ad*********************************************
     **/
    /**
     * Show reward video ads
     *
     * @param activity
     * @param callback
     */
    public boolean showVideoAd(final Activity activity, final VideoCallback callback) {
        YLog.d(TAG + "showVideoAd call ...");
        // Rewarded video has no display interval, unlike interstitial and native, so back-to-back
        // calls are limited only by what is cached.
        return showVideoAd(activity,"default",callback);
    }

    /**
     * Show reward video ads
     *
     * @param activity
     * @param callback
     */
    public boolean showVideoAd(final Activity activity,final String placementID, final VideoCallback callback) {
        // Video checks placement, network and list in that order, each failing at once with the
        // matching error code.
        AnalyticsManager.eventDrateno("VideoAdShow", "", "");

        if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_VideoAd,placementID)){
            AnalyticsManager.eventDrateno("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show rewarded video ad failed, the network is unavailable.");
            AnalyticsManager.eventDrateno("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (videoAdList.size() == 0) {
            YLog.v(TAG + "Show rewarded video ad failed, ads list is empty.");
            AnalyticsManager.eventDrateno("VideoAdShow", "", "fail");
            callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        final String firstCode = videoAdList.get(0);
        YLog.d(TAG + "The rewarded video ads list: " + videoAdList.toString() + ", first ad code: " + firstCode);

        showVideoAdByChannel(activity, firstCode, new Yodo1AdCallback() {

            // index, isFinish and the impression JSON belong to this one show call and are shared
            // by every retry in its chain.
            private int index = 0;
            private boolean isFinish = false;
            JSONObject impressionJsonObject = new JSONObject();
            @Override
            public void onEvent(int event, final String advertCode) {
                YLog.d(TAG + "showVideoAd onEvent, event code: " + event + ", ad code: " + advertCode);
                switch (event) {
                    case 0:
                        // The close is handled 500 ms later, so an event 5 that arrives just after
                        // close can still set isFinish. new Handler() binds to the calling
                        // thread's Looper, so this event must arrive on a thread that has one.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (isFinish) {
                                    YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad completely");
                                    callback.onVideoClosed(true);
                                    AnalyticsManager.eventDrateno("VideoAdShow", "", "finish");
                                    AppsflyerUtils.trackEvent(activity, AppsflyerUtils.AF_AD_MONETIZED_EVENT_NAME, advertCode, "finish", AppsflyerUtils.AD_TYPE_VIDEO);
                                } else {
                                    YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad incompletely, the ad is skiped");
                                    callback.onVideoClosed(false);
                                    AnalyticsManager.eventDrateno("VideoAdShow", "", "close");
                                    AppsflyerUtils.trackEvent(activity, AppsflyerUtils.AF_AD_MONETIZED_EVENT_NAME, advertCode, "close", AppsflyerUtils.AD_TYPE_VIDEO);
                                }

                                // The impression callback gets the finish flag, the JSON built
                                // over the chain and the caller's VideoCallback.
                                if(adImpressionCallBack != null){
                                    adImpressionCallBack.onAdEnd(isFinish, impressionJsonObject, callback);
                                }

                                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video, 0, placementID, impressionJsonObject);

                            }
                        }, 500);
                        break;
                    case 2:
                        callback.onVideoClicked();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video, 2, placementID, impressionJsonObject);
                        break;
                    case 4:
                        YLog.d(TAG + "Display [" + advertCode + "] rewarded video ad successfully");
                        callback.onVideoShow();
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video, 4, placementID, impressionJsonObject);
                        break;
                    case 5:
                        // Event 5 marks the view as finished. The delayed close handler reads this
                        // flag to pick onVideoClosed(true) or onVideoClosed(false).
                        isFinish = true;
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video, 5, placementID, impressionJsonObject);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Video, -1, placementID, impressionJsonObject);

                // The fallback works as in interstitial: try each later code once, then report
                // ADVERT_ERROR_LOADED_FAILED after the last one fails.
                if (index < videoAdList.size() - 1) {
                    index++;
                    String _nextCode = videoAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad failed, will try to play [" + _nextCode + "] rewarded video ad.");
                    showVideoAdByChannel(activity, _nextCode, this);
                } else {
                    YLog.i(TAG + "No cached rewarded video ads successfully");
                    AnalyticsManager.eventDrateno("VideoAdShow", "", "fail");
                    if (callback != null) {
                        callback.onVideoShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Like the interstitial version, this reports error 11 for a missing adapter, an incomplete
     * init or an empty cache, but the show itself is posted to the UI thread.
     */
    private void showVideoAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG + "showVideoAdByChannel call ...");

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isVideoInitialized()) {
            callback.onAdError(11, "The video ad initialization is not complete", advertCode);
            return;
        }

        if (!adapter.videoAdvertIsLoaded(activity)) {
            callback.onAdError(11, "The video ad has not been cached", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AnalyticsManager.eventDrateno("VideoAdShowChannel", advertCode, "");
                adapter.showVideoAdvert(activity, new Yodo1AdCallback() {

                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d(TAG + "showVideoAdByChannel onEvent, event code: " + event + ", ad code: " + advertCode);
                        callback.onEvent(event, advertCode);

                        // showEnd runs on event 5, so only finished views change video play counts
                        // and order. A skipped video changes neither, but close still starts a
                        // reload.
                        if (event == 5) {
                            AnalyticsManager.eventDrateno("VideoAdShowResultChannel", advertCode, "finish");
                            showEnd(AdvertType.Video, advertCode);
                        } else if (event == 0) {
                            YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been shown, will preloading it again.");
                            AnalyticsManager.eventDrateno("VideoAdShowResultChannel", advertCode, "close");
                            reloadVideoAdvert(adapter, activity, advertCode);
                        } else if (event == 2) {
                            AnalyticsManager.eventDrateno("VideoAdShowResultChannel", advertCode, "click");
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG + "Show [" + advertCode + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        callback.onAdError(errorCode, errorMsg, advertCode);
                        AnalyticsManager.eventDrateno("VideoAdShowResultChannel", advertCode, "fail");
                        // An error triggers the outer fallback first, then a reload of this
                        // network.
                        reloadVideoAdvert(adapter, activity, advertCode);
                    }
                });
            }
        });
    }

    /**
     * Reload rewarded video ads
     *
     * @param adapterBase
     * @param activity
     */
    private void reloadVideoAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Load rewarded video ad failed, the network is unavailable.");
            return;
        }

        // On any connection type other than Wi-Fi, video loads are skipped unless
        // Yodo1Advert.loadAdForTypeMobile is true. This covers the first preload after init too.
        if (!Yodo1Advert.loadAdForTypeMobile && Yodo1NetWorkUtils.getConnectedType(activity) != ConnectivityManager.TYPE_WIFI) {
            YLog.v(TAG + "Load rewarded video ad failed, ads are no longer requested in non-wifi state.");
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!adapterBase.isVideoInitialized()) {
                    return;
                }

                // An ad that is already cached is not requested again, so repeated calls cause no
                // duplicate loads.
                if (!adapterBase.videoAdvertIsLoaded(activity)) {
                    AnalyticsManager.eventDrateno("VideoAdReloadChannel", advertCode, "");
                    final long requestStartTime = System.currentTimeMillis();
                    adapterBase.reloadVideoAdvert(activity, new Yodo1ReloadCallback() {

                        @Override
                        public void onReloadSuccess(String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] rewarded video ad successfully");
                            long loadTime = System.currentTimeMillis() - requestStartTime;
                            AnalyticsManager.eventDrateno("VideoAdReloadResultChannel", advertCode, "success");
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Video, AnalyticsManager.AdResult.SUCCESS, loadTime);
                        }

                        @Override
                        public void onReloadFailed(int type, int errorCode, String errorMsg, String advertCode) {
                            YLog.d(TAG + "Load [" + advertCode + "] rewarded video ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                            long loadTime = System.currentTimeMillis() - requestStartTime;
                            AnalyticsManager.eventDrateno("VideoAdReloadResultChannel", advertCode, "fail");
                            Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, type, errorCode, errorMsg, AdvertType.Video);
                            AnalyticsManager.trackAdRequest(advertCode, AdvertType.Video, AnalyticsManager.AdResult.FAIL, loadTime);
                        }
                    });
                } else {
                    YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been loaded, don't need to reload it again.");
                }
            }
        });
    }

    /**
     * Validation for video ads
     *
     * @param activity
     * @return
     */
    public boolean videoAdIsLoaded(final Activity activity) {
        YLog.d(TAG + "videoAdIsLoaded call ...");
        // Unlike the interstitial check, this returns false at once when offline, without touching
        // any adapter.
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "No cached rewarded video ads, the network is unavailable.");
            return false;
        }

        if (videoAdList.size() == 0) {
            YLog.v(TAG + "No cached rewarded video ads, ad list is empty.");
            return false;
        }

        boolean isLoaded = false;
        // This walk stops at the first initialized network with a cached video. Initialized
        // networks before it that have no ad get a reload, which is still subject to the Wi-Fi
        // rule.
        for (int i = 0; i < videoAdList.size(); i++) {
            String advertCode = videoAdList.get(i);
            YLog.d(TAG + "adverts_video advertCode :  " + advertCode);

            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG + "Try to load [" + advertCode + "] rewarded video ad failed, the network adapter is not exist.");
            } else {
                if (adapter.isVideoInitialized()) {
                    if (adapter.videoAdvertIsLoaded(activity)) {
                        YLog.d(TAG + "[" + advertCode + "] rewarded video ad has been loaded");
                        return true;
                    } else {
                        YLog.d(TAG + "[" + advertCode + "] rewarded video ad preloading failed, will reload it again.");
                        reloadVideoAdvert(adapter, activity, advertCode);
                    }
                }
            }
        }

        return isLoaded;
    }


    /**
     * ******************************************Banner Ad***************************************
     **/
    /**
     * Set banner position
     *
     * @param activity
     * @param bannerAlign
     */
    public void SetBannerAlign(final Activity activity, final int bannerAlign) {
        // The capitalized banner methods just call their lower-case versions.
        setBannerAlign(activity, bannerAlign);
    }
    public void setBannerAlign(final Activity activity, final int bannerAlign) {
        YLog.d(TAG + "setBannerAlign call ...");
        // Alignment goes to every initialized banner adapter in the playlist, not only the one on
        // screen. An adapter still initializing is skipped, and this call does not reach it later.
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG + "Try to set [" + advertCode + "] banner ad align failed, the network adapter is not exist.");
            } else {
                if (adapter.isBannerInitialized()) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            adapter.setBannerAlign(activity, bannerAlign);
                        }
                    });
                }
            }
        }
    }

    /**
     * Show the first banner in the banners list
     *
     * @param activity
     * @param callback
     */
    public void ShowBanner(Activity activity, BannerCallback callback) {
        showBanner(activity, callback);
    }
    public void showBanner(Activity activity, BannerCallback callback) {
        showBanner(activity,"default",callback);
    }

    /**
     * Placement is checked before anything else, so an invalid placement leaves any banner already
     * on screen in place.
     */
    public void showBanner(Activity activity,String placementID, BannerCallback callback) {
        if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_BannerAd,placementID)){
            AnalyticsManager.eventDrateno("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return;
        }

        YLog.d(TAG + "showBannerAd call ...");
        // Any banner now on screen is hidden and the dismiss flag is cleared before the new
        // rotation starts. A pending rotation tick from an earlier call can therefore still fire.
        hideBanner(activity);
        AnalyticsManager.eventDrateno("BannerAdShow", "", "");
        isDismissBanner = false;
        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show banner ad failed, the network is unavailable.");
            AnalyticsManager.eventDrateno("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return;
        }

        if (bannerAdList.size() == 0) {
            YLog.v(TAG + "Show banner ad failed, ad list is empty.");
            AnalyticsManager.eventDrateno("BannerAdShow", "", "fail");
            callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return;
        }

        // Switching cycle in milliseconds. showBannerAdByChannel waits this long after each
        // display before it sends the rotation tick.
        final long interval = YOnlineConfigUtils.getSwitchingCycle();

        final String advertCode = bannerAdList.get(0);
        YLog.d(TAG + "The banner ads list: " + bannerAdList.toString() + ", first ad code: " + advertCode);

        showBannerAdByChannel(activity, advertCode, interval, new Yodo1AdCallback() {

            // index is the playlist position now shown, time stores the last display time for
            // logging, and disPlaySuccessful records that at least one rotation has happened.
            private int index = 0;
            private long time = 0;
            private boolean disPlaySuccessful = false;

            JSONObject impressionJsonObj = new JSONObject();
            @Override
            public void onEvent(int event, final String advertCode) {
                YLog.d(TAG + "ShowBanner onEvent, event code: " + event + ", ad code: " + advertCode);

                switch (event) {
                    case 2:
                        callback.onBannerClicked();  //广告被点击回调
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner, 2, placementID, impressionJsonObj);
                        break;
                    case 0:
                        callback.onBannerClosed();
                        hideBanner(activity);
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner, 0, placementID, impressionJsonObj);
                        break;
                    // Event 6 comes from showBannerAdByChannel when the adapter reports a display.
                    // It is the only event that sends onBannerShow.
                    case 6:
                        YLog.d(TAG + "Show [" + advertCode + "] banner ad successfully");
                        AnalyticsManager.eventDrateno("BannerAdShow", "", "success");
                        time = System.currentTimeMillis();
                        YLog.d(TAG + "Time1 == " + time + "   " + advertCode);
                        callback.onBannerShow();  //广告展示成功回调
                        break;
                    // Event 4 here is the delayed rotation tick, not the adapter's display event,
                    // which showBannerAdByChannel turns into 6.
                    case 4:     //广告轮询
                        if (isDismissBanner) {
                            YLog.d(TAG + "Banner广告隐藏或者关闭  中止循环");
                            return;
                        }

                        // A single-entry playlist keeps its banner on screen with no further
                        // rotation.
                        if (bannerAdList.size() == 1) {
                            YLog.d(TAG + "Banner列表唯一  中止循环");
                            return;
                        }

                        disPlaySuccessful = true;

                        YLog.d(TAG + "Time2 == " + System.currentTimeMillis() + "   " + advertCode);
                        YLog.d(TAG + "Time3 == " + (System.currentTimeMillis() - time) + "   " + advertCode);

                        YLog.d(TAG + "Banner正常播放  advertCode == " + advertCode);
                        String nextCode;
                        // Example with [a, b, c]: ticks move index 0 → 1 → 2, then wrap to 0.
                        // Rotation keeps cycling until a hide or remove sets isDismissBanner.
                        if (index < bannerAdList.size() - 1) {
                            index++;
                            nextCode = bannerAdList.get(index);
                            YLog.d(TAG + "[" + advertCode + "] banner ad has been shown, will try to play [" + nextCode + "] banner ad.");
                        } else {
                            index = 0;
                            nextCode = bannerAdList.get(index);
                            YLog.d(TAG + "All banner ads are played finish, in one loop, the ad code: " + nextCode);
                        }
                        // The current banner is hidden before the next is requested, so two
                        // banners are never asked to show at the same time.
                        hideBanner(activity);
                        showBannerAdByChannel(activity, nextCode, interval, this);
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner, 4, placementID, impressionJsonObj);
                        break;
                    case 5:
                        AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner, 5, placementID, impressionJsonObj);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                AnalyticsManager.appendImpressionAction4Sensor(advertCode, AdvertType.Banner, -1, placementID, impressionJsonObj);

                // Every banner error is collected with type 0, whatever the adapter reported.
                Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, 0, errorCode, errorMsg, AdvertType.Banner);

                // A failure moves to the next code, so with [a, b, c] a failing b is followed by
                // c.
                if (index < bannerAdList.size() - 1) {
                    index++;
                    String nextCode = bannerAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] banner ad failed, will try to play [" + nextCode + "] banner ad.");
                    showBannerAdByChannel(activity, nextCode, interval, this);
                } else {
                    YLog.d(TAG + "Show all banner ads failed...");
                    // Reaching the end after at least one rotation restarts from the head once and
                    // clears the flag. If that second pass also fails through the last code,
                    // before another rotation sets the flag, the caller gets onBannerShowFailed. A
                    // failure before any rotation fails at once.
                    if (disPlaySuccessful) {
                        disPlaySuccessful = false;
                        index = 0;
                        String _nextCode = bannerAdList.get(index);
                        hideBanner(activity);
                        YLog.d(TAG + "Will try to play [" + _nextCode + "] banner ad.");
                        showBannerAdByChannel(activity, _nextCode, interval, this);
                    } else {
                        AnalyticsManager.eventDrateno("BannerAdShow", "", "fail");
                        callback.onBannerShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
    }

    /**
     * Failures here use error code 0 and go to the outer callback, which picks the next code. The
     * adapter's display event 4 becomes 6 at once and then 4 again after the interval, which turns
     * one display into one rotation step.
     */
    private void showBannerAdByChannel(final Activity activity, final String advertCode, final long interval, final Yodo1AdCallback callback) {
        YLog.d(TAG + "showBannerAdByChannel call ..." + advertCode);
        AnalyticsManager.eventDrateno("BannerAdShowChannel", advertCode, "");

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] banner ad failed, the network adapter is not exist.");
            AnalyticsManager.eventDrateno("BannerAdShowChannel", advertCode, "fail");
            callback.onAdError(0, "the network adapter is not exist", advertCode);
            return;
        }

        if (!adapter.isBannerInitialized()) {
            callback.onAdError(0, "The banner ad initialization is not complete", advertCode);
            return;
        }

        // The banner must already be cached in the adapter. This path starts no load for banners.
        if (!bannerIsLoaded(advertCode)) {
            YLog.d(TAG + "Try to show [" + advertCode + "] banner ad failed, no cached ads.");
            AnalyticsManager.eventDrateno("BannerAdShowChannel", advertCode, "fail");
            callback.onAdError(0, "no cached banner ads", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.showBanner(activity, new Yodo1AdCallback() {

                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d(TAG + "onEvent, event code: " + event + ", ad code: " + advertCode);
                        switch (event) {
                            case 4:
                                // A banner counts as played on each display, not on close, so each
                                // rotation step raises its count and re-sorts bannerAdList.
                                showEnd(AdvertType.Banner, advertCode);
                                AnalyticsManager.eventDrateno("BannerAdShowChannel", advertCode, "success");
                                callback.onEvent(6, advertCode);
                                YLog.d(TAG + "showBannerAdByChannel \u5207\u6362\u65f6\u95f4 = " + interval);
                                // The tick is posted whether or not the banner is later hidden.
                                // The outer callback drops it when isDismissBanner is true.
                                new Handler().postDelayed(new Runnable() {  //设置banner广告切换几时进行广告切换
                                    public void run() {
                                        callback.onEvent(4, advertCode);
                                    }
                                }, interval);
                                break;
                            case 0:
                                callback.onEvent(0, advertCode);
                                break;
                            case 2:
                                AnalyticsManager.eventDrateno("BannerAdShowChannel", advertCode, "click");
                                callback.onEvent(2, advertCode);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG + "Show [" + advertCode + "] banner ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        AnalyticsManager.eventDrateno("BannerAdShowChannel", advertCode, "fail");
                        callback.onAdError(0, errorMsg, advertCode);
                    }
                });
            }
        });
    }

    /**
     * A code with no adapter counts as not loaded.
     */
    private boolean bannerIsLoaded(final String advertCode) {
        AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter != null) {
            return adapter.hasLoadBanner();
        }

        return false;
    }

    /**
     * Check banner ads is loaded
     *
     * @param activity
     */
    public boolean bannerAdIsLoaded(final Activity activity) {
        // This check starts no loads. It returns true at the first initialized adapter that has a
        // banner, and false otherwise.
        if (bannerAdList.size() == 0) {
            YLog.v(TAG + "No cached banner ads, ad list is empty.");
            return false;
        }

        boolean isLoaded = false;
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter == null) {
                YLog.d(TAG + "Try to load [" + advertCode + "] banner ad failed, the network adapter is not exist.");
            } else {
                if (!adapter.isBannerInitialized()) {
                    YLog.d(TAG + "[" + advertCode + "] banner ad not been initialized");
                    continue;
                } else if (!adapter.hasLoadBanner()) {
                    YLog.d(TAG + "[" + advertCode + "] banner ad not been cached");
                    continue;
                } else {
                    YLog.d(TAG + "[" + advertCode + "] banner ad has been loaded");
                    return true;
                }
            }
        }

        return isLoaded;
    }

    /**
     * Remove banner and stop the banner rotation
     *
     * @param activity
     */
    public void RemoveBanner1(Activity activity) {
        removeBanner1(activity);
    }

    /**
     * Setting the flag stops the rotation tick that is already pending. removeBanner alone leaves
     * the flag clear, so a pending tick can still bring up the next banner.
     */
    public void removeBanner1(Activity activity) {
        isDismissBanner = true;
        removeBanner(activity);
    }

    public void HideBanner1(Activity activity) {
        hideBanner1(activity);
    }

    /**
     * Like removeBanner1, this stops rotation but hides instead of removing.
     */
    public void hideBanner1(Activity activity) {
        isDismissBanner = true;
        hideBanner(activity);
    }

    /**
     * Remove banner
     *
     * @param activity
     */
    public void RemoveBanner(Activity activity) {
        removeBanner(activity);
    }

    /**
     * Every adapter in the playlist is asked to remove, whether or not it is initialized or
     * showing.
     */
    public void removeBanner(Activity activity) {
        YLog.d(TAG + "removeBannerAd call ...");
        for (int i = 0; i < bannerAdList.size(); i++) {
            String advertCode = bannerAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeBanner(activity);
            }
        }
    }

    /**
     * Hide banner ads
     *
     * @param activity
     */
    public void HideBanner(Activity activity) {
        hideBanner(activity);
    }

    /**
     * Every banner adapter in the playlist is asked to hide, including ones never shown.
     */
    public void hideBanner(Activity activity) {
        YLog.d(TAG + "hideBanner call ...");
        for (int i = 0; i < bannerAdList.size(); i++) {
            String adCode = bannerAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter != null) {
                adapter.hideBanner(activity);
            }
        }
    }

    /**
     * **************************************Native Ad****************************************
     **/
    /**
     * Show native ads
     *
     * @param activity
     * @param px
     * @param py
     * @param pw
     * @param ph
     */
    public boolean showNativeAd(final Activity activity, final float px, final float py, final float pw, final float ph, final NativeCallback callback) {
        YLog.d(TAG + "showNative call ...");
        return showNativeAd(activity,"default",px,py,pw,ph,callback);
    }

    /**
     * Native uses its own interval, starting from the last display, with the same check order as
     * interstitial.
     */
    public boolean showNativeAd(final Activity activity, final String placementID, final float px, final float py, final float pw, final float ph, final NativeCallback callback) {
        AnalyticsManager.eventDrateno("NativeAdShow", "", "");

        if (!YOnlineConfigUtils.isValidityPlacement(Yodo1OnlineConfigAgent.AdvertType.Platform_NativeAd,placementID)){
            AnalyticsManager.eventDrateno("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_INVALID_PLACEMENT);
            return false;
        }

        if (!Yodo1NetWorkUtils.isNetworkConnected(activity)) {
            YLog.v(TAG + "Show native ad failed, the network is unavailable.");
            AnalyticsManager.eventDrateno("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NETWORK);
            return false;
        }

        if (nativeAdList.size() == 0) {
            YLog.v(TAG + "Show native ad failed, native ad list is null.");
            AnalyticsManager.eventDrateno("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        long interval = YOnlineConfigUtils.getIntervalAdvertNative();
        if (System.currentTimeMillis() - nativeShowTimes < interval) {
            YLog.v("Show native ad failed, ad interval not completed.");
            AnalyticsManager.eventDrateno("NativeAdShow", "", "fail");
            callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_MISS_INTERVAL);
            return false;
        }

        final String firstCode = nativeAdList.get(0);
        YLog.d(TAG + "The native ads list: " + nativeAdList.toString() + ", first ad code: " + firstCode);

        showNativeByChannel(activity, firstCode, px, py, pw, ph, new Yodo1AdCallback() {

            // Shared retry position, as in the other chains.
            private int index = 0;

            @Override
            public void onEvent(int event, String advertCode) {
                YLog.d("showNativeAd onEvent, event code: " + event + ", advert code: " + advertCode);
                switch (event) {
                    case 0:
                        callback.onNativeClosed();
                        AnalyticsManager.eventDrateno("NativeAdShow", "", "close");
                        break;
                    case 2:
                        callback.onNativeClicked();
                        AnalyticsManager.eventDrateno("NativeAdShow", "", "click");
                        break;
                    case 4:
                        // The interval restarts only on display. A chain in which every network
                        // fails leaves it unchanged.
                        nativeShowTimes = System.currentTimeMillis();
                        callback.onNativeShow();
                        YLog.d(TAG + "Display [" + advertCode + "] native(原生广告) ad successfully");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String s, String advertCode) {
                // The fallback works as in the other formats, ending in
                // onNativeShowFailed(ADVERT_ERROR_LOADED_FAILED) after the last code fails.
                if (index < nativeAdList.size() - 1) {
                    index++;
                    String nextCode = nativeAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] native(原生广告) ad failed, will try to play [" + nextCode + "] native ad.");
                    showNativeByChannel(activity, nextCode, px, py, pw, ph, this);
                } else {
                    YLog.i(TAG + "No cached native ads successfully");
                    AnalyticsManager.eventDrateno("NativeAdShow", "", "fail");
                    if (callback != null) {
                        callback.onNativeShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Only the adapter's presence is checked here, not initialization or cache, so those failures
     * come only through the adapter's onAdError. Errors are passed on with code 2.
     */
    private void showNativeByChannel(final Activity activity, final String advertCode, final float px, final float py, final float pw, final float ph, final Yodo1AdCallback callback) {
        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] native ad failed, the network adapter is not exist.");
            callback.onAdError(2, "the network adapter is not exist", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AnalyticsManager.eventDrateno("NativeAdShowChannel", advertCode, "");
                adapter.showNativeAdvert(activity, px, py, pw, ph, new Yodo1AdCallback() {

                    @Override
                    public void onEvent(int event, String advertCode) {
                        YLog.d(TAG + "showNativeByChannel onEvent, event code: " + event + ", ad code: " + advertCode);
                        switch (event) {
                            case 0:
                                AnalyticsManager.eventDrateno("NativeAdShowResultChannel", advertCode, "close");
                                callback.onEvent(0, advertCode);
                                // A native ad is counted on close and the list is re-sorted before
                                // the next load starts.
                                showEnd(AdvertType.Native, advertCode);
                                reloadNativeAdvert(adapter, activity, advertCode);
                                break;
                            case 2:
                                AnalyticsManager.eventDrateno("NativeAdShowResultChannel", advertCode, "click");
                                callback.onEvent(2, advertCode);
                                break;
                            case 4:
                                callback.onEvent(4, advertCode);
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG + "Show [" + advertCode + "] native(原生广告) ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        AnalyticsManager.eventDrateno("NativeAdShowResultChannel", advertCode, "fail");
                        callback.onAdError(2, errorMsg, advertCode);
                        reloadNativeAdvert(adapter, activity, advertCode);
                    }
                });
            }
        });
    }

    /**
     * Check native ads is loaded
     *
     * @param activity
     */
    public boolean nativeAdIsLoaded(final Activity activity) {
        // Unlike the other checks, this visits every code with no early exit and no initialization
        // check. Each adapter without a cached ad gets a reload, and the result is true if any one
        // is loaded.
        if (nativeAdList.size() == 0) {
            YLog.v(TAG + "No cached native ads, ad list is empty.");
            return false;
        }

        boolean isLoaded = false;
        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                if (adapter.nativeAdvertIsLoaded(activity)) {
                    YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad has been loaded, don't need to reload it again.");
                    isLoaded = true;
                } else {
                    YLog.d(TAG + "[" + advertCode + "] native(原生广告) ad preloading failed, will reload it again.");
                    reloadNativeAdvert(adapter, activity, advertCode);
                }
            }
        }

        return isLoaded;
    }

    /**
     * 重新加载原生
     */
    private void reloadNativeAdvert(final AdapterAdvertBase adapterBase, final Activity activity, final String advertCode) {
        // Native reloads skip the network and cached checks that the interstitial and video
        // reloads do, so each call starts a request.
        AnalyticsManager.eventDrateno("NativeAdReloadChannel", advertCode, "");
        YLog.d(TAG + "reloadNativeAdvert: " + advertCode);
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapterBase.reloadNativeAdvert(activity, new Yodo1ReloadCallback() {

                    @Override
                    public void onReloadSuccess(String advertCode) {
                        YLog.d(TAG + "Load [" + advertCode + "] native ad successfully");
                        AnalyticsManager.eventDrateno("NativeAdReloadResultChannel", advertCode, "success");
                    }

                    @Override
                    public void onReloadFailed(int type, int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG + "Load [" + advertCode + "] native ad failed, ErrorCode: " + errorCode + ", ErrorMessage: " + errorMsg);
                        AnalyticsManager.eventDrateno("NativeAdReloadResultChannel", advertCode, "fail");
                        Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, type, errorCode, errorMsg, AdvertType.Native);
                    }
                });
            }
        });
    }

    //移除视图
    public void removeNativeAd(Activity activity) {
        // Every native adapter in the playlist is asked to remove its view, whether or not it
        // showed one.
        for (int i = 0; i < nativeAdList.size(); i++) {
            String advertCode = nativeAdList.get(i);
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
            if (adapter != null) {
                adapter.removeNativeAdvert(activity);
            }
        }
    }

    /**
     * Runs from onCreateApplication using the config already stored by the client. The order it
     * builds is fixed for the process.
     */
    private void initSplashAds(final Context activity) {
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd)) {
            YLog.d(TAG + "Init splash ad failed, the switch is trun off.");
            return;
        }

        // Codes with no registered adapter are removed walking backwards, so the removals do not
        // shift entries not yet visited.
        List<AdsConfigEntity> adList = Yodo1OnlineConfigAgent.getAdsControl(Yodo1OnlineConfigAgent.AdvertType.Platform_SplashAd);
        for (int i = adList.size() - 1; i >= 0; i--) {
            String adCode = adList.get(i).getAdvertCode();
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter == null) {
                adList.remove(i);
            }
        }

        if (adList.size() == 0) {
            YLog.d(TAG + "Init splash ad failed, SplashAdControl is empty.");
            return;
        }

        // 第二个参数的值在线参数获取失败的时候，采取的默认值
        int saveTime = Yodo1SharedPreferences.getInt(activity, "Platform_SplashAdShowFirstTimes") + 1;
        // The launch count is saved before the check. With the config value "3", launches 1 and 2
        // return (3 > 1, 3 > 2) and launch 3 builds the list. The default "1" lets splash run from
        // the first launch. Text that is not an integer throws NumberFormatException from
        // Integer.parseInt.
        String showFirstTime = Yodo1OnlineConfig.getInstance().getConfigParam("Platform_SplashAdShowFirstTimes", "1");
        int time = Integer.parseInt(showFirstTime);
        Yodo1SharedPreferences.put(activity, "Platform_SplashAdShowFirstTimes", saveTime);
        if (time > saveTime) {
            YLog.d(TAG + "第" + time + "次启动开始展示开屏广告");
            return;
        }

        // 判断循环播放的开始位置(需要优先播放的列表将被放在最前面，其余的按顺序依次播放)
        List<String> priorityList = new ArrayList<>();
        List<String> behindList = new ArrayList<>();

        // The stored total decides whether ordering uses past shares or simply follows config
        // order.
        splashShowAllTimes = Yodo1SharedPreferences.getInt(activity, "Platform_SplashAdShowAllTimes");
        int _total = 0;
        // The configured ratios are summed as integers. A non-integer ratio throws here.
        for (int i = 0; i < adList.size(); i++) {
            int showTimes = Integer.parseInt(adList.get(i).getRatio());
            _total += showTimes;
        }

        for (int i = 0; i < adList.size(); i++) {
            // With no recorded shows, every network goes to the priority list in config order.
            if (splashShowAllTimes == 0) {
                priorityList.add(adList.get(i).getAdvertCode());
            } else {
                String adCode = adList.get(i).getAdvertCode();
                int showTimesLocal = Yodo1SharedPreferences.getInt(activity, adList.get(i).getAdvertCode().toLowerCase());

                // Example: ratios A=2 and B=1 give a total of 3. With A shown 5 times and B once
                // out of 6, A has 0.83 against a target of 0.67 and goes behind, while B has 0.17
                // against 0.33 and goes first, giving [B, A].
                float ratioLocal = (float) showTimesLocal / splashShowAllTimes;

                int showTimesOnline = Integer.parseInt(adList.get(i).getRatio());
                float ratioOnline = (float) showTimesOnline / _total;

                if (ratioLocal < ratioOnline) {
                    priorityList.add(adCode);
                } else {
                    behindList.add(adCode);
                }
            }
        }

        // Under-served networks come first, each group keeping config order.
        splashAdList.addAll(priorityList);
        splashAdList.addAll(behindList);

        YLog.d(TAG + "The Splash ads list: " + splashAdList.toString());
    }

    /**
     * Show splash ads
     *
     * @param activity
     * @param callback
     */
    public boolean showSplashAd(final Activity activity, final SplashCallback callback) {
        YLog.d(TAG + "showSplashAd call ...");

        // There is no network check for splash, only the empty list.
        if (splashAdList.size() == 0) {
            YLog.v(TAG + "Show splash ads is failed, ad list is empty.");
            callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_NO_ADLIST);
            return false;
        }

        String advertCode = splashAdList.get(0);
        YLog.d(TAG + "showSplashAdByChannel: " + advertCode);

        showSplashAdByChannel(activity, advertCode, new Yodo1AdCallback() {

            private int index = 0;

            @Override
            public void onEvent(int event, String s) {
                switch (event) {
                    case 0:
                        callback.onSplashClosed();
                        break;
                    case 2:
                        callback.onSplashClicked();
                        break;
                    case 4:
                        YLog.d(TAG + "Show [" + s + "] Splash ad successfully");
                        callback.onSplashShow();

                        // The per-network count is stored under the lower-cased code, the same key
                        // initSplashAds reads.
                        int showTimesLocal = Yodo1SharedPreferences.getInt(activity, s.toLowerCase());
                        Yodo1SharedPreferences.put(activity, s.toLowerCase(), showTimesLocal + 1);

                        // This stores the total loaded at startup plus one, not a running total
                        // kept in this class.
                        Yodo1SharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", splashShowAllTimes + 1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMsg, String advertCode) {
                Yodo1ReportErrorHelper.getInstance().errorCollection(activity, advertCode, 0, errorCode, errorMsg, AdvertType.Splash);
                // Fallback moves to the next code in the fixed splash order, then reports
                // ADVERT_ERROR_LOADED_FAILED after the last one fails.
                if (index < splashAdList.size() - 1) {
                    index++;
                    String nextCode = splashAdList.get(index);
                    YLog.d(TAG + "Show [" + advertCode + "] Splash ad failed, will try to play [" + nextCode + "] interstitial ad.");
                    showSplashAdByChannel(activity, nextCode, this);
                } else {
                    YLog.d(TAG + "Show all Splash ads failed...");
                    callback.onSplashShowFailed(AdErrorCode.ADVERT_ERROR_LOADED_FAILED);
                }
            }
        });
        return true;
    }

    /**
     * Events and errors are passed through unchanged. Counting and fallback happen in
     * showSplashAd's callback.
     */
    private void showSplashAdByChannel(final Activity activity, final String advertCode, final Yodo1AdCallback callback) {
        YLog.d(TAG + "showSplashAdByChannel call ...");

        final AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(advertCode);
        if (adapter == null) {
            YLog.d(TAG + "Try to show [" + advertCode + "] splash ad failed, the network adapter is not exist.");
            callback.onAdError(11, "the network adapter is not exist", advertCode);
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                adapter.showSplashAdvert(activity, new Yodo1AdCallback() {

                    @Override
                    public void onEvent(int event, String s) {
                        YLog.d(TAG + "showSplashAdByChannel onEvent, event code: " + event + ", ad code: " + s);
                        callback.onEvent(event, s);
                    }

                    @Override
                    public void onAdError(int errorCode, String errorMsg, String advertCode) {
                        YLog.d(TAG + "Show [" + advertCode + "] splash ad failed, ErrorCode " + errorCode + ", ErrorMessage: " + errorMsg);
                        callback.onAdError(errorCode, errorMsg, advertCode);
                    }
                });
            }
        });
    }

    /**
     * ******************************************Others******************************************
     **/
    private void showEnd(AdvertType advertType, String adCode) {
        YLog.d(TAG + "showEnd call ...");
        // Matching compares bean codes with the lower-cased code, so a bean counts only if its
        // stored code is already lower case.
        String advertCode = adCode.toLowerCase();

        if (advertType == AdvertType.Interstitial) {
            // The format total goes up before the per-network count. This keeps the denominator in
            // sortAdvert at one or more.
            interstitialPlayTimes++;
            YLog.d(TAG + "Interstitial\u603b\u5171\u64ad\u653e\u4e86" + interstitialPlayTimes + "\u6b21");
            // Every bean with a matching code is raised, and then the whole playlist is rebuilt
            // from all beans.
            for (int i = 0; i < interstitialAdBeans.size(); i++) {
                if (!TextUtils.isEmpty(interstitialAdBeans.get(i).advertCode) && interstitialAdBeans.get(i).advertCode.equals(advertCode)) {
                    interstitialAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "\u5f53\u524d[" + advertCode + "]\u64ad\u653e\u4e86" + interstitialAdBeans.get(i).playedTimes + "\u6b21");
                }
            }
            sortAdvert(interstitialAdBeans, interstitialAdList, interstitialPlayTimes);
        } else if (advertType == AdvertType.Video) {
            videoPlayTimes++;
            YLog.d(TAG + "Video\u603b\u5171\u64ad\u653e\u4e86" + videoPlayTimes + "\u6b21");
            for (int i = 0; i < videoAdBeans.size(); i++) {
                if (!TextUtils.isEmpty(videoAdBeans.get(i).advertCode) && videoAdBeans.get(i).advertCode.equals(advertCode)) {
                    videoAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "\u5f53\u524d[" + advertCode + "]\u64ad\u653e\u4e86" + videoAdBeans.get(i).playedTimes + "\u6b21");
                }
            }
            sortAdvert(videoAdBeans, videoAdList, videoPlayTimes);
        } else if (advertType == AdvertType.Banner) {
            bannerPlayTimes++;
            YLog.d(TAG + "Banner\u603b\u5171\u64ad\u653e\u4e86" + bannerPlayTimes + "\u6b21");
            for (int i = 0; i < bannerAdBeans.size(); i++) {
                if (bannerAdBeans.get(i).advertCode.equals(advertCode)) {
                    bannerAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "\u5f53\u524d[" + advertCode + "]\u64ad\u653e\u4e86" + bannerAdBeans.get(i).playedTimes + "\u6b21");
                }
            }
            sortAdvert(bannerAdBeans, bannerAdList, bannerPlayTimes);
        } else if (advertType == AdvertType.Native) {
            nativePlayTimes++;
            YLog.d(TAG + "Native\u603b\u5171\u64ad\u653e\u4e86" + nativePlayTimes + "\u6b21");
            for (int i = 0; i < nativeAdBeans.size(); i++) {
                if (nativeAdBeans.get(i).advertCode.equals(advertCode)) {
                    nativeAdBeans.get(i).playedTimes++;
                    YLog.d(TAG + "\u5f53\u524d[" + advertCode + "]\u64ad\u653e\u4e86" + nativeAdBeans.get(i).playedTimes + "\u6b21");
                }
            }
            sortAdvert(nativeAdBeans, nativeAdList, nativePlayTimes);
        }
    }

    /**
     * The order is rebuilt from the beans. Uncapped beans with percentage 0 go first in bean
     * order, then beans whose played share is below their target, then the rest. Beans at their
     * cap are left out. Example: targets A=0.75 and B=0.25. After A's first play, A has 1/1=1.0,
     * not below 0.75, and goes last, while B has 0/1=0, below 0.25, giving [B, A].
     */
    private void sortAdvert(ArrayList<AdvertBean> adsLst, ArrayList<String> playList, int playTimes) {
        YLog.d(TAG + "sortAdvert call ...");
        // The list is cleared and refilled in place, so the field the caller passed in holds the
        // new order.
        if (playList != null) {
            playList.clear();
        } else {
            playList = new ArrayList<>();
        }

        List<String> overAdvert = new ArrayList<>();
        List<String> overMaxAdvert = new ArrayList<>();
        List<AdvertBean> fixAdvert = new ArrayList<>();

        for (int i = 0; i < adsLst.size(); i++) {
            AdvertBean bean = adsLst.get(i);
            YLog.d(TAG + bean.advertCode + "   播放次数为 : " + bean.playedTimes);
            YLog.d(TAG + bean.advertCode + "   最大播放次数为 : " + bean.maxPlayedTimes);

            // A cap of -1 means unlimited. A bean whose count reaches its cap stays out of every
            // later order, and if all beans are capped the playlist is empty and show calls report
            // ADVERT_ERROR_NO_ADLIST.
            if ((bean.maxPlayedTimes == -1) || (bean.playedTimes < bean.maxPlayedTimes)) {
                // Percentage is 0 for the test-mode bean, which never sets it, and for a
                // configured ratio of 0. Such beans always lead.
                if (bean.percentage == 0) {
                    playList.add(bean.advertCode);
                    YLog.d(TAG + bean.advertCode + " 放入对首 ");
                } else {
                    YLog.d(TAG + bean.advertCode + " 需进入排序队列 ");
                    fixAdvert.add(bean);
                }
            } else {
                overMaxAdvert.add(bean.advertCode);
                YLog.d(TAG + bean.advertCode + " 已播放至最大播放次数  播放次数为 : " + bean.maxPlayedTimes);
            }
        }

        for (int i = 0; i < fixAdvert.size(); i++) {
            AdvertBean bean = fixAdvert.get(i);
            // playTimes is at least 1 here, because showEnd raises the total before it calls this
            // method.
            float percentage_played = bean.playedTimes / (float) playTimes;

            YLog.d(TAG + bean.advertCode + " percentage_played : " + percentage_played);
            YLog.d(TAG + bean.advertCode + " bean.percentage : " + bean.percentage);

            // A bean with no ratio has percentage -1. A played share is never below that, so such
            // beans always join the tail.
            if (percentage_played < bean.percentage) {
                playList.add(bean.advertCode);
            } else {
                overAdvert.add(bean.advertCode);
            }
        }
        // Beans that have met their share follow the under-served ones in bean order.
        if (overAdvert.size() > 0) {
            playList.addAll(overAdvert);
        }

        if (overMaxAdvert.size() > 0) {
            YLog.d(TAG + "超过最大播放次数的广告列表 : " + overMaxAdvert.toString());
        }
        YLog.d(TAG + "排序后 playList : " + playList.toString());
    }

    /**
     * Init advert playlist
     *
     * @param activity
     * @param advertType
     */
    private void initAdvertList(Context activity, Yodo1OnlineConfigAgent.AdvertType advertType) {
        YLog.d(TAG + "initAdvertList call ...");

        // With the switch off, this format's lists stay empty and its show calls fail with
        // ADVERT_ERROR_NO_ADLIST.
        if (!YOnlineConfigUtils.isTrunOnYodo1Ads(advertType)) {
            YLog.v(TAG + "Initialize " + ("" + advertType).replace("Platform_", "") + " failed, the switch is turn off.");
            return;
        }

        List<AdsConfigEntity> adList = Yodo1OnlineConfigAgent.getAdsControl(advertType);

        // The backward walk lets removals by index leave the unvisited entries where they were.
        for (int i = adList.size() - 1; i >= 0; i--) {  //移除不符合的广告商
            String adCode = adList.get(i).getAdvertCode();
            AdapterAdvertBase adapter = Yodo1AdvertAdapterFactory.getInstance().getAdapters().get(adCode);
            if (adapter == null) {
                adList.remove(i);
            }
        }

        ArrayList<AdvertBean> advertBeans = null;
        ArrayList<String> advertPlayList = null;
        // Only the four show-list formats are handled here. Splash and any other type log and
        // return, since initSplashAds builds splash.
        switch (advertType) {
            case Platform_InterstitialAd:
                advertBeans = interstitialAdBeans;
                advertPlayList = interstitialAdList;
                break;
            case Platform_VideoAd:
                advertBeans = videoAdBeans;
                advertPlayList = videoAdList;
                break;
            case Platform_BannerAd:
                advertBeans = bannerAdBeans;
                advertPlayList = bannerAdList;
                break;
            case Platform_NativeAd:
                advertBeans = nativeAdBeans;
                advertPlayList = nativeAdList;
                break;
            default:
                YLog.v(TAG + "初始化播放列表异常， 传入的AdvertType不正确, advertType: " + advertType);
                return;
        }

        // In test mode with an empty test list, the playlist is the single code "drateno" with no
        // cap. Its percentage stays 0, so it remains first after every re-sort.
        if (YOnlineConfigUtils.isTestModule(activity) && YOnlineConfigUtils.isEmptyTestAdList()) {
            AdvertBean bean = new AdvertBean();
            bean.advertCode = "drateno";

            bean.weight = 1;
            bean.maxPlayedTimes = -1;
            advertPlayList.add(bean.advertCode);
            YLog.d(TAG + "初始化 Test Mode [" + advertType + "]播放列表：" + advertPlayList.toString());

            advertBeans.add(bean);
            return;
        }

        // Blank and "-1" ratios are left out of the total. With A="3", B="1" and C="-1" the total
        // is 4, so A gets 0.75, B gets 0.25 and C gets -1.
        float total = 0;
        for (int i = 0; i < adList.size(); i++) {
            String ratio = adList.get(i).getRatio();
            if (TextUtils.isEmpty(ratio) || "-1".equals(ratio)) {
                continue;
            }

            total = total + Float.parseFloat(ratio);
        }

        for (int i = 0; i < adList.size(); i++) {
            AdvertBean bean = new AdvertBean();
            bean.advertCode = adList.get(i).getAdvertCode();

            // weight records each code's 1-based config position.
            bean.weight = i + 1;
            // The cap must be integer text. -1 means unlimited in sortAdvert, and other
            // non-numeric text throws NumberFormatException out of the config callback.
            bean.maxPlayedTimes = Integer.parseInt(adList.get(i).getMaxShowTimes());

            // An empty ratio counts as -1, as in the total above.
            String ratioText = adList.get(i).getRatio();
            float ratio = TextUtils.isEmpty(ratioText) ? -1 : Float.parseFloat(ratioText);

            // Blank and -1 ratios both become percentage -1, which places that network at the tail
            // in every later sort.
            if (ratio != -1) {
                bean.percentage = ratio / total;
                YLog.d(TAG + "ratio: " + ratio + ", total: " + total);
            } else {
                bean.percentage = -1f;
            }

            YLog.d(TAG + "bean: " + bean.advertCode + ", percentage: " + bean.percentage);

            advertBeans.add(bean);
            // Reading advertBeans at index i relies on the bean list starting empty, which the
            // one-time guard in initializeAllPlayList provides.
            advertPlayList.add(advertBeans.get(i).advertCode);
            YLog.d(TAG + "初始化[" + advertType + "]播放列表, 序列" + (i + 1) + ":" + advertPlayList.get(i));
        }

        YLog.d(TAG + "初始化[" + advertType + "]播放列表：" + advertPlayList.toString());
    }

    /**
     * Being a non-static inner class, each bean keeps a reference to the helper instance. Its
     * fields are package-private and are set directly by initAdvertList and showEnd.
     */
    public class AdvertBean {
        String advertCode;
        int weight;
        int maxPlayedTimes;
        int playedTimes = 0;
        float percentage;
    }


    /**
     * Set false by showBanner and true by hideBanner1 and removeBanner1. The rotation tick checks
     * it before it switches banners.
     */
    private boolean isDismissBanner = false;

    /**
     * show for showRewardGame
     */
    public void showRewardGame(Activity activity, RewardGameCallback callback) {
        // Reward games are handled entirely by Yodo1RewardGameHelper, and no playlist or adapter
        // in this class is involved.
        Yodo1RewardGameHelper.getInstance().show(activity, callback);
    }

    /**
     * check for isRewardGameEnable
     *
     * @return boolean
     */
    public boolean isRewardGameEnable() {
        // Both the online switch and the helper's activity switch must be on. Either one being off
        // makes this false.
        return YOnlineConfigUtils.isRewardGameSwitchOn() && RewardGameHelper.getInstance().isRewardGameActivitySwitchOn();
    }
}
