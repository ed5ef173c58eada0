/*
 * Immutable networking settings: the application context, connection and read timeouts in
 * milliseconds, and the executor that opens connections. They are built through Builder, which
 * starts from 10-second timeouts. NoHttp.initialize stores the result, and
 * URLConnectionNetworkExecutor reads its timeouts on each request.
 */
package com.drateno.nohttp;

import android.content.Context;

public class InitializationConfig {
    private final Context mContext;
    private final int mConnectionTimeout;
    private final int mReadTimeout;
    private final NetworkExecutor mNetworkExecutor;

    private InitializationConfig(Builder builder) {
        this.mContext = builder.mContext;
        this.mConnectionTimeout = builder.mConnectionTimeout;
        this.mReadTimeout = builder.mReadTimeout;
        // Without an explicit executor a URLConnectionNetworkExecutor is created, so
        // getNetworkExecutor never returns null.
        this.mNetworkExecutor = builder.mNetworkExecutor != null ? builder.mNetworkExecutor : new URLConnectionNetworkExecutor();
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public Context getContext() {
        return mContext;
    }

    public int getConnectionTimeout() {
        return mConnectionTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public NetworkExecutor getNetworkExecutor() {
        return mNetworkExecutor;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Milliseconds, as HttpURLConnection expects, so 10 * 1000 is ten seconds; a negative
         * value makes HttpURLConnection throw IllegalArgumentException when it is applied.
         */
        private int mConnectionTimeout = 10 * 1000;
        private int mReadTimeout = 10 * 1000;
        private NetworkExecutor mNetworkExecutor;

        private Builder(Context context) {
            // Only the application context is kept, so an Activity passed in is not retained;
            // context must not be null.
            this.mContext = context.getApplicationContext();
        }

        public Builder connectionTimeout(int timeout) {
            this.mConnectionTimeout = timeout;
            return this;
        }

        public Builder readTimeout(int timeout) {
            this.mReadTimeout = timeout;
            return this;
        }

        public Builder networkExecutor(NetworkExecutor executor) {
            this.mNetworkExecutor = executor;
            return this;
        }

        public InitializationConfig build() {
            return new InitializationConfig(this);
        }
    }
}
