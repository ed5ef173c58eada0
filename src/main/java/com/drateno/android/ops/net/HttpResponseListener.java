/*
 * Adapts an HttpListener to the queue's OnResponseListener, so one request's success or failure
 * reaches it with the same what code and the same response.
 */
package com.drateno.android.ops.net;

import android.content.Context;

import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.Response;

/**
 * Forwards the queue's callbacks for one request to its HttpListener.
 */
public class HttpResponseListener<T> implements OnResponseListener<T> {
    private final Context mContext;
    private final Request<T> mRequest;
    private final HttpListener<T> mCallback;

    public HttpResponseListener(Context context, Request<T> request, HttpListener<T> callback) {
        this.mContext = context;
        this.mRequest = request;
        this.mCallback = callback;
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        // With a null callback the result is silently dropped; the same holds for failures below.
        if (mCallback != null) {
            mCallback.onSucceed(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        if (mCallback != null) {
            mCallback.onFailed(what, response);
        }
    }
}
