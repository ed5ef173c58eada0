package com.drateno.nohttp.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A key with a list of values, over the map the subclass hands in (which may rewrite its keys).
 */
public class BasicMultiValueMap<K, V> {
    private final Map<K, List<V>> mSource;

    public BasicMultiValueMap(Map<K, List<V>> source) {
        this.mSource = source;
    }

    /**
     * The first value for a key creates its list and later ones append, so duplicates are kept.
     */
    public void add(K key, V value) {
        List<V> values = mSource.get(key);
        if (values == null) {
            values = new ArrayList<>();
            mSource.put(key, values);
        }
        values.add(value);
    }

    /**
     * Replaces all values of the key with one. In an insertion-ordered map the key moves to the
     * end.
     */
    public void set(K key, V value) {
        mSource.remove(key);
        add(key, value);
    }

    /**
     * Returns null for an absent key, not an empty list.
     */
    public List<V> getValues(K key) {
        return mSource.get(key);
    }

    public List<V> remove(K key) {
        return mSource.remove(key);
    }

    public boolean containsKey(K key) {
        return mSource.containsKey(key);
    }

    /**
     * This is the live map, so changes made through it change this object.
     */
    public Map<K, List<V>> toMap() {
        return mSource;
    }
}
