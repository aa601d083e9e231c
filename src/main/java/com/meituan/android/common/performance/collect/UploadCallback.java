/*
 * Receives the reply status from HttpUploader, or -1 when no status was parsed.
 */
package com.meituan.android.common.performance.collect;

public interface UploadCallback {
    void onResult(int i);
}
