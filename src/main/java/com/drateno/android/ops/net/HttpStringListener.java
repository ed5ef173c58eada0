package com.drateno.android.ops.net;

import com.drateno.nohttp.rest.OnResponseListener;
import com.drateno.nohttp.rest.Response;

/**
 * What Yodo1HttpManage.get and post hand to the queue. Every failure, the queue's and the
 * manager's own (with a null response when it is not initialized), arrives at onFailure.
 */
public abstract class HttpStringListener implements OnResponseListener<String> {

    /**
     * Subclasses implement this instead of onFailed, which only forwards to it. onSucceed is still
     * theirs to implement.
     */
    public abstract void onFailure(int what, Response<String> response);

    @Override
    public void onFailed(int what, Response<String> response) {
        onFailure(what, response);
    }
}
