package com.drateno.nohttp;

import com.drateno.nohttp.tools.BasicMultiValueMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP headers in insertion order; a name may carry several values.
 */
public class Headers extends BasicMultiValueMap<String, String> {

    public Headers() {
        // LinkedHashMap keeps insertion order. Keys stay case-sensitive, so "content-type" and
        // "Content-Type" are separate entries.
        super(new LinkedHashMap<String, List<String>>());
    }

    /**
     * The first Content-Type value, whatever the case of its name; null when there is none.
     */
    public String getContentType() {
        // This is a linear scan because the map's keys are case-sensitive. An entry with an empty
        // list is skipped.
        for (Map.Entry<String, List<String>> entry : toMap().entrySet()) {
            if ("Content-Type".equalsIgnoreCase(entry.getKey()) && !entry.getValue().isEmpty()) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }

    public String toJSONString() {
        JSONObject json = new JSONObject();
        try {
            // Each name maps to an array of all its values, e.g. {"Accept":["a","b"]}. On a
            // JSONException the entries put so far are still returned.
            for (Map.Entry<String, List<String>> entry : toMap().entrySet()) {
                json.put(entry.getKey(), new JSONArray(entry.getValue()));
            }
        } catch (JSONException e) {
            Logger.e(e);
        }
        return json.toString();
    }
}
