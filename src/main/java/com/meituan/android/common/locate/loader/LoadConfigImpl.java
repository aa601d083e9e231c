/*
 * Stores loader configuration as string key-value pairs in a hash map; set replaces any earlier
 * value for the same key, and get returns null for a key never set.
 */
package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LoadConfig;

import java.util.HashMap;
import java.util.Map;

public class LoadConfigImpl implements LoadConfig {

    private Map<String, String> config = new HashMap<>();

    @Override
    public void set(String key, String value) {
        if (config != null) {
            config.put(key, value);
        }
    }

    @Override
    public String get(String key) {
        return config.get(key);
    }
}
