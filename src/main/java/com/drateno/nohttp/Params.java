/*
 * Multi-value parameter map that keeps keys in insertion order through a LinkedHashMap and passes
 * keys through formatKey, so null and empty keys are stored as "".
 */
package com.drateno.nohttp;

import android.text.TextUtils;

import com.drateno.nohttp.tools.BasicMultiValueMap;

import java.util.LinkedHashMap;
import java.util.List;

public class Params extends BasicMultiValueMap<String, Object> {
    public Params() {
        super(new LinkedHashMap<String, List<Object>>() {
            @Override
            public List<Object> put(String key, List<Object> value) {
                // put normalizes every key, so a null key is stored under "".
                return super.put(Params.formatKey(key), value);
            }

            @Override
            public List<Object> get(Object key) {
                // Non-null keys are normalized the same way as in put, so lookups match stored
                // entries; a null key is passed on unchanged.
                return super.get(key != null ? Params.formatKey(key.toString()) : key);
            }

            @Override
            public List<Object> remove(Object key) {
                return super.remove(key != null ? Params.formatKey(key.toString()) : key);
            }

            @Override
            public boolean containsKey(Object key) {
                return super.containsKey(key != null ? Params.formatKey(key.toString()) : key);
            }
        });
    }

    public static String formatKey(String key) {
        // Returns "" for null or empty input and the key unchanged otherwise, for example "id"
        // stays "id".
        return TextUtils.isEmpty(key) ? "" : key;
    }
}
