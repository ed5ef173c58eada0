/*
 * A success and failure callback pair for one request's outcome, keyed by the caller's what code.
 */
package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.Response;

public interface HttpListener<T> {
    void onSucceed(int what, Response<T> response);

    void onFailed(int what, Response<T> response);
}
