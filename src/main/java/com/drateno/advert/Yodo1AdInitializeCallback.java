/*
 * An adapter's report of whether its network or a format initialized.
 */
package com.drateno.advert;

public interface Yodo1AdInitializeCallback {
    void onInitializeSuccess(String advertCode);

    void onInitializeFailed(int type, int errorCode, String errorMsg, String advertCode);
}
