/*
 * Runs a web page inside a dialog and links it to the app's video ads. show() stores the caller's
 * callback, builds a WebView inside a RewardGameDialog, loads the configured URL, and registers
 * this singleton for ad impression events. The page calls native code through the "androidHandler"
 * JavaScript object to start an ad, request a signature, end or close the game. Native code
 * answers by running named page functions such as deviceInfoResult, adEndResult and adStartResult.
 * A 10-second timer, started when each page starts loading, swaps in an error view if the page has
 * not finished by then. release() drops the callbacks and timer and tears down the dialog and
 * WebView on the main thread.
 */
package com.drateno.advert.rewardgame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.sdk.kit.YLog;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shared instance holds the state of the current session. Each show() replaces the callback,
 * dialog and WebView, and releaseView() nulls them again.
 */
public class Yodo1RewardGameHelper implements AdImpressionCallBack {

    private static final String TAG = "Yodo1RewardGameHelper";

    /**
     * Holds the page-load timeout. It is null whenever no timeout is pending.
     */
    private Timer timer;
    private Application curApplication;
    private RewardGameCallback callback;
    private RewardGameDialog dialog;
    private WebView mWebView;
    private FrameLayout errorView;
    /**
     * Created by the first doAdStart of a session and reused after that. onAdEnd matches
     * impression events against this exact object, and release() nulls it so the next session
     * starts with a fresh one.
     */
    private VideoCallBackImpl videoCallBackImpl;

    /**
     * Holder idiom: the instance is created when getInstance() first touches this class, and JVM
     * class initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        private static Yodo1RewardGameHelper singleTon = new Yodo1RewardGameHelper();
    }

    private Yodo1RewardGameHelper() {

    }

    public static Yodo1RewardGameHelper getInstance() {
        return SingletonHolder.singleTon;
    }


    @Override
    public void onAdEnd(boolean isSuccessful, JSONObject impressionData, VideoCallback videoCallback) {
        if (impressionData != null && videoCallback != null) {
            if (videoCallback.equals(videoCallBackImpl)) {
                int state = isSuccessful ? 0 : 1;
                try {
                    impressionData.put("state", state);
                    doAdEnd(null, impressionData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Both the activity and the activity switch must be present and on, otherwise nothing is
     * shown. The callback is stored before initWebView because an empty URL there calls release(),
     * which clears it again.
     */
    public void show(Activity activity, final RewardGameCallback callback) {
        if (activity == null) {
            YLog.e(TAG + "Drateno Reward game initialization failed, activity is null, please check your code.");
            return;
        }

        if (!RewardGameHelper.getInstance().isRewardGameActivitySwitchOn()) {
            YLog.e(TAG + "Drateno RewardGameActivitySwitch is off.");
            return;
        }

        this.callback = callback;
        curApplication = activity.getApplication();

        initWebView(activity);

        // Registration happens even when initWebView bailed out on an empty URL.
        Yodo1AdvertHelper.getInstance().setAdImpressionCallBack(this);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
    private void initWebView(final Activity activity) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        mWebView = new WebView(activity);
        mWebView.setLayoutParams(layoutParams);

        dialog = new RewardGameDialog(activity);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(mWebView);

        setDialogOnKeyListener(dialog);

        mWebView.setSaveEnabled(false);
        mWebView.setScrollbarFadingEnabled(false);
        // Page scripts reach the AndroidtoJs methods under the global name androidHandler. Each of
        // those methods returns a string to the page synchronously.
        mWebView.addJavascriptInterface(new AndroidtoJs(activity), "androidHandler");
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);

        // Both clients are installed before loadUrl, so the first onPageStarted already starts the
        // timeout timer.
        initWebViewClient(activity, curApplication);
        initWebChromeClient(activity);
        setWebViewOnKeyListener();

