package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.app.Dialog;

import com.drateno.core.drateno_core_advert.R;

/**
 * The reward game's full-screen dialog, with no title.
 */
public class RewardGameDialog extends Dialog {

    public RewardGameDialog(Activity activity) {
        // A dialog needs an Activity, not an application context, to own its window.
        super(activity, R.style.RewardGameDialog);
    }
}
