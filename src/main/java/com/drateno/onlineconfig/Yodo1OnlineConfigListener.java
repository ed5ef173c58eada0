package com.drateno.onlineconfig;

/**
 * Callback that receives the outcome of one online config request.
 */
public interface Yodo1OnlineConfigListener {
    /**
     * code is 0 with the raw answer on success; otherwise the error code and a null result.
     */
    void getDataFinish(int code, String result);
}
