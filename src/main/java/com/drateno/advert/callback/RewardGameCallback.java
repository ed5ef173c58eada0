/*
 * Gets a reward game's outcome: the reward string, or an error text.
 */
package com.drateno.advert.callback;

public interface RewardGameCallback {
    void onRewardGameRewarded(String reward);

    void onRewardGameShowFailed(String error);
}
