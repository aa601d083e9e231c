/*
 * Key-value store for the options of one location load.
 */
package com.meituan.android.common.locate;

/**
 * Options of one location load, by key.
 */
public interface LoadConfig {

    void set(String key, String value);

    String get(String key);
}