        String rewardGameUrl = RewardGameHelper.getInstance().getRewardGameUrl();
        if (TextUtils.isEmpty(rewardGameUrl)) {
            YLog.e(TAG + "Drateno rewardGameUrl is empty");
            // This runs on the main thread, so release(null) still closes the dialog that was just
            // shown.
            release(null);
            return;
        }
        mWebView.loadUrl(rewardGameUrl);
    }


    private void initWebChromeClient(final Activity activity) {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // The onReceivedError overload that takes a WebResourceRequest is only called from
                // API 23 upward. Below that, an error-looking page title is the only signal used
                // to show the error page.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!TextUtils.isEmpty(title)) {
                        //根据标题加载失败页面
                        if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                            setErrorPage(activity);
                        }
                    }
                }

            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    private void setWebViewOnKeyListener() {

    }

    /**
     * Only the first ACTION_DOWN of a back press closes the game. Returning true consumes it, so
     * the dialog's own cancel handling does not run. Repeats and key-up events return false and
     * pass through.
     */
    private void setDialogOnKeyListener(RewardGameDialog dialog) {
        if (dialog == null) {
            return;
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    YLog.d(TAG, "clicked back key");
                    // Back presses arrive on the main thread, so a null activity is enough for
                    // release() to tear down the views.
                    doGameClose(null);
                    return true;
                }
                return false;
            }
        });
    }

    private void initWebViewClient(final Activity activity, final Context context) {

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start, including a redirect, restarts the 10-second timeout.
                startTimer(activity);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                YLog.d(TAG, "onPageFinished: ");
                // Finishing the page cancels the timeout. It then pushes device info to the page's
                // deviceInfoResult function.
                cancelTimer();
                callJsMethord("deviceInfoResult", RewardGameJsonUtil.getDeviceInfoResultJson(activity, context));

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isSameOrigin(url, RewardGameHelper.getInstance().getRewardGameUrl())) {
                    view.loadUrl(url);
                    return true;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    YLog.d(TAG, "shouldOverrideUrlLoading: open url error: " + e.getMessage());
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // Only a failed main page reports a show failure; a failed image or other
                // sub-resource leaves the game as it is.
                if (!request.isForMainFrame()) {
                    return;
                }
                // The failure is reported before the error page replaces the content. The dialog
                // stays open until the user closes it.
                if (callback != null) {
                    callback.onRewardGameShowFailed(error.toString());
                }

                YLog.d(TAG, "webview load url onReceivedError, will close the view");

                setErrorPage(activity);
            }
        });
    }

    private static boolean isSameOrigin(String url, String baseUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getScheme() != null && target.getScheme().equalsIgnoreCase(base.getScheme())
                && target.getAuthority() != null && target.getAuthority().equalsIgnoreCase(base.getAuthority());
    }

    /**
     * The error view is built on first use and reused afterwards. The close button calls release
     * with the activity so teardown can be posted if needed. The view is detached from any earlier
     * parent before becoming the dialog content, because a view with a parent cannot be added
     * again.
     */
    private void setErrorPage(final Activity activity) {

        YLog.d(TAG, "setErrorPage: ");
        cancelTimer();
        if (errorView == null) {
            errorView = new FrameLayout(curApplication);
            errorView.setBackgroundColor(Color.WHITE);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(layoutParams);

            ImageView closeIv = new ImageView(curApplication);
            closeIv.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.END;
            // These margins are raw pixels, so the offset looks smaller on denser screens.
            lp.setMargins(0, 20, 20, 0);
            closeIv.setLayoutParams(lp);
            closeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    release(activity);
                }
            });
            errorView.addView(closeIv);
        }


        if (dialog != null) {
            if (errorView != null) {
                removeViewFromParent(errorView);
            }

            dialog.setContentView(errorView);
        }
        // Loading a blank page stops the failed or slow page from running. The hidden WebView
        // stays in memory until releaseView destroys it.
        mWebView.loadUrl("about:blank");
        mWebView.setVisibility(View.GONE);
    }

    /**
     * Builds a javascript: call, with the value turned into a quoted JS string literal by
     * JSONObject.quote. For example, value {"a":1} with method adEndResult gives
     * javascript:adEndResult("{\"a\":1}"). A null or empty value calls the function with no
     * arguments. It must run on the main thread, because it touches the WebView.
     */
    private void callJsMethord(String methord, String value) {
        String js;
        if (!TextUtils.isEmpty(value)) {
            // value is passed as a properly escaped JS string literal
            js = "javascript:" + methord + "(" + JSONObject.quote(value) + ")";
        } else {
            js = "javascript:" + methord + "()";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.loadUrl(js);
        } else {
            // From KitKat on, evaluateJavascript runs the script without a navigation. Its return
            // value is ignored.
            mWebView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {

                }
            });
        }
    }

    /**
     * The page calls these methods on the WebView's JavaBridge thread, not the main thread. Only a
     * weak reference to the activity is kept, so the bridge does not keep it alive. Once it has
     * been collected, get() returns null and the helpers fall back to their null-activity paths.
     */
    public static class AndroidtoJs {
        private WeakReference<Activity> weakReference;

        private AndroidtoJs(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }

        @JavascriptInterface
        public String deviceInfo(String message) {
            YLog.d(TAG, "deviceInfo() called with: msg = [" + message + "]");
            return Yodo1RewardGameHelper.getInstance().doGetDeviceInfo(weakReference.get());
        }

        @JavascriptInterface
        public String adStart(String message) {
            YLog.d(TAG, "adStart() called with: msg = [" + message + "]");
            return Yodo1RewardGameHelper.getInstance().doAdStart(weakReference.get());
        }

        @JavascriptInterface
        public String sign(String message) {
            YLog.d(TAG, "deviceInfo() called with: msg = [" + message + "]");
            // The raw message is passed on, and doGetSign reads an optional "callback" field from
            // it.
            return Yodo1RewardGameHelper.getInstance().doGetSign(message);
        }

        @JavascriptInterface
        public String gameStart(String message) {
            YLog.d(TAG, "gameStart() called with: msg = [" + message + "]");
            // Only logs. The page gets an empty string back.
            return "";
        }

        @JavascriptInterface
        public String gameEnd(String message) {
            YLog.d(TAG, "gameEnd() called with: msg = " + message);
            Yodo1RewardGameHelper.getInstance().doGameEnd(message);
            return "";
        }

        @JavascriptInterface
        public String gameClose(String message) {
            YLog.d(TAG, "gameClose() called");
            // Called off the main thread, so the view teardown only happens if the activity is
            // still reachable.
            Yodo1RewardGameHelper.getInstance().doGameClose(weakReference.get());
            return "";
        }
    }


    /**
     * Reports state 1 when the activity is gone or no video ad is loaded, and 0 otherwise. The
     * show is still requested in both cases. The JSON state is returned to the page at once, while
     * the final result arrives later through onAdEnd and adEndResult.
     */
    private String doAdStart(Activity activity) {
        //广告状态（0：正常， 1：有异常）
        int state = 0;

        //判断是否已经加载完成
        if (activity == null) {
            state = 1;
        }

        if (activity != null) {
            if (!Yodo1AdvertHelper.getInstance().videoAdIsLoaded(activity)) {
                YLog.d(TAG, "doAdStart: video ad is not loaded!");
                state = 1;
            }
        }

        if (videoCallBackImpl == null) {
            videoCallBackImpl = new VideoCallBackImpl();
        }

        Yodo1AdvertHelper.getInstance().showVideoAd(activity, videoCallBackImpl);

        return RewardGameJsonUtil.getAdStateJson(state);
    }

    /**
     * On the main thread the result goes straight to adEndResult. Off the main thread it needs an
     * activity to post to, and it is silently dropped when that activity is null.
     */
    private void doAdEnd(Activity activity, final JSONObject impression) {
        YLog.d(TAG, "doAdEnd:");

        if (Looper.myLooper() == Looper.getMainLooper()) {

            getInstance().callJsMethord("adEndResult", impression.toString());
        } else {
            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getInstance().callJsMethord("adEndResult", impression.toString());
                }
            });
        }
    }

    /**
     * When the activity has been collected, the page receives null instead of device info.
     */
    private String doGetDeviceInfo(Activity activity) {

        if (activity == null) {
            return null;
        }
        return RewardGameJsonUtil.getDeviceInfoResultJson(activity, curApplication);
    }

    /**
     * Both ids are optional, and a missing key is passed on as null. Malformed JSON only prints a
     * stack trace and requests nothing. The current callback is passed even if release() has
     * already cleared it.
     */
    private void doGameEnd(String jsonObject) {
        YLog.d(TAG, "gameEnd: jsonObject: " + jsonObject);
        JSONObject jObj = null;
        try {
            jObj = new JSONObject(jsonObject);
            String rewardCollectId = null;
            String activityId = null;
            if (jObj.has("reward_collect_id"))
                rewardCollectId = jObj.getString("reward_collect_id");
            if (jObj.has("activity_id"))
                activityId = jObj.getString("activity_id");

            RewardGameHelper.getInstance().getRewardCollect(callback, activityId, rewardCollectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The local callback is the page's "callback" field and shadows the field of the same name. A
     * parse failure leaves it null, but a signature result built with the secret key is still
     * returned.
     */
    private String doGetSign(String msg) {
        JSONObject jsonObject;
        String callback = null;
        try {
            jsonObject = new JSONObject(msg);
            if (jsonObject.has("callback"))
                callback = jsonObject.getString("callback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RewardGameJsonUtil.getSignResultJson(curApplication, callback, RewardGameHelper.getInstance().getSecretkey());
    }

    /**
     * Public entry point, also used by the back key with a null activity from the main thread.
     */
    public void doGameClose(Activity activity) {
        release(activity);
    }


    /**
     * The task waits 10000 ms, with a 1000 ms period. It cancels the timer on its first run, so
     * the error page is shown once. The task runs on the Timer's own thread, which is why the
     * error page is posted to the UI thread.
     */
    private void startTimer(final Activity activity) {
        YLog.d(TAG, "startTimer: ");
        // A second onPageStarted without a finish cancels the earlier Timer before replacing it.
        cancelTimer();
        timer = new Timer();
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                YLog.d(TAG, "startTimer run: ");
                cancelTimer();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setErrorPage(activity);
                        }
                    });
                }
            }
        };
        // page load timeout: show the error page after 10 seconds
        timer.schedule(tt, 10000, 1000);
    }

    /**
     * Can be called repeatedly; once the field is null it does nothing. It is called from both the
     * Timer thread and the main thread.
     */
    private void cancelTimer() {

        try {
            if (timer != null) {
                YLog.d(TAG, "cancelTimer: ");
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            YLog.d(TAG, "cancelTimer: error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Callbacks and the timer are cleared first and unconditionally, so late ad or game events are
     * no longer forwarded. The views can only be touched on the main thread. Off it, a null
     * activity means the dialog and WebView are left in place.
     */
    private void release(final Activity activity) {
        if (videoCallBackImpl != null) {
            videoCallBackImpl = null;
        }

        if (callback != null)
            callback = null;

        cancelTimer();

        //需要主线程
        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseView();
        } else {

            if (activity == null) {
                return;
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseView();
                }
            });
        }
    }

    /**
     * The WebView is blanked, has its history cleared and is detached from its parent before
     * destroy(). Any exception is logged and swallowed, so fields after the failing step keep
     * their references.
     */
    private void releaseView() {
        try {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }

            if (errorView != null) {
                errorView.removeAllViews();
                removeViewFromParent(errorView);
                errorView = null;
            }

            if (mWebView != null) {
                YLog.d(TAG, "releaseView: release webview");
                mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                mWebView.clearHistory();
                removeViewFromParent(mWebView);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            YLog.d(TAG, "releaseView: e: " + e.getMessage());
        }
    }

    /**
     * Only a ViewGroup parent can drop a child. Other parent types leave the view attached.
     */
    private void removeViewFromParent(View view) {
        if (view == null) {
            return;
        }

        ViewParent viewParent = view.getParent();
        if (viewParent == null) {
            return;
        }

        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(view);
        }
    }

    /**
     * Of all the ad events, only a show failure reaches the page, as adStartResult with state 1.
     * It is forwarded only when it arrives on the main thread, and the other events are just
     * logged.
     */
    class VideoCallBackImpl implements VideoCallback {

        @Override
        public void onVideoClosed(boolean successful) {
            YLog.d(TAG, "onVideoClosed() called with: isFinished = [" + successful + "]");

        }

        @Override
        public void onVideoShow() {
            YLog.d(TAG, "onVideoShow: ");

        }

        @Override
        public void onVideoShowFailed(AdErrorCode error) {
            YLog.d(TAG, "onVideoShowFailed() called with: errorCode = [" + error + "]");
            if (Looper.myLooper() == Looper.getMainLooper()) {
                getInstance().callJsMethord("adStartResult", RewardGameJsonUtil.getAdStateJson(1));
            }
        }

        @Override
        public void onVideoClicked() {
            YLog.d(TAG, "onVideoClicked: ");

        }
    }
}
