/*
 * Holds one backend answer. The request type, success flag and error code are fixed at
 * construction, while the raw body text, message and parsed JSON are set afterwards by whoever
 * builds the object.
 */
package com.drateno.android.ops.net;

import org.json.JSONObject;

/**
 * A backend answer as Yodo1HttpManage.getResponseObject reads it.
 */
public class Yodo1SDKResponse {
    private final int requestType;
    private final boolean isSuccess;
    private final int errorCode;
    /**
     * Stays null until setRawData; Yodo1OnlineConfig caches this text as its config.
     */
    private String rawData;
    private String message;
    /**
     * Null until setResponse is called.
     */
    private JSONObject response;

    public Yodo1SDKResponse(int requestType, boolean isSuccess, int errorCode) {
        this.requestType = requestType;
        this.isSuccess = isSuccess;
        this.errorCode = errorCode;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getRawData() {
        return rawData;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setResponse(JSONObject response) {
        this.response = response;
    }
}
