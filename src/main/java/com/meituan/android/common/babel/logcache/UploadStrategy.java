/*
 * Decides whether a log type should upload, given its stored row count.
 */
package com.meituan.android.common.babel.logcache;

public interface UploadStrategy {
    boolean shouldUpload(String type, int count);
}
