/*
 * Base for requests that parse their own result type from response headers and body bytes, adding
 * a cache key and a cache mode on top of BasicRequest.
 */
package com.drateno.nohttp.rest;

import android.text.TextUtils;

import com.drateno.nohttp.BasicRequest;
import com.drateno.nohttp.Headers;
import com.drateno.nohttp.RequestMethod;

/**
 * Subclasses supply parseResponse, and the setters return this so calls can be chained.
 */
public abstract class Request<Result> extends BasicRequest<Request> {
    private String mCacheKey;
    /**
     * The mode stays CacheMode.DEFAULT until setCacheMode changes it.
     */
    private CacheMode mCacheMode = CacheMode.DEFAULT;

    public Request(String url) {
        this(url, RequestMethod.GET);
    }

    public Request(String url, RequestMethod requestMethod) {
        super(url, requestMethod);
    }

    public abstract Result parseResponse(Headers headers, byte[] responseBody) throws Exception;

    public Request setCacheKey(String cacheKey) {
        this.mCacheKey = cacheKey;
        return this;
    }

    public String getCacheKey() {
        // A null or empty key falls back to the request URL, so requests to the same URL share one
        // cache entry unless a key is set.
        return TextUtils.isEmpty(this.mCacheKey) ? url() : this.mCacheKey;
    }

    public Request setCacheMode(CacheMode cacheMode) {
        this.mCacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return this.mCacheMode;
    }
}
