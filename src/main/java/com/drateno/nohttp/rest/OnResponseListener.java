package com.drateno.nohttp.rest;

/**
 * What RequestQueue tells about a request, on the main thread.
 */
public interface OnResponseListener<T> {
    /**
     * Called only when getException is null. onFailed is called otherwise.
     */
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
