package com.drateno.advert.rewardgame;

import com.drateno.advert.callback.VideoCallback;

import org.json.JSONObject;

/**
 * Told when a rewarded video closes: whether it was finished, its impression record and the
 * callback it was shown with.
 */
public interface AdImpressionCallBack {
    /**
     * videoCallback comes back with the result, so the listener need not keep the game's callback
     * itself.
     */
    void onAdEnd(boolean isSuccessful, JSONObject impressionData, VideoCallback videoCallback);
}
