package net.elralio.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * @Package net.elralio.util
 * @Description: 一对多集合
 */
public class MultiHashMap<K, V> {
    private HashMap<K, LinkedList<V>> buckets;

    public MultiHashMap() {
        this(8);
    }

    public MultiHashMap(int capacity) {
        // Capacities below 8 are raised to 8, so new MultiHashMap(2) gets the same starting table
        // as the default constructor.
        buckets = new HashMap<K, LinkedList<V>>(capacity < 8 ? 8 : capacity);
    }

    /**
     * Returns the Collection containing all elements mapped to the specified
     * key.
     *
     * @param key
     * @return the Collection mapped to the specified key
     */
    public List<V> get(K key) {
        // Returns null for a key that was never put. Otherwise it returns the stored list itself,
        // so changes to it change the map.
        return buckets.get(key);
    }

    /**
     * Adds the specified key-value pair to the collection.
     *
     * @param key
     * @param value
     */
    public void put(K key, V value) {
        LinkedList<V> ls = buckets.get(key);
        if (ls == null) {
            ls = new LinkedList<V>();
            buckets.put(key, ls);
        }
        // A value already in this key's list, by equals, is not added again. The check scans the
        // whole list.
        if (!ls.contains(value))
            ls.add(value);
    }

    /**
     * 移除相应的value
     *
     * @param val
     */
    public void removeValue(V val) {
        for (Map.Entry<K, LinkedList<V>> e : buckets.entrySet()) {
            if (e.getValue() != null) {
                // Removes the value under every key. Emptied lists stay mapped, so get then
                // returns an empty list, not null.
                e.getValue().remove(val);
            }
        }
    }
}
