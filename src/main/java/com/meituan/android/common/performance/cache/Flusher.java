/*
 * Two flush entry points, one of which takes a fromTimer flag.
 */
package com.meituan.android.common.performance.cache;

public interface Flusher {
    void flush();

    void flush(boolean fromTimer);
}
