/*
 * Immutable Response built by RequestQueue. A success carries headers and the parsed result with a
 * null exception; a failure carries the exception with null headers and result. The request, cache
 * flag and elapsed milliseconds are also stored, though the Response interface exposes only the
 * result, headers and exception.
 */
package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;

public class RestResponse<T> implements Response<T> {
    private final Request<T> mRequest;
    private final boolean mFromCache;
    private final Headers mHeaders;
    private final T mResult;
    private final long mNetworkMillis;
    private final Exception mException;

    public RestResponse(Request<T> request, boolean isFromCache, Headers headers, T result, long networkMillis, Exception exception) {
        this.mRequest = request;
        this.mFromCache = isFromCache;
        this.mHeaders = headers;
        this.mResult = result;
        this.mNetworkMillis = networkMillis;
        this.mException = exception;
    }

    @Override
    public T get() {
        return mResult;
    }

    @Override
    public Headers getHeaders() {
        return mHeaders;
    }

    @Override
    public Exception getException() {
        return mException;
    }
}
