package com.drateno.nohttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP headers in insertion order; a name may carry several values.
 */
public class Headers {
    private final Map<String, List<String>> mHeaders = new LinkedHashMap<>();

    public void add(String key, String value) {
        List<String> values = mHeaders.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mHeaders.put(key, values);
        }
        values.add(value);
    }

    public Map<String, List<String>> toMap() {
        return mHeaders;
    }

    /**
     * The first Content-Type value, whatever the case of its name; null when there is none.
     */
    public String getContentType() {
        for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, List<String>> entry : mHeaders.entrySet()) {
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
        return json.toString();
    }
}
