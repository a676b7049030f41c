package com.weltevan.greendao;

/**
 * Key-value row, one per key; KvCache keeps the user and the home ads here as JSON.
 */
public class KeyValue {

    //键
    private String key;

    //值
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
