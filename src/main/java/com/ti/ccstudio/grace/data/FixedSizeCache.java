package com.ti.ccstudio.grace.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that keeps the most recently used entries, at most a fixed number.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
@SuppressWarnings("serial")
public class FixedSizeCache<K, V> extends LinkedHashMap<K, V> {
    private final int maxEntries;

    /**
     * @param maxEntries the number of entries kept
     */
    public FixedSizeCache(int maxEntries) {
        // The true flag orders entries by access, so a get counts as use and the least recently
        // used entry goes first.
        super(maxEntries, 0.75f, true);
        this.maxEntries = maxEntries;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Checked after each put: with maxEntries 3, the fourth distinct key drops the eldest.
        return size() > maxEntries;
    }
}
