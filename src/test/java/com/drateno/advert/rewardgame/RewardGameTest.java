/*
 * Robolectric tests of the reward game: a web page shown in a dialog, whose JavaScript bridge
 * androidHandler signs requests, returns device info, plays a rewarded video and collects rewards.
 * Each launch writes config.json and rewardgame.json into the backend's directory. It then starts
 * the SDK and waits for the video network to be ready, and also for the reward game URL when that
 * switch is on. The WebView and its timer are read from the helper singleton by reflection, and
 * the bridge object is taken from the shadow WebView. Each callback to the game is recorded in
 * told.
 */
package com.drateno.advert.rewardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.open.Yodo1Advert;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class RewardGameTest {
    /**
     * A page address on the local backend. The tests only check that the WebView loads exactly
     * this URL.
     */
    private static final String PAGE = "http://127.0.0.1:18321/rewardgame/page";
    private Activity activity;
    private Backend backend;
    private final List<String> told = new ArrayList<>();

    private final RewardGameCallback game = new RewardGameCallback() {
        public void onRewardGameRewarded(String reward) { told.add("rewarded " + reward); }
        public void onRewardGameShowFailed(String error) { told.add("failed " + error); }
    };

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts with an empty config. Each launch overwrites the files in backend.dir with its
        // own.
        backend = Backend.start(new JSONObject(), new JSONArray());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** A new launch whose config has the reward game switch and whose backend has the activity given. */
    private void launch(String rewardGameSwitch, String activitySwitch, String url) throws Exception {
        Backend.freshSdk();
        // One uncapped video network, testa, so every adStart from the page plays through it.
        String control = new JSONArray().put(new JSONObject().put("advertCode", "testa").put("ratio", "1").put("maxShowTimes", "-1")).toString();
        JSONObject data = new JSONObject().put("Sensors_Switch", "off").put("RewardGame_Switch", rewardGameSwitch)
                .put("Platform_VideoAdSwitch", "on").put("Platform_VideoAdControl", control);
        write("config.json", new JSONObject().put("data", data).put("report_fields", new JSONArray()));
        // activity_switch and url sit in the reward game file, apart from the config's
        // RewardGame_Switch. rewards maps the collect id collect-1 to "100 coins".
        write("rewardgame.json", new JSONObject().put("activity_id", "act-1").put("activity_switch", activitySwitch).put("url", url)
                .put("secret_key", "stub-secret").put("rewards", new JSONObject().put("collect-1", "100 coins")));
        Yodo1Advert.initSDK(activity, "game-1");
        Backend.await(() -> ScriptedAdapter.of("testa") != null);
        // Only the "on" case waits for a reward game URL.
        if ("on".equals(rewardGameSwitch)) {
            Backend.await(() -> RewardGameHelper.getInstance().getRewardGameUrl() != null);
        }
    }

    private void write(String name, JSONObject content) throws Exception {
        // Rewrites the whole file on each launch, so nothing from an earlier launch's file
        // remains.
        Files.write(new File(backend.dir, name).toPath(), content.toString().getBytes(StandardCharsets.UTF_8));
    }

    private WebView webView() {
        // Reads the private mWebView field of the Yodo1RewardGameHelper singleton.
        return ReflectionHelpers.getField(Yodo1RewardGameHelper.getInstance(), "mWebView");
    }

    private Yodo1RewardGameHelper.AndroidtoJs page() {
        // The object the page calls as androidHandler, cast so the test can call its methods
        // directly.
        return (Yodo1RewardGameHelper.AndroidtoJs) ((ShadowWebView) shadowOf(webView())).getJavascriptInterface("androidHandler");
    }

    @Test
    public void enabledOnlyWhenTheConfigAndTheActivitySwitchesAreOn() throws Exception {
        // Reward games are enabled only when both switches are on: off/on and on/off both give
        // false.
        launch("off", "on", PAGE);
        assertFalse(Yodo1Advert.isRewardGameEnable());
        launch("on", "off", PAGE);
        assertFalse(Yodo1Advert.isRewardGameEnable());
        launch("on", "on", PAGE);
        assertTrue(Yodo1Advert.isRewardGameEnable());
    }

    @Test
    public void thePageOpensAndItsBridgePlaysTheVideoSignsAndCollectsTheReward() throws Exception {
        launch("on", "on", PAGE);
        Yodo1Advert.showRewardGame(activity, game);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PAGE, shadowOf(webView()).getLastLoadedUrl());

        // sign returns the callback name it was given, together with a timestamp and a signature.
        JSONObject sign = new JSONObject(page().sign("{\"callback\":\"onSign\"}"));
        // The expected signature is HMAC-SHA256, keyed by secret_key, over the game key followed
        // by the returned timestamp, written as lowercase hex. For timestamp T, the signed text is
        // "game-1T".
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec("stub-secret".getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder expected = new StringBuilder();
        for (byte b : mac.doFinal(("game-1" + sign.getLong("timestamp")).getBytes(StandardCharsets.UTF_8))) {
            expected.append(String.format("%02x", b));
        }
        assertEquals("onSign", sign.getString("callback"));
        assertEquals(expected.toString(), sign.getString("sign"));
        assertEquals("game-1", new JSONObject(page().deviceInfo("")).getString("game_key"));

        // Watched to the end: state 0; closed early: state 1.
        for (int state = 0; state < 2; state++) {
            // adStart answers state 0 at once. The video's outcome arrives later through
            // adEndResult.
            assertEquals("{\"state\":0}", page().adStart(""));
            shadowOf(Looper.getMainLooper()).idle();
            if (state == 0) {
                // Event 5 (the reward) is fired only in the watched-to-end pass.
                ScriptedAdapter.of("testa").shown.onEvent(5, "testa");
            }
            ScriptedAdapter.of("testa").shown.onEvent(0, "testa");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            String js = shadowOf(webView()).getLastEvaluatedJavascript();
            // The result is delivered by evaluating adEndResult with JSON escaped inside a string,
            // hence the backslashes in the expected state.
            assertTrue(js, js.startsWith("javascript:adEndResult(") && js.contains("\\\"state\\\":" + state));
        }

        // A known collect id yields its mapped reward, while the unknown collect-9 yields a
        // failure. Both answers arrive asynchronously, hence the waits.
        page().gameEnd("{\"activity_id\":\"act-1\",\"reward_collect_id\":\"collect-1\"}");
        Backend.await(() -> told.size() == 1);
        page().gameEnd("{\"activity_id\":\"act-1\",\"reward_collect_id\":\"collect-9\"}");
        Backend.await(() -> told.size() == 2);
        assertEquals("rewarded 100 coins", told.get(0));
        assertTrue(told.get(1).startsWith("failed "));
    }

    @Test
    public void gameCloseTheBackKeyAndAnEmptyUrlReleaseTheDialog() throws Exception {
        launch("on", "on", PAGE);
        Yodo1Advert.showRewardGame(activity, game);
        // A gameClose call from the page dismisses the dialog.
        page().gameClose("");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Yodo1Advert.showRewardGame(activity, game);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webView();
        // The back key dismisses the dialog and destroys its WebView.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(webView).wasDestroyCalled());

        // With an empty url, showing the reward game leaves no dialog open.
        launch("on", "on", "");
        Yodo1Advert.showRewardGame(activity, game);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyAMainFrameErrorOrAnUnfinishedLastPageShowsTheErrorPage() throws Exception {
        launch("on", "on", PAGE);
        Yodo1Advert.showRewardGame(activity, game);
        WebView webView = webView();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A page started again before it finished: the first start's timeout is cancelled.
        client.onPageStarted(webView, PAGE, null);
        // A second onPageStarted cancels the first Timer. A cancelled java.util.Timer throws
        // IllegalStateException on schedule, which is how the assertion detects the cancel.
        Timer first = ReflectionHelpers.getField(Yodo1RewardGameHelper.getInstance(), "timer");
        client.onPageStarted(webView, PAGE, null);
        client.onPageFinished(webView, PAGE);
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() { public void run() { } }, 0));

        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        for (boolean mainFrame : new boolean[]{false, true}) {
            // The proxy answers getUrl with the page and every other method with the loop's flag.
            // isForMainFrame therefore reports a subframe error first and a main-frame error
            // second.
            WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> "getUrl".equals(method.getName()) ? Uri.parse(PAGE) : mainFrame);
            client.onReceivedError(webView, request, error);
        }
        // Only the main-frame error hides the WebView, and the game is told exactly once.
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(1, told.size());
    }
}
