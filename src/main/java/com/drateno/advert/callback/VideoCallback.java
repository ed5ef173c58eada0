/*
 * The game's listener for a rewarded video; closed says whether it played through.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface VideoCallback {
    void onVideoShow();

    void onVideoShowFailed(AdErrorCode errorCode);

    void onVideoClicked();

    void onVideoClosed(boolean finished);
}
