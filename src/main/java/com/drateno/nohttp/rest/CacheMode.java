/*
 * Cache policy options for requests; DEFAULT is the only value defined.
 */
package com.drateno.nohttp.rest;

public enum CacheMode {
    DEFAULT
}
