package com.drateno.advert;

/**
 * What an adapter reports while it shows an ad: events 4 shown, 2 clicked, 5 finished (video
 * reward), 0 closed; or an error.
 */
public interface Yodo1AdCallback {
    /**
     * event takes the codes listed above. Closed is 0, not the highest code.
     */
    void onEvent(int event, String advertCode);

    void onAdError(int errorCode, String errorMsg, String advertCode);
}
