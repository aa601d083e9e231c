/*
 * Callback through which TimeSync delivers a computed clock offset in milliseconds.
 */
package com.meituan.android.time;

public interface OffsetListener {
    void onOffset(long offset);
}
