/*
 * Wraps the NoHttp client as a process-wide singleton for string GET and POST requests, and turns
 * JSON replies into Yodo1SDKResponse objects. initHttp must run first: it keeps the application
 * context, makes sure the NoHttp global config exists through initNohttp, and creates the request
 * queue. Each get and post method checks isInitialized and the queue. When either is missing, it
 * calls the listener's onFailure(0, null) at once instead of queuing. onDestroy tears the queue
 * down and clears the flag so the cycle can start again.
 */
package com.drateno.android.ops.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.drateno.nohttp.InitializationConfig;
import com.drateno.nohttp.NoHttp;
import com.drateno.nohttp.RequestMethod;
import com.drateno.nohttp.URLConnectionNetworkExecutor;
import com.drateno.nohttp.rest.Request;
import com.drateno.nohttp.rest.RequestQueue;
import com.drateno.nohttp.rest.Response;
import com.drateno.nohttp.rest.RestResponse;
import com.drateno.nohttp.rest.StringRequest;
import com.drateno.sdk.kit.YLog;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;

public class Yodo1HttpManage {
    private static final String TAG = "[Yodo1HttpManage] ";
    private static Yodo1HttpManage instance;
    private Context mContext;
    private RequestQueue mQueue;
    private InitializationConfig config;
    /**
     * The sign passed to cancelBySign in onDestroy; one object for the life of the instance.
     */
    private Object mCancelSign = new Object();
    /**
     * Stops initHttp from running a second time; onDestroy clears it.
     */
    private boolean isInitialized = false;

    public static Yodo1HttpManage getInstance() {
        if (instance == null) {
            instance = new Yodo1HttpManage();
        }
        return instance;
    }

    public void initHttp(Context activity) {
        if (isInitialized) {
            return;
        }
        // Only the application context is kept, so the singleton does not hold on to the Activity
        // passed in.
        mContext = activity.getApplicationContext();
        YLog.d(TAG + "Yodo1HttpManage init..begin ." + System.currentTimeMillis());
        initNohttp(mContext);
        mQueue = NoHttp.newRequestQueue(1);
        isInitialized = true;
        YLog.d(TAG + "Yodo1HttpManage init...end " + System.currentTimeMillis());
    }

    /**
     * Synchronized and gated on NoHttp's own config, so NoHttp.initialize runs only while NoHttp
     * reports no config. The config is built from mContext if set, otherwise from the argument.
     * When both are null nothing is initialized, and a later call tries again.
     */
    private synchronized void initNohttp(Context context) {
        if (NoHttp.getInitializeConfig() == null) {
            if (config == null) {
                if (mContext != null) {
                    // 设置全局配置，上下文必须是application，初始化一次即可
                    config = InitializationConfig.newBuilder(mContext).connectionTimeout(30 * 1000).readTimeout(30 * 1000)
                            // 设置连接和服务器超时时间。
                            .networkExecutor(new URLConnectionNetworkExecutor()).build();
                    YLog.d(TAG + "NoHttp.config = " + System.currentTimeMillis());
                } else {
                    if (context != null) {
                        mContext = context.getApplicationContext();
                        // 设置全局配置，上下文必须是application，初始化一次即可
                        config = InitializationConfig.newBuilder(context).connectionTimeout(30 * 1000).readTimeout(30 * 1000)
                                // 设置连接和服务器超时时间。
                                .networkExecutor(new URLConnectionNetworkExecutor()).build();
                        YLog.d(TAG + "NoHttp.config: " + System.currentTimeMillis());
                    }
                }
            }
            if (config != null) {
                YLog.d(TAG + "NoHttp.initialize: " + System.currentTimeMillis());
                // 初始化NoHttp
                NoHttp.initialize(config);
            }
        }
    }


