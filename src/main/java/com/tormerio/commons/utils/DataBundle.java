/*
 * Stores payload values by key in a HashMap. getObject gives null both for an absent key and for a
 * stored null.
 */
package com.tormerio.commons.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The values a notification carries.
 */
public class DataBundle {

    private final Map<String, Object> values = new HashMap<>();

    public void putObject(String key, Object value) {
        values.put(key, value);
    }

    public Object getObject(String key) {
        return values.get(key);
    }
}
