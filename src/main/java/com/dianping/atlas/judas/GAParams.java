/*
 * Builds event parameters as a string-to-string map with chainable put calls, storing each value
 * as its toString text.
 */
package com.dianping.atlas.judas;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class GAParams implements Cloneable {
    private Map<String, String> params = new HashMap<>();

    /**
     * Returns a new GAParams from copy instead of Object.clone's field copy.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Returns the live map, so changes made through it affect this object.
     */
    public Map<String, String> getParams() {
        return params;
    }

    public static GAParams create() {
        return new GAParams();
    }

    /**
     * Empty or null keys are ignored; a null value is stored as the text "null" rather than
     * dropped.
     */
    public GAParams put(String key, Object value) {
        if (!TextUtils.isEmpty(key)) {
            Object val = value;
            if (val == null) {
                val = "null";
            }
            params.put(key, val.toString());
        }
        return this;
    }

    public GAParams putAll(GAParams maps) {
        if (maps == null)
            return this;
        params.putAll(maps.getParams());
        return this;
    }

    public boolean containsKey(String key) {
        return params.containsKey(key);
    }

    public String get(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        return params.get(key);
    }

    /**
     * Entries go into a new map, so later puts on either object do not affect the other.
     */
    protected GAParams copy() {
        GAParams cloned = new GAParams();
        cloned.putAll(this);
        return cloned;
    }
}
