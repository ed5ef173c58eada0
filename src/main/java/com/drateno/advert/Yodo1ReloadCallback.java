/*
 * An adapter's report of whether reloading a format's ad succeeded.
 */
package com.drateno.advert;

public interface Yodo1ReloadCallback {
    void onReloadSuccess(String advertCode);

    void onReloadFailed(int type, int errorCode, String errorMsg, String advertCode);
}
