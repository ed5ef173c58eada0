package com.drateno.nohttp;

import java.net.HttpURLConnection;

/**
 * Opens a request's connection, sends its headers and body, and returns the connection ready to be
 * read.
 */
public interface NetworkExecutor {
    /**
     * Any failure is thrown. The callers turn it into a failed response or a download error.
     */
    HttpURLConnection execute(BasicRequest<?> request) throws Exception;
}
