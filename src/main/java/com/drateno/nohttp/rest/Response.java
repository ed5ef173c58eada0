package com.drateno.nohttp.rest;

import com.drateno.nohttp.Headers;

public interface Response<T> {
    /**
     * The parsed result; null when the request failed.
     */
    T get();

    /**
     * RequestQueue sets this to null when the request failed.
     */
    Headers getHeaders();

    /**
     * Why the request failed; null when it succeeded.
     */
    Exception getException();
}
