/*
 * The HTTP methods a request can use; name() is handed to HttpURLConnection as the method string.
 */
package com.drateno.nohttp;

public enum RequestMethod {
    GET,
    POST
}
