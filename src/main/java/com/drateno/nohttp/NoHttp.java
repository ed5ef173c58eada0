/*
 * Static entry point that holds the single InitializationConfig and builds queues and string
 * requests from it.
 */
package com.drateno.nohttp;

import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.StringRequest;

public class NoHttp {
    private static InitializationConfig sInitializeConfig;

    public static void initialize(InitializationConfig config) {
        // A later call replaces the config; queues already made keep the executor they were given.
        sInitializeConfig = config;
    }

    /**
     * Null until initialize has run.
     */
    public static InitializationConfig getInitializeConfig() {
        return sInitializeConfig;
    }

    public static RequestQueue newRequestQueue(int threadPoolSize) {
        // Throws NullPointerException if initialize has not run, because the config is
        // dereferenced directly.
        return new RequestQueue(sInitializeConfig.getNetworkExecutor(), threadPoolSize);
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }
}
