/*
 * The game's listener for a splash ad: shown, failed with reason, clicked, closed.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface SplashCallback {
    void onSplashShow();

    void onSplashShowFailed(AdErrorCode errorCode);

    void onSplashClicked();

    void onSplashClosed();
}
