/*
 * Runs requests on a fixed worker pool, where each is executed and parsed, then posts the Response
 * to the main looper. mPending records the requests whose results may still be delivered. add
 * inserts into it, delivery removes from it, and cancelBySign or stop remove early, so the
 * delivery step then finds nothing and drops the result. Cancelling by sign does not interrupt the
 * network call; only the listener call is skipped.
 */
package com.drateno.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.drateno.nohttp.Headers;
import com.drateno.nohttp.NetworkExecutor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on its worker threads and delivers each result to its listener on the main
 * thread; a request cancelled before delivery is dropped.
 */
public class RequestQueue {
    private final NetworkExecutor mExecutor;
    private final ExecutorService mWorkers;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Concurrent because the adding thread and the main thread both touch it; the same request
     * object added twice is a single entry, so only its first result is delivered.
     */
    private final Set<Request<?>> mPending = ConcurrentHashMap.newKeySet();

    public RequestQueue(NetworkExecutor executor, int threadPoolSize) {
        this.mExecutor = executor;
        // threadPoolSize must be positive, or newFixedThreadPool throws IllegalArgumentException.
        this.mWorkers = Executors.newFixedThreadPool(threadPoolSize);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        // Registered before the task is submitted, so the worker's delivery always finds the entry
        // unless it was cancelled.
        mPending.add(request);
        mWorkers.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; execute catches exceptions, so failures come back
                // inside the Response.
                final Response<T> response = execute(request);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // remove returns false once the request has been cancelled, stopped or
                        // already delivered, so each request reaches its listener at most once.
                        if (!mPending.remove(request)) {
                            return;
                        }
                        // An HTTP error status is not an exception, so a 404 with a body still
                        // goes to onSucceed with the error body as its result.
                        if (response.getException() == null) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                    }
                });
            }
        });
    }

    private <T> Response<T> execute(Request<T> request) {
        long start = System.currentTimeMillis();
        try {
            HttpURLConnection connection = mExecutor.execute(request);
            try {
                Headers headers = readHeaders(connection);
                // For status 400 and above the error stream is read; a null error stream becomes
                // an empty body in readAll.
                InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
                T result = request.parseResponse(headers, readAll(in));
                // The elapsed time covers connecting, reading and parsing.
                return new RestResponse<T>(request, false, headers, result, System.currentTimeMillis() - start, null);
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            // A failure carries null headers and a null result, with the time elapsed up to the
            // failure.
            return new RestResponse<T>(request, false, null, null, System.currentTimeMillis() - start, e);
        }
    }

    private static Headers readHeaders(HttpURLConnection connection) {
        Headers headers = new Headers();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key; skipping it leaves only
            // named fields in Headers.
            if (entry.getKey() == null) {
                continue;
            }
            for (String value : entry.getValue()) {
                headers.add(entry.getKey(), value);
            }
        }
        return headers;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            // A missing stream reads as an empty body, which StringRequest turns into "".
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Drops the results of the pending requests that carry this sign.
     */
    public void cancelBySign(Object sign) {
        // Removing from a ConcurrentHashMap key set while iterating it is allowed, because the
        // iteration is weakly consistent.
        for (Request<?> request : mPending) {
            if (request.getCancelSign() != null && request.getCancelSign().equals(sign)) {
                mPending.remove(request);
            }
        }
    }

    /**
     * Stops the workers; results not yet delivered are dropped.
     */
    public void stop() {
        // Clearing first makes deliveries that are already posted find nothing; shutdownNow then
        // interrupts running workers and discards queued ones. Any later add is rejected by the
        // pool with RejectedExecutionException.
        mPending.clear();
        mWorkers.shutdownNow();
    }
}
