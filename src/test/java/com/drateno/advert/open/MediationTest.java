/*
 * Robolectric tests of ad mediation across the ad formats. A local Backend serves a config that
 * switches each format on and lists two scripted networks, testa and testb, each with a ratio (its
 * share) and a maxShowTimes (its cap, -1 for none). A test drives a network by firing events
 * through that adapter's shown listener: 0 arrives as a close, 2 as a click and 5 as a reward.
 * Each callback the game receives is appended to told, so the assertions compare sequences of
 * callback words. Backend.freshSdk runs before each test and again inside a test to begin a new
 * launch.
 */
package com.drateno.advert.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.Yodo1AdvertAdapterFactory;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.advert.unity.UnityYodo1Advertising;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.testing.Backend;
import com.drateno.testing.ScriptedAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediationTest {
    private Activity activity;
    /**
     * Started inside each test rather than in setUp, because each test needs its own config.
     * tearDown stops it.
     */
    private Backend backend;
    /** What the game's callbacks were told, in order. */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        Backend.freshSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A format's control list: code, ratio, maxShowTimes, ... */
    private static String control(String... values) throws Exception {
        // Reads the values three at a time, so the number of arguments must be a multiple of
        // three. For example, control("testa","1","-1","testb","1","-1") gives two entries.
        JSONArray list = new JSONArray();
        for (int i = 0; i < values.length; i += 3) {
            list.put(new JSONObject().put("advertCode", values[i]).put("ratio", values[i + 1]).put("maxShowTimes", values[i + 2]));
        }
        return list.toString();
    }

    private static JSONObject config() throws Exception {
        // Sets the interstitial interval to 60 and the banner cycle to 30. The sensor switch is
        // off, so no sensor traffic mixes with the ad requests.
        JSONObject data = new JSONObject().put("Sensors_Switch", "off").put("Platform_InterstitialAdInterval", "60")
                .put("Platform_BannerAdSwitchingCycle", "30");
        // Every format except splash is switched on, with testa and testb at an equal share of 1
        // and no cap.
        for (String type : new String[]{"Interstitial", "Video", "Banner", "Native"}) {
            data.put("Platform_" + type + "AdSwitch", "on").put("Platform_" + type + "AdControl", control("testa", "1", "-1", "testb", "1", "-1"));
        }
        return data;
    }

    private void initSdk(JSONObject data) throws Exception {
        backend = Backend.start(data, new JSONArray());
        // initSDK finishes its work off the test thread, so the test waits until the testa adapter
        // exists. Idling the main looper then lets the queued preloads run.
        Yodo1Advert.initSDK(activity, "game-1");
        Backend.await(() -> ScriptedAdapter.of("testa") != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each callback records a single word, so a test's told list reads, for example, [show, click,
     * closed].
     */
    private final VideoCallback video = new VideoCallback() {
        public void onVideoShow() { told.add("show"); }
        public void onVideoShowFailed(AdErrorCode errorCode) { told.add("failed " + errorCode); }
        public void onVideoClicked() { told.add("click"); }
        public void onVideoClosed(boolean finished) { told.add("closed " + finished); }
    };

    private final InterstitialCallback interstitial = new InterstitialCallback() {
        public void onInterstitialShowSucceeded() { told.add("show"); }
        public void onInterstitialShowFailed(AdErrorCode errorCode) { told.add("failed " + errorCode); }
        public void onInterstitialClicked() { told.add("click"); }
        public void onInterstitialClosed() { told.add("closed"); }
    };

    private final BannerCallback banner = new BannerCallback() {
        public void onBannerShow() { told.add("show"); }
        public void onBannerShowFailed(AdErrorCode errorCode) { told.add("failed " + errorCode); }
        public void onBannerClicked() { told.add("click"); }
        public void onBannerClosed() { told.add("closed"); }
    };

    private String last() {
        return told.get(told.size() - 1);
    }

    @Test
    public void initBuildsThePlaylistsAndPreloads() throws Exception {
        // An empty ratio is left out of the shares, as "-1" is.
        initSdk(config().put("Platform_NativeAdControl", control("testa", "", "-1", "testb", "1", "-1")));
        // drateno is registered as an adapter alongside the two configured networks.
        assertTrue(Yodo1AdvertAdapterFactory.getInstance().getAdapters().keySet().containsAll(Arrays.asList("testa", "testb", "drateno")));
        assertTrue(Yodo1Advert.videoIsReady(activity));
        assertTrue(Yodo1Advert.interstitialIsReady(activity));
        assertTrue(Yodo1Advert.bannerIsReady(activity));
        assertTrue(Yodo1AdvertHelper.getInstance().nativeAdIsLoaded(activity));
    }

    @Test
    public void interstitialIsShownClickedClosedThenRefusedWithinItsInterval() throws Exception {
        initSdk(config());
        Yodo1Advert.showInterstitial(activity, "default", interstitial);
        // Event 2 reaches the game as a click, and event 0 as a close.
        ScriptedAdapter.of("testa").shown.onEvent(2, "testa");
        ScriptedAdapter.of("testa").shown.onEvent(0, "testa");
        // This second show comes at once, inside the 60 second interstitial interval, so it is
        // refused with ADVERT_ERROR_MISS_INTERVAL.
        Yodo1Advert.showInterstitial(activity, "default", interstitial);
        assertEquals(Arrays.asList("show", "click", "closed", "failed ADVERT_ERROR_MISS_INTERVAL"), told);
    }

    @Test
    public void videoFinishedOrSkippedByTheCloseRuleAndFallsThroughToTheNextNetwork() throws Exception {
        initSdk(config());
        // testa fails to show, so the play falls through to testb once the looper is idled.
        ScriptedAdapter.of("testa").failShow = true;
        Yodo1Advert.showVideo(activity, "default", video);
        shadowOf(Looper.getMainLooper()).idle();
        ScriptedAdapter testb = ScriptedAdapter.of("testb");
        assertEquals(1, testb.shows);
        // The reward may come just after the close: within 500 ms it still counts.
        testb.shown.onEvent(0, "testb");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        testb.shown.onEvent(5, "testb");
        // The closed callback is reported only after this wait, which is why the reward arriving
        // 100 ms after the close still counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("closed true", last());

        ScriptedAdapter.of("testa").failShow = false;
        Yodo1Advert.showVideo(activity, "default", video);
        shadowOf(Looper.getMainLooper()).idle();
        // There is no event 5 this time, so the close alone reports closed false.
        ScriptedAdapter.of("testa").shown.onEvent(0, "testa");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("closed false", last());
    }

    @Test
    public void bannerRotatesAfterTheCycleUntilHidden() throws Exception {
        initSdk(config());
        // The banner is shown at once, and testa, first in the list, gets the first show.
        Yodo1Advert.showBanner(activity, "default", banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ScriptedAdapter.of("testa").shows);
        assertEquals("show", last());

        // Each cycle shows the list's next entry, the list being re-sorted by share after each show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // With the 30 second cycle, 60 seconds bring two rotations: testa goes from 1 to 2 shows
        // and testb from 0 to 1.
        assertEquals(2, ScriptedAdapter.of("testa").shows);
        assertEquals(1, ScriptedAdapter.of("testb").shows);

        Yodo1Advert.hideBanner(activity);
        // Ninety more seconds, the length of three cycles, bring no further shows once the banner
        // is hidden. testb has also been asked to hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(2, ScriptedAdapter.of("testa").shows);
        assertEquals(1, ScriptedAdapter.of("testb").shows);
        assertTrue(ScriptedAdapter.of("testb").bannerHides > 0);
    }

    @Test
    public void nativeIsShownAndRemoved() throws Exception {
        initSdk(config());
        Yodo1AdvertHelper.getInstance().showNativeAd(activity, 10, 20, 300, 200, new NativeCallback() {
            public void onNativeShow() { told.add("show"); }
            public void onNativeShowFailed(AdErrorCode errorCode) { told.add("failed"); }
            public void onNativeClicked() { told.add("click"); }
            public void onNativeClosed() { told.add("closed"); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("show", last());
        Yodo1AdvertHelper.getInstance().removeNativeAd(activity);
        // The removal reaches testa, the network that displayed the native ad.
        assertTrue(ScriptedAdapter.of("testa").nativeRemoved);
    }

    @Test
    public void splashWaitsForItsLaunchThenOrdersNetworksByTheirShares() throws Exception {
        // Splash has its own switch. Here testa and testb get shares of 2 and 1, and
        // ShowFirstTimes is 2.
        JSONObject data = config().put("Platform_SplashAdSwitch", "on").put("Platform_SplashAdShowFirstTimes", "2")
                .put("Platform_SplashAdControl", control("testa", "2", "-1", "testb", "1", "-1"));
        backend = Backend.start(data, new JSONArray());
        Backend.fetchConfig(activity, "game-1");
        // Earlier launches showed testa 5 times and testb once: testb is below its share.
        Yodo1SharedPreferences.put(activity, "Platform_SplashAdShowAllTimes", 6);
        Yodo1SharedPreferences.put(activity, "testa", 5);
        Yodo1SharedPreferences.put(activity, "testb", 1);
        SplashCallback splash = new SplashCallback() {
            public void onSplashShow() { told.add("show"); }
            public void onSplashShowFailed(AdErrorCode errorCode) { told.add("failed " + errorCode); }
            public void onSplashClicked() { told.add("click"); }
            public void onSplashClosed() { told.add("closed"); }
        };

        // In the launch that fetched the config, showing a splash fails with
        // ADVERT_ERROR_NO_ADLIST.
        Yodo1AdvertHelper.getInstance().onCreateApplication(activity.getApplication());
        Yodo1AdvertHelper.getInstance().showSplashAd(activity, splash);
        assertEquals("failed ADVERT_ERROR_NO_ADLIST", last());

        // No new fetch happens before the second launch, yet it gets a splash list, so the list
        // comes from what the first launch stored.
        Backend.freshSdk();
        Yodo1AdvertHelper.getInstance().onCreateApplication(activity.getApplication());
        // testb, first in order, fails. Its show count still rises to 1, and the splash is then
        // shown through testa.
        ScriptedAdapter.of("testb").failShow = true;
        Yodo1AdvertHelper.getInstance().showSplashAd(activity, splash);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("show", last());
        assertEquals(1, ScriptedAdapter.of("testb").shows);
        // The failed splash show is saved under advert_errors with type 0 and errorCode 1.
        assertTrue(Yodo1SharedPreferences.getString(activity, "advert_errors").contains("\"type\":0,\"errorCode\":1"));
        // The stored total rises from 6 to 7 for the one successful show.
        assertEquals(7, Yodo1SharedPreferences.getInt(activity, "Platform_SplashAdShowAllTimes"));
    }

    @Test
    public void showIsRefusedForAnUnknownPlacementWithoutNetworkAndWithAnEmptyList() throws Exception {
        // The interstitial control list is empty, so showing an interstitial fails with
        // ADVERT_ERROR_NO_ADLIST.
        initSdk(config().put("Platform_InterstitialAdControl", "[]"));
        // "level_end" is not a known placement, unlike "default".
        Yodo1Advert.showVideo(activity, "level_end", video);
        assertEquals("failed ADVERT_ERROR_INVALID_PLACEMENT", last());
        Yodo1Advert.showInterstitial(activity, "default", interstitial);
        assertEquals("failed ADVERT_ERROR_NO_ADLIST", last());
        // With no active network, the video is refused with ADVERT_ERROR_NETWORK even though the
        // placement and the list are valid.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Yodo1Advert.showVideo(activity, "default", video);
        assertEquals("failed ADVERT_ERROR_NETWORK", last());
    }

    @Test
    public void unityReceivesTheVideoResult() throws Exception {
        // Both calls come before initSDK, and each answers at once with code -1, as the first two
        // expected messages show.
        UnityYodo1Advertising.showVideo("Game", "OnVideo");
        UnityYodo1Advertising.showRewardGame("Game", "OnReward");
        backend = Backend.start(config(), new JSONArray());
        UnityYodo1Advertising.initSDK(activity, "game-1");
        Backend.await(() -> UnityYodo1Advertising.videoIsReady());
        UnityYodo1Advertising.showVideo("Game", "OnVideo");
        shadowOf(Looper.getMainLooper()).idle();
        // The reward (5) followed by the close (0) leads to OnVideo code 4 and then code 1.
        ScriptedAdapter.of("testa").shown.onEvent(5, "testa");
        ScriptedAdapter.of("testa").shown.onEvent(0, "testa");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        // Each message is logged as "[Unity] <object>.<method>(<json>)". resulType 1003 goes with
        // the video shows and 1007 with the reward game show.
        assertEquals(Arrays.asList("[Unity] Game.OnVideo({\"resulType\":1003,\"code\":-1})",
                "[Unity] Game.OnReward({\"resulType\":1007,\"code\":-1})",
                "[Unity] Game.OnVideo({\"resulType\":1003,\"code\":4})",
                "[Unity] Game.OnVideo({\"resulType\":1003,\"code\":1})"), messages);
    }

    /** Shows a video, watches it to the end and closes it; returns the network that played it. */
    private String playVideo() {
        ScriptedAdapter testa = ScriptedAdapter.of("testa");
        // The network that played is found by whose show count rose. If testa's did not rise,
        // testb is taken.
        int before = testa.shows;
        Yodo1Advert.showVideo(activity, "default", video);
        shadowOf(Looper.getMainLooper()).idle();
        ScriptedAdapter played = testa.shows > before ? testa : ScriptedAdapter.of("testb");
        // Event 5 and then event 0 mean the video was watched to the end and then closed.
        played.shown.onEvent(5, played.code);
        played.shown.onEvent(0, played.code);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return played.code;
    }

    @Test
    public void playsFollowSharesAndCaps() throws Exception {
        // testb is capped at maxShowTimes 1.
        initSdk(config().put("Platform_VideoAdControl", control("testa", "1", "-1", "testb", "1", "1")));
        // Equal shares: whoever is over its share goes behind; testb leaves the list at its cap of 1.
        assertEquals("testa", playVideo());
        // After one play each, testa holds 1 of 1 plays against a half share, so testb goes first.
        // Once testb has played its single capped show, it leaves the list and testa plays every
        // time after.
        assertEquals("testb", playVideo());
        assertEquals("testa", playVideo());
        assertEquals("testa", playVideo());
    }

    @Test
    public void anErrorCollectedIsReportedOnTheNextInit() throws Exception {
        initSdk(config());
        // With both networks failing, the banner show ends in ADVERT_ERROR_LOADED_FAILED, and the
        // failures are kept for the next launch.
        ScriptedAdapter.of("testa").failShow = true;
        ScriptedAdapter.of("testb").failShow = true;
        Yodo1Advert.showBanner(activity, "default", banner);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("failed ADVERT_ERROR_LOADED_FAILED", last());

        Backend.freshSdk();
        Yodo1Advert.initSDK(activity, "game-1");
        // The stored error list turning into "[]" marks that the new init has posted the errors
        // and cleared them.
        Backend.await(() -> "[]".equals(Yodo1SharedPreferences.getString(activity, "advert_errors")));
        // The last backend request is the errors post. It starts with "errors " and the game key,
        // and has one entry for each failed network.
        String posted = backend.server.getReceived().get(backend.server.getReceived().size() - 1);
        assertTrue(posted.startsWith("errors {\"game_key\":\"game-1\""));
        assertTrue(posted.contains("\"advertCode\":\"testa\"") && posted.contains("\"advertCode\":\"testb\""));
    }
}
