package com.drateno.nohttp;

import android.text.TextUtils;

import com.drateno.nohttp.tools.BasicMultiValueMap;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Multi-value parameter map that keeps insertion order and stores a null or empty key as "".
 */
public class Params extends BasicMultiValueMap<String, Object> {
    public Params() {
        super(new LinkedHashMap<String, List<Object>>() {
            @Override
            public List<Object> put(String key, List<Object> value) {
                return (List) super.put(Params.formatKey(key), value);
            }

            @Override
            public List<Object> get(Object obj) {
                // Non-null keys go through formatKey, so an empty key and "" name the same entry.
                return (List) super.get(obj != null ? Params.formatKey(obj.toString()) : obj);
            }

            @Override
            public List<Object> remove(Object obj) {
                return (List) super.remove(obj != null ? Params.formatKey(obj.toString()) : obj);
            }

            @Override
            public boolean containsKey(Object obj) {
                return super.containsKey(obj != null ? Params.formatKey(obj.toString()) : obj);
            }
        });
    }

    public static String formatKey(String key) {
        return TextUtils.isEmpty(key) ? "" : key;
    }
}
