/*
 * Callback that runs once configuration loads successfully with sampling turned on.
 */
package com.meituan.android.common.performance.config;

public interface ReadyListener {
    /**
     * 初始化
     */
    void onReady();
}
