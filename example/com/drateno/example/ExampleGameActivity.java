package com.drateno.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.drateno.advert.unity.UnityYodo1Advertising;

/**
 * The example game. Like a Unity game, it talks to the SDK only through UnityYodo1Advertising: it
 * initializes the SDK with its app key and, once the ads are ready, shows a rewarded video, an
 * interstitial and a banner. Unity's player (stubs/) prints each message the SDK sends back.
 */
public class ExampleGameActivity extends Activity {
    public static final String APP_KEY = "example-game";
    /**
     * The polling runs on the main looper, the same thread that runs onCreate and makes the show
     * calls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        UnityYodo1Advertising.initSDK(this, APP_KEY);
        showWhenReady();
    }

    /**
     * Checks every 500 ms until all three formats are ready, then shows all three at once. There
     * is no limit, so it keeps polling while any format never loads.
     */
    private void showWhenReady() {
        if (!UnityYodo1Advertising.videoIsReady() || !UnityYodo1Advertising.interstitialIsReady() || !UnityYodo1Advertising.bannerIsReady()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showWhenReady();
                }
            }, 500);
            return;
        }
        UnityYodo1Advertising.showVideo("ExampleGame", "OnVideo");
        UnityYodo1Advertising.showInterstitial("ExampleGame", "OnInterstitial");
        UnityYodo1Advertising.showBanner("ExampleGame", "OnBanner");
    }
}
