/*
 * Maps a pair of keys to one value through two levels of ConcurrentHashMap. The outer map is keyed
 * by K1 and holds an inner map keyed by K2. put creates the inner map the first time a key1 is
 * seen, and get returns null when either level has no entry.
 */
package com.weltevan.cn.event;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过两个key查询一个value
 *
 * K1 key1 K2 key2 V value
 */

public class DoubleKeyValueMap<K1,K2,V> {
    private ConcurrentHashMap<K1,ConcurrentHashMap<K2,V>> nestedMap;
    public DoubleKeyValueMap() {
        this.nestedMap = new ConcurrentHashMap<>();
    }


    /**
     * 存储数据
     */
    public void put(K1 key1, K2 key2, V value) {
        // A null key or value is dropped without error, since ConcurrentHashMap rejects nulls.
        if (key1 != null && key2 != null && value != null) {
            // The existing inner map is reused so other key2 entries under the same key1 survive;
            // repeating a key pair replaces its value.
            if (nestedMap.containsKey(key1)) {
                ConcurrentHashMap<K2,V> k2V_map = nestedMap.get(key1);
                if (k2V_map != null) {
                    k2V_map.put(key2,value);
                }else {
                    k2V_map = new ConcurrentHashMap<>();
                    k2V_map.put(key2,value);
                    nestedMap.put(key1,k2V_map);
                }
            }else {
                ConcurrentHashMap<K2,V> k2V_map = new ConcurrentHashMap<>();
                k2V_map.put(key2,value);
                nestedMap.put(key1,k2V_map);
            }
        }
    }

    /**
     * 获取数据
     */

    public V get(K1 key1, K2 key2) {
        V result = null;
        // key1 must not be null, because ConcurrentHashMap.get throws NullPointerException on a
        // null key; the same holds for key2 below.
        ConcurrentHashMap<K2,V> k2_v = nestedMap.get(key1);
        if (k2_v == null) {
            result = null;
        }else {
            result = k2_v.get(key2);
        }
        return result;
    }

}