    @Deprecated
    public <T> void connect(final int what, final Request<T> request, final HttpListener<T> callback, boolean isLoading) {
        initNohttp(mContext);
        // The request is added to the queue on the main thread. The state check runs when the
        // posted task runs, not when connect is called, so an onDestroy in between leads to the
        // failure branch.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isInitialized && mContext != null && mQueue != null) {
                    mQueue.add(what, request, new HttpResponseListener<T>(mContext, request, callback));
                } else {
                    // The failure carries code 0 and a RestResponse built from nulls and 0.
                    callback.onFailed(0, new RestResponse<T>(null, true, null, null, 0L, null));
                }
            }
        });
    }

    public void get(String requestUrl, Map<String, String> requestParams, HttpStringListener listener) {
        initNohttp(mContext);

        // A new random id for each call; this class keeps no record of it.
        int requestId = new Random().nextInt();
        StringBuilder sb = new StringBuilder(requestUrl);
        // Every parameter is followed by "&"; the last "&" (or a lone "?") is trimmed before urlpath
        // is taken, e.g. a?x=1.
        sb.append("?");
        Set<Map.Entry<String, String>> entries = requestParams.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // Keys and values are URL-encoded with the platform default charset; a null map or
            // null value fails here before any request is made.
            sb.append(URLEncoder.encode(entry.getKey()));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue()));
            sb.append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        String urlpath = sb.toString();
        StringRequest stringRequest = new StringRequest(urlpath, RequestMethod.GET);

        YLog.d(TAG, "start get request,url:" + urlpath);
        if (isInitialized && mQueue != null) {
            mQueue.add(requestId, stringRequest, listener);
        } else {
            listener.onFailure(0, null);
        }
    }

    public void get(String requestUrl, Map<String, String> header, Map<String, String> requestParams, HttpStringListener listener) {
        initNohttp(mContext);

        int requestId = new Random().nextInt();
        StringBuilder sb = new StringBuilder(requestUrl);
        sb.append("?");
        Set<Map.Entry<String, String>> entries = requestParams.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            sb.append(URLEncoder.encode(entry.getKey()));
            sb.append("=");
            sb.append(URLEncoder.encode(entry.getValue()));
            sb.append("&");
        }
        sb.deleteCharAt(sb.length() - 1);
        String urlpath = sb.toString();
        StringRequest stringRequest = new StringRequest(urlpath, RequestMethod.GET);

        // Headers are added after the URL is built; a null or empty header map adds none.
        if (header != null && header.size() > 0) {
            Set<Map.Entry<String, String>> headersSet = header.entrySet();
            for (Map.Entry<String, String> entry : headersSet) {
                stringRequest.getHeaders().add(entry.getKey(), entry.getValue());
            }
        }

        YLog.d(TAG, "start get request,url:" + urlpath);
        YLog.d(TAG, "start get request,headers:" + stringRequest.getHeaders().toJSONString());

        if (isInitialized && mQueue != null) {
            mQueue.add(requestId, stringRequest, listener);
        } else {
            listener.onFailure(0, null);
        }
    }

    public void post(String requestUrl, JSONObject requestbody, HttpStringListener listener) {
        initNohttp(mContext);
        // Among the post methods only this overload calls initNohttp; the String overloads go
        // straight to the queue check. A null requestbody fails at toString before anything is
        // sent.
        post(requestUrl, requestbody.toString(), listener);
    }

    public void post(String requestUrl, String requestBodyString, HttpStringListener listener) {
        int requestId = new Random().nextInt();
        Request<String> request = NoHttp.createStringRequest(requestUrl, RequestMethod.POST);
        // The body is sent as plain UTF-8 text whatever its content.
        request.setDefineRequestBody(requestBodyString, "text/plain;charset=UTF-8");

        YLog.d(TAG, "start post request,url:" + requestUrl);
        YLog.d(TAG, "start post request,body:" + requestBodyString);
        if (isInitialized && mQueue != null) {
            mQueue.add(requestId, request, listener);
        } else {
            listener.onFailure(0, null);
        }
    }

    public void post(String requestUrl, String requestBodyString, String contentType, HttpStringListener listener) {
        int requestId = new Random().nextInt();
        Request<String> request = NoHttp.createStringRequest(requestUrl, RequestMethod.POST);
        // An empty or null contentType falls back to the same text/plain default as the overload
        // above.
        request.setDefineRequestBody(requestBodyString, TextUtils.isEmpty(contentType) ? "text/plain;charset=UTF-8" : contentType);

        YLog.d(TAG, "start post request,url:" + requestUrl);
        YLog.d(TAG, "start post request,body:" + requestBodyString);
        if (isInitialized && mQueue != null) {
            mQueue.add(requestId, request, listener);
        } else {
            listener.onFailure(0, null);
        }
    }

    public void post(String requestUrl, Map<String, String> header, String requestBodyString, String contentType, HttpStringListener listener) {
        int requestId = new Random().nextInt();
        Request<String> request = NoHttp.createStringRequest(requestUrl, RequestMethod.POST);

        if (header != null && header.size() > 0) {
            Set<Map.Entry<String, String>> headersSet = header.entrySet();
            for (Map.Entry<String, String> entry : headersSet) {
                request.getHeaders().add(entry.getKey(), entry.getValue());
            }
        }

        // contentType is passed as given, with no default for empty or null.
        request.setDefineRequestBody(requestBodyString, contentType);

        YLog.d(TAG, "start post request,url:" + requestUrl);
        YLog.d(TAG, "start post request,body:" + requestBodyString);
        YLog.d(TAG, "start post request,headers:" + request.getHeaders().toJSONString());

        if (isInitialized && mQueue != null) {
            mQueue.add(requestId, request, listener);
        } else {
            listener.onFailure(0, null);
        }
    }

    /**
     * Classifies a reply body. A missing or empty body gives errorCode 10102, and so does a body
     * that is not a JSON object. A JSON object whose error_code is non-zero gives failure with
     * that code and the error text. Anything else succeeds with the parsed object. rawData keeps
     * the body text whenever one arrived.
     */
    public Yodo1SDKResponse getResponseObject(int requestType, Response<String> response) {
        boolean isSuccess = false;
        String data = null;
        String message = null;
        int errorCode = 0;
        JSONObject jsonData = null;
        if (response != null && !TextUtils.isEmpty(response.get())) {
            isSuccess = true;
            data = response.get();
            try {
                JSONObject obj = new JSONObject(data);
                // optInt yields 0 when the key is absent, so {"a":1} succeeds.
                // {"error_code":3,"error":"x"} fails with errorCode 3 and message x, and leaves
                // the response null.
                if (obj.optInt("error_code") != 0) {
                    isSuccess = false;
                    errorCode = obj.getInt("error_code");
                    message = obj.optString("error");
                } else {
                    jsonData = obj;
                }
            } catch (Exception e) {
                isSuccess = false;
                errorCode = 10102;
            }

        } else {
            errorCode = 10102;
        }

        // On success errorCode is 0 and message is null.
        Yodo1SDKResponse responseObject = new Yodo1SDKResponse(requestType, isSuccess, errorCode);
        responseObject.setRawData(data);
        responseObject.setMessage(message);
        responseObject.setResponse(jsonData);

        YLog.i(TAG + "getResponseObject data:" + data);

        return responseObject;
    }

    /**
     * Cancels requests signed with mCancelSign, stops the queue and clears state, so initHttp may
     * run again; the NoHttp global config stays in place.
     */
    public void onDestroy() {
        // Dropping the queue reference makes later get and post calls take the onFailure path
        // until initHttp runs again.
        mContext = null;
        if (mQueue != null) {
            mQueue.cancelBySign(mCancelSign);
            mQueue.stop();
            mQueue = null;
        }
        isInitialized = false;
    }
}
