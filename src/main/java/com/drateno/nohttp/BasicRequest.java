/*
 * Holds the fields an executor reads to open a connection. The URL and method are fixed at
 * construction; the headers are a mutable map; the body is an optional string with its content
 * type; and the cancel sign is the value RequestQueue.cancelBySign matches.
 */
package com.drateno.nohttp;

/**
 * URL, method, headers and an optional body; self-typed so setters return the subclass.
 */
public abstract class BasicRequest<T extends BasicRequest> {
    private final String mUrl;
    private final RequestMethod mRequestMethod;
    private final Headers mHeaders = new Headers();
    private String mBody;
    private String mContentType;
    /**
     * Compared with equals by RequestQueue.cancelBySign; while it is null, no sign can cancel the
     * request.
     */
    private Object mCancelSign;

    public BasicRequest(String url, RequestMethod requestMethod) {
        this.mUrl = url;
        this.mRequestMethod = requestMethod;
    }

    public String url() {
        return mUrl;
    }

    public RequestMethod getRequestMethod() {
        return mRequestMethod;
    }

    public Headers getHeaders() {
        return mHeaders;
    }

    /**
     * A null body means nothing is written; the content type is applied only when a body is
     * present.
     */
    public T setDefineRequestBody(String body, String contentType) {
        this.mBody = body;
        this.mContentType = contentType;
        // The cast is unchecked and holds only when a subclass passes itself as T, as
        // DownloadRequest does.
        return (T) this;
    }

    public String getDefineRequestBody() {
        return mBody;
    }

    public String getContentType() {
        return mContentType;
    }

    public T setCancelSign(Object sign) {
        this.mCancelSign = sign;
        return (T) this;
    }

    public Object getCancelSign() {
        return mCancelSign;
    }
}
