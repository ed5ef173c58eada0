/*
 * Base cookie store that adds an on/off flag, enabled by default.
 */
package com.drateno.nohttp.cookie;

import java.net.CookieStore;

public abstract class BasicStore<T extends BasicStore<T>> implements CookieStore {
    private boolean mEnable = true;

    public T setEnable(boolean enable) {
        this.mEnable = enable;
        // The cast to the subclass type T lets chained calls keep the concrete store type.
        return (T) this;
    }

    public boolean isEnable() {
        return this.mEnable;
    }
}
