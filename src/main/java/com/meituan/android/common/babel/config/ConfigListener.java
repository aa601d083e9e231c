/*
 * Callback that reports whether a config load succeeded, along with its result text.
 */
package com.meituan.android.common.babel.config;

public interface ConfigListener {
    public void onResult(boolean success, String result);
}
